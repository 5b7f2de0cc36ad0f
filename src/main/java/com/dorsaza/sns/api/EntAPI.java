/*
 * Singleton API client with no endpoints of its own beyond the inherited get and post methods.
 */
package com.dorsaza.sns.api;

/**
 * Description:集团演出的相关接口
 */
public class EntAPI extends IpiaoAPI {
    private static EntAPI instance;

    public static EntAPI getInstance() {
        if (instance == null) {
            instance = new EntAPI();
        }
        return instance;
    }
}
