/*
 * Reads the JSON configuration string held by SdkConfig and copies its values into the static
 * setters of LogPolicy, AuthPolicy, AnalysisPolicy, HostFilter and SdkConfig, and into one
 * NetworkPolicy object per network type. parseConfig walks the top-level keys in a fixed order and
 * hands each network sub-object to parseNetworkPolicy together with its key. A key that is absent
 * is skipped, so the earlier value in the target stays as it was. SdkConfig must already hold the
 * configuration string before parseConfig is called, or the call does nothing.
 */
package com.albetor.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.albetor.sdk.config.AnalysisPolicy;
import com.albetor.sdk.config.AuthPolicy;
import com.albetor.sdk.config.HostFilter;
import com.albetor.sdk.config.LogPolicy;
import com.albetor.sdk.config.NetworkPolicy;
import com.albetor.sdk.config.SdkConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mato SDK配置解析类
 *
 */
public final class ConfigParser {

    /**
     * The constructor is private, so getInstance is the only way to obtain a parser.
     */
    private ConfigParser() {}

    /**
     * 单例模式
     */
    private static ConfigParser instance = null;

    /**
     * Creates the parser on the first call and returns that same object on every later call.
     */
    public static ConfigParser getInstance() {
        if (instance == null) {
            instance = new ConfigParser();
        }
        return instance;
    }

    /**
     * TAG
     */
    private static final String TAG = "Mato.ConfigParser";

    /* JSON配置表里面的字段名 */
    private static final String LOG_POLICY = "logPolicy";
    /**
     * report, num and interval are looked up inside the logPolicy object, not at the top level.
     */
    private static final String REPORT = "report";
    private static final String NUM = "num";
    private static final String INTERVAL = "interval";
    private static final String AUTH_POLICY = "authPolicy";
    private static final String EXPIRED_TIME = "expiredTime";
    private static final String ANALYSIS_POLICY = "analysisPolicy";
    /**
     * The optimizationPolicy value holds _2g, _3g and wifi sub-objects, each read with the
     * per-network keys below.
     */
    private static final String OPTIMIZATION_POLICY = "optimizationPolicy";
    private static final String PROTOCOL = "protocol";
    private static final String FILTERED_HOST_NAMES = "filteredHostNames";
    private static final String SERVICE_TYPE = "serviceType";
    private static final String CACHE_PEER_HOST = "cachePeerHost";
    private static final String CACHE_PEER_PORT = "cachePeerPort";
    private static final String FORCE_WSG_DECODE = "forceWsgDecode";
    private static final String FORCE_GZIP = "forceGzip";
    private static final String COMPRESSION_POLICY = "compressionPolicy";
    private static final String COMPRESSION_TYPE = "compressionType";
    private static final String CACHE_DIR = "cacheDir";
    private static final String SHOW_TOAST = "showToast";
    private static final String USE_HOST_SUFFIX = "useHostSuffix";
   
    /**
     * The value of this key is Base64 text that parseConfig decodes before storing it as the URL
     * regex.
     */
    private static final String FILTERED_URL_REGEX = "filteredUrlRegex";
    

    /**
     * 为网络参数装配模式
     */

    private static void parseNetworkPolicy(JSONObject json,
            String networkKey) throws JSONException {
        // networkKey is the key passed in by parseConfig ("_2g", "_3g" or "wifi").
        NetworkPolicy param = SdkConfig.getNetworkPolicy(networkKey);

        // Each key that is present overwrites one field of the NetworkPolicy for networkKey.
        // getInt and getBoolean throw JSONException when a value can't be read as that type; the
        // exception leaves this method and parseConfig, so fields set before it stay applied and
        // later sections are skipped.
        if (json.has(COMPRESSION_POLICY)) {
            param.setCompressionPolicy(json.getInt(COMPRESSION_POLICY));
        }
        if (json.has(PROTOCOL)) {
            param.setProtocol(json.getInt(PROTOCOL));
        }
        if (json.has(COMPRESSION_TYPE)) {
            param.setCompressionType(json.getInt(COMPRESSION_TYPE));
        }
        // The host is applied only when the key is present, not JSON null and not empty, so an
        // empty string keeps the previous host.
        if (json.has(CACHE_PEER_HOST) && !json.isNull(CACHE_PEER_HOST)
                && !TextUtils.isEmpty(json.getString(CACHE_PEER_HOST))) {
            SdkLog.log(TAG, "cache peer host is not null");
            param.setCachePeerHost(json.getString(CACHE_PEER_HOST));
        }
        if (json.has(CACHE_PEER_PORT)) {
            param.setCachePeerPort(json.getInt(CACHE_PEER_PORT));
        }
        if (json.has(FORCE_GZIP)) {
            param.setForceGzip(json.getBoolean(FORCE_GZIP));
        }
        if (json.has(FORCE_WSG_DECODE)) {
            param.setForceWsgDecode(json.getBoolean(FORCE_WSG_DECODE));
            SdkLog.log(TAG,"FORCE_WSG_DECODE"+ json.getBoolean(FORCE_WSG_DECODE));
        }

        if (json.has(USE_HOST_SUFFIX)) {
            param.setUseHostSuffix(json.getBoolean(USE_HOST_SUFFIX));
        }

    }

