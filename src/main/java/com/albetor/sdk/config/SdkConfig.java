/*
 * Keeps the SDK's raw config string and the values taken from it as static fields shared by the
 * whole process, plus one NetworkPolicy per network key. Each getter returns what its setter last
 * stored, or null, 0 or false before any set.
 */
package com.albetor.sdk.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SDK's JSON config and the settings parsed from it.
 */
public final class SdkConfig {

    private static String config;
    private static final Map<String, NetworkPolicy> networkPolicies = new HashMap<String, NetworkPolicy>();
    private static int serviceType;
    private static String cacheDir;
    private static boolean showToast;
    private static String filteredUrlRegex;

    private SdkConfig() {}

    public static String getConfig() {
        return config;
    }

    public static void setConfig(String config) {
        SdkConfig.config = config;
    }

    /**
     * The policy of a network key ("_2g", "_3g", "wifi"), made on first use.
     */
    public static synchronized NetworkPolicy getNetworkPolicy(String key) {
        // Synchronized so two first calls for one key cannot create two objects; callers then all
        // get the same NetworkPolicy, and its setters change the stored policy. Any key is
        // accepted, not only the three named.
        NetworkPolicy policy = networkPolicies.get(key);
        if (policy == null) {
            policy = new NetworkPolicy();
            networkPolicies.put(key, policy);
        }
        return policy;
    }

    public static int getServiceType() {
        return serviceType;
    }

    public static void setServiceType(int serviceType) {
        SdkConfig.serviceType = serviceType;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void setCacheDir(String cacheDir) {
        SdkConfig.cacheDir = cacheDir;
    }

    public static boolean isShowToast() {
        return showToast;
    }

    public static void setShowToast(boolean showToast) {
        SdkConfig.showToast = showToast;
    }

    public static String getFilteredUrlRegex() {
        return filteredUrlRegex;
    }

    public static void setFilteredUrlRegex(String filteredUrlRegex) {
        SdkConfig.filteredUrlRegex = filteredUrlRegex;
    }
}
