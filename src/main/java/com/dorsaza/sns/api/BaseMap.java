/*
 * A string map that fills itself on construction with the fixed API key and secret, the login
 * token's auth value as loginCode, the app version name as sc and the user id; the second
 * constructor also stores the given ma code. Both read the login token without a null check, so
 * one must exist first.
 */
package com.dorsaza.sns.api;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.utils.DeviceHelper;

import java.util.HashMap;

/**
 * Description:基本类
 */
public class BaseMap extends HashMap<String, String> {

    public BaseMap() {
        put("ipiao_key", "YOUR_IPIAO_KEY");
        put("ipiao_secret", "YOUR_IPIAO_SECRET");
        put("loginCode", SnsApp.getInstance().getLoginToken().getUserAuth());
        put("sc", DeviceHelper.getVersionName());
        put("userId", SnsApp.getInstance().getLoginToken().getUserId());
    }
    public BaseMap(String ma) {
        put("ipiao_key", "YOUR_IPIAO_KEY");
        put("ipiao_secret", "YOUR_IPIAO_SECRET");
        put("loginCode", SnsApp.getInstance().getLoginToken().getUserAuth());
        put("sc", DeviceHelper.getVersionName());
        put("userId", SnsApp.getInstance().getLoginToken().getUserId());
        put("ma", ma);
    }
}