    /**
     * 解析服务配置
     * 
     */
    public final void parseConfig() throws JSONException {
        // A null configuration string returns at once and changes nothing.
        SdkLog.log(TAG, "config parser work");
        String mSpdyConfig = SdkConfig.getConfig();
        if (mSpdyConfig == null) {
            SdkLog.log(TAG, "the configuration is empty");
            return;
        }

        JSONObject mConfig = null;
        // Text that isn't valid JSON also returns quietly, whereas a value of the wrong type later
        // in this method throws JSONException to the caller.
        try {
            mConfig = new JSONObject(mSpdyConfig);
            SdkLog.log(TAG, "the config is:" + mConfig.toString());
        } catch (Exception e) {
            return;
        }

        /* 日志策略 */
        if (mConfig.has(LOG_POLICY) && !mConfig.isNull(LOG_POLICY)) {
            JSONObject logPolicy = mConfig.getJSONObject(LOG_POLICY);

            if (logPolicy.has(REPORT)) {
                LogPolicy.setReport(logPolicy.getInt(REPORT));
            }
            if (logPolicy.has(NUM)) {
                LogPolicy.setNum(logPolicy.getInt(NUM));
            }

            if (logPolicy.has(INTERVAL)) {
                LogPolicy.setInterval(logPolicy.getInt(INTERVAL));
            }
        }

        /* Auth参数 */
        if (mConfig.has(AUTH_POLICY) && !mConfig.isNull(AUTH_POLICY)) {
            AuthPolicy.setAuthPolicy(mConfig.getInt(AUTH_POLICY));
        }

        // Because this block runs after the authPolicy block, an expiredTime key always leaves the
        // policy at -1; for example {"authPolicy":1,"expiredTime":1000} ends with policy -1 and
        // expiry 1000.
        if (mConfig.has(EXPIRED_TIME) && !mConfig.isNull(EXPIRED_TIME)) {
            AuthPolicy.setExpiredTime(mConfig.getLong(EXPIRED_TIME));
            AuthPolicy.setAuthPolicy(-1);
        }
        /*监控参数*/
        if (mConfig.has(ANALYSIS_POLICY) && !mConfig.isNull(ANALYSIS_POLICY)) {
            AnalysisPolicy.setAnalysisPolicy(mConfig.getInt(ANALYSIS_POLICY));
        }
        /* 二次优化参数 */
        if (mConfig.has(OPTIMIZATION_POLICY)
                && !mConfig.isNull(OPTIMIZATION_POLICY)) {
            JSONObject optimPolicyJson = mConfig
                    .getJSONObject(OPTIMIZATION_POLICY);

            // Only the _2g, _3g and wifi sub-objects are read; any other key under
            // optimizationPolicy is ignored.
            if (optimPolicyJson.has("_2g")) {
                parseNetworkPolicy(optimPolicyJson.getJSONObject("_2g"), "_2g");
            }
            if (optimPolicyJson.has("_3g")) {
                parseNetworkPolicy(optimPolicyJson.getJSONObject("_3g"), "_3g");
            }
            if (optimPolicyJson.has("wifi")) {
                parseNetworkPolicy(optimPolicyJson.getJSONObject("wifi"),
                        "wifi");
            }
        }

        /* 服务类型 */
        if (mConfig.has(SERVICE_TYPE)) {
            SdkConfig.setServiceType(mConfig.getInt(SERVICE_TYPE));
            SdkLog.log(TAG,"service Type"+ mConfig.getInt(SERVICE_TYPE));
        }

        if (mConfig.has(FILTERED_HOST_NAMES)
                && !mConfig.isNull(FILTERED_HOST_NAMES)) {
            JSONArray filteredHost = mConfig.getJSONArray(FILTERED_HOST_NAMES);
            String hosts[] = null;
            // An empty array leaves the current host filter unchanged instead of clearing it.
            if (filteredHost.length() > 0) {
                hosts = new String[filteredHost.length()];
                for (int index = 0; index < filteredHost.length(); index++) {
                    hosts[index] = filteredHost.getString(index);
                }
                HostFilter.setFilteredHostNames(hosts);
            }

        }

        /* 缓存地址配置 */
        if (mConfig.has(CACHE_DIR) && !mConfig.isNull(CACHE_DIR)
                && !TextUtils.isEmpty(mConfig.getString(CACHE_DIR))) {
            SdkLog.log(TAG, "cachedir not null");
            SdkConfig.setCacheDir(mConfig.getString(CACHE_DIR));
        }

        /* 是否显示提示 */

        if (mConfig.has(SHOW_TOAST)) {
            SdkConfig.setShowToast(mConfig.getBoolean(SHOW_TOAST));
        }
        /* 过滤的URL正则（Base64编码） */

        if (mConfig.has(FILTERED_URL_REGEX)
                && !mConfig.isNull(FILTERED_URL_REGEX)
                && !TextUtils.isEmpty(mConfig.getString(FILTERED_URL_REGEX))) {
            // The decoded bytes become a String in the platform default charset; if decoding
            // fails, the regex is set to null rather than left at its old value.
            try {
                SdkConfig.setFilteredUrlRegex(new String(Base64.decode(
                        mConfig.getString(FILTERED_URL_REGEX), Base64.DEFAULT)));
            } catch (Exception e) {
                SdkConfig.setFilteredUrlRegex(null);
            }
        }

        
    }
}
