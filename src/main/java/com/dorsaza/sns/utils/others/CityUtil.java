/*
 * Loads the city list for the "show" request type from a cached JSON file or from the network, and
 * hands it to a listener. getCityList tries the file first unless forced, then falls back to
 * CMSAPI, and it caches a network body only when that body parses to at least one city.
 * analyzeCity builds CityObj entries sorted by first letter with pinyinComparator, then puts
 * copies of the hot cities from AppConstant.HOT_CITY in front. The single instance keeps the
 * latest result in cityList, which both paths overwrite.
 */
package com.dorsaza.sns.utils.others;

import android.content.Context;
import android.text.TextUtils;

import com.dorsaza.sns.api.CMSAPI;
import com.dorsaza.sns.api.RequestListener;
import com.dorsaza.sns.bean.CityObj;
import com.dorsaza.sns.bean.Province;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.utils.BaseUtil;
import com.dorsaza.sns.utils.FileUtils;
import com.dorsaza.sns.utils.LogUtil;

import java.util.Collections;
import java.util.LinkedList;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市信息列表
 *
 */
public class CityUtil {
    /**
     * Replaced rather than cleared on each call and on each network reply, so a list already given
     * to a listener is not changed afterwards.
     */
    private LinkedList<CityObj> cityList = new LinkedList<CityObj>();
    private Province province;
    private static CityUtil cityUtil;
    private static CMSAPI cmsapi;

    public static CityUtil getInstance() {
        if (cityUtil == null) {
            cityUtil = new CityUtil();
        }
        return cityUtil;
    }

    /**
     * isFromNet is false for a list read from the cache file and true for one just fetched; type
     * echoes the request type.
     */
    public interface OnGetCityRequestListener {
        void onComplete(LinkedList<CityObj> cityList, boolean isFromNet, String type);

        void onFailure(String strMsg);
    }

    /**
     * 获取城市列表
     *
     * @param isEnforceNet 是否强制从网络获取,true为是，false为否
     * @param requestType  获取类型，目前仅处理景点(show)
     */
    public void getCityList(Context context, String requestType,
                            boolean isEnforceNet, OnGetCityRequestListener listener) {

        LogUtil.logd("test", "获取到城市列表");
        cityList = new LinkedList<CityObj>();
        // Any other request type returns without calling the listener; requestType must not be
        // null.
        if (requestType.equals("show")) {
            if (!isEnforceNet) {
                String city = FileUtils.readFile(context, "showCityList.txt");
                if (!TextUtils.isEmpty(city)) {
                    cityList = analyzeCity(city);
                    // With a null listener, a non-empty cache still counts as loaded, so no
                    // network request is made.
                    if (listener != null && cityList.size() > 0) {
                        LogUtil.logd("test", "本地获取到城市列表");
                        listener.onComplete(cityList, false, requestType);
                    }
                }
            }
            // Reached when the network is forced, when the file is missing or empty, or when it
            // parsed to no cities.
            if (cityList.size() == 0) {
                cmsapi = CMSAPI.getInstance();
                cmsapi.getShowCityList(new RequestListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(String reason) {
                        if (listener != null) {
                            listener.onFailure(reason);
                        }
                    }

                    @Override
                    public void onComplete(String body) {
                        if (!TextUtils.isEmpty(body)) {
                            cityList = analyzeCity(body);
                            if (cityList.size() > 0) {
                                // Only a body that yields at least one city is written here, so a
                                // reply that parses empty does not replace a good cache.
                                FileUtils.writeFile(context, "showCityList.txt", body);
                                if (listener != null) {
                                    listener.onComplete(cityList, true, "show");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailure("获取城市数据失败");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(body);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 保存本地城市列表
     *
     */
    public void doSaveCityList(Context context, String body) {
        // Writes to the same file getCityList reads, so body must have the same JSON shape, with a
        // "data" array, to be usable from the cache.
        FileUtils.writeFile(context, "showCityList.txt", body);
    }


    /**
     * 解析城市列表，并把热门城市加到列表前面
     *
     */
    private LinkedList<CityObj> analyzeCity(String body) {
        // Errors do not propagate: a body without a "data" array gives an empty list, and a
        // failure partway through the array returns the cities read so far, unsorted and without
        // hot entries.
        LinkedList<CityObj> cityList = new LinkedList<CityObj>();
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                JSONArray dataJsonArray = json.getJSONArray("data");
                HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
                defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
                defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
                if (dataJsonArray.length() > 0) {
                    // 遍历数组取出城市
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject cityJson = dataJsonArray.getJSONObject(i);
                        CityObj city = new CityObj();
                        // Names lose every 市, so the hot-city matching below compares against the
                        // shortened name; en_city_name must be non-empty for substring(0, 1).
                        city.setCityId(cityJson.getString("city_id"));
                        city.setCityName(cityJson.getString("city_name").replace(
                                "市", ""));
                        city.setFirstCode(cityJson.getString("en_city_name")
                                .substring(0, 1).toUpperCase());
                        cityList.add(city);
                    }
                    // 按照首字母排序
                    // Collections.sort is stable, so cities with the same letter keep the order
                    // the server sent them in.
                    Collections.sort(cityList, new pinyinComparator());


                    // Walking HOT_CITY from the end and adding each match at the front leaves the
                    // hot entries in HOT_CITY order: for {A, B}, B is added first and then A
                    // before it. Each hot entry is a copy with first code 热门, so the city also
                    // stays under its own letter.
                    for (int i = AppConstant.HOT_CITY.length - 1; i >= 0; i--) {
                        BaseUtil.LogI(i + AppConstant.HOT_CITY[i]);
                        for (int j = 0; j < cityList.size(); j++) {
                            if (AppConstant.HOT_CITY[i].equals(cityList.get(j)
                                    .getCityName())) {
                                CityObj cityObj = new CityObj();
                                cityObj.setFirstCode("热门");
                                cityObj.setIsHot(true);
                                cityObj.setCityId(cityList.get(j)
                                        .getCityId());
                                cityObj.setCityName(cityList.get(j)
                                        .getCityName());
                                cityList.addFirst(cityObj);
                                break;
                            }
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cityList;
    }
}
