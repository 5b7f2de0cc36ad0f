/*
 * Parses a JSON reply into status, info and data, then lets callers test success and decode data
 * into a typed object through JsonUtil. Only the JSON constructor sets data; no setter exists for
 * it.
 */
package com.dorsaza.sns.bean;

import android.text.TextUtils;

import com.dorsaza.sns.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignResponse {

    // 反馈数据
    private String data;

    // 信息
    private String info;

    // 状态
    private int status;

    /**
     * Status value that isSuccess compares against.
     */
    private int SUCCESS = 1;

    public SignResponse() { }

    public SignResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // optString gives an empty string for a missing key, and optInt gives 0, so a missing
            // status is never a success.
            data = jsonObject.optString("data");
            info = jsonObject.optString("info");
            status = jsonObject.optInt("status", 0);
        } catch (JSONException e) {
            // On malformed JSON all fields keep their defaults: data stays null and status stays
            // 0.
            e.printStackTrace();
        }
    }

    /**
     * 将data字段解析为指定类型的对象
     */
    public <T> T readObject(Class<T> clz) {
        return readObject(data, clz);
    }
    
    /**
     * Null or empty input returns null without calling the parser.
     */
    public <T> T readObject(String json, Class<T> clz) {
        return TextUtils.isEmpty(json) ? null : JsonUtil.<T> fromJson(json, clz);
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }
    
    public void setInfo(String info) {
        this.info = info;
    }
    
}
