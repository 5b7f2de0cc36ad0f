/*
 * Singleton client for the activities endpoint, sending its request through IpiaoAPI.post, which
 * adds the shared default and login parameters.
 */
package com.dorsaza.sns.api;

import com.dorsaza.sns.net.rqapi.RequestParams;
import com.dorsaza.sns.others.Protocol;

/**
 * Description:活动相关接口
 */
public class ActivitiesAPI extends IpiaoAPI {
    private static ActivitiesAPI instance;

    public static ActivitiesAPI getInstance() {
        if (instance == null) {
            instance = new ActivitiesAPI();
        }
        return instance;
    }

    /**
     * Sends cinemaid, limit and page number p as strings to ACTIVITIES_LIST; a null cinemaid is
     * sent as the text null because of the string concatenation.
     */
    public void getCinemaListWill(String cinemaid, int limit, int p,RequestListener listener) {
        RequestParams params = new RequestParams();

        params.put("cinemaid", "" + cinemaid);
        params.put("limit", "" + limit);
        params.put("p", "" + p);

        post(Protocol.ACTIVITIES_LIST, params, listener);
    }



}
