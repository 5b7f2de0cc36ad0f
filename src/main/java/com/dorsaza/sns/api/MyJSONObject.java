/*
 * A JSON object that fills itself on construction with the default request parameters: the API key
 * and secret, the global login code, the device IMEI and the sc value. IpiaoAPI.post copies these
 * into each request it sends.
 */
package com.dorsaza.sns.api;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.constant.WholeData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:默认访问参数
 */
public class MyJSONObject extends JSONObject {

    public MyJSONObject() {

        try {
            put("ipiao_key","YOUR_IPIAO_KEY");
            put("ipiao_secret","YOUR_IPIAO_SECRET");
            put("loginCode", WholeData.loginCode);
            put("imei", SnsApp.getInstance().getWholeParamInfo().getIMEI());
            put("sc", AppConstant.SC());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
