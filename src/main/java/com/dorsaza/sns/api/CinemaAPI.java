/*
 * Singleton client for cinema endpoints: fetching an order id, listing films and listing the
 * cinemas in a city, each sent through IpiaoAPI.post with its Protocol code.
 */
package com.dorsaza.sns.api;

import com.dorsaza.sns.net.rqapi.RequestParams;
import com.dorsaza.sns.others.Protocol;

/**
 * Description:影院相关接口
 */
public class CinemaAPI extends IpiaoAPI {
    private static CinemaAPI instance;

    public static CinemaAPI getInstance() {
        if (instance == null) {
            instance = new CinemaAPI();
        }
        return instance;
    }

    public void getOrderId(RequestListener listener) {
        RequestParams params = new RequestParams();

        // No fields of its own are sent; the request carries only the shared defaults, login
        // values and ma code.
        post(Protocol.CINEMA_GET_ORDER_ID, params, listener);
    }


    public void getFilmListWill(int userId,int type, int limit, int p,  RequestListener listener) {
        RequestParams params = new RequestParams();
        //type:both  1：电影 2：演出
        params.put("type", "" + type);
        params.put("limit", "" + limit);
        params.put("p", "" + p);
        // Only type, limit and p are sent, with no city filter, unlike the CMSAPI film list.
        post(Protocol.FILM_LIST, params, listener);
    }

    public void getCinemaListWill(String city_id,int limit, int p,RequestListener listener) {
        RequestParams params = new RequestParams();

        params.put("city_id", "" + city_id);
        params.put("limit", "" + limit);
        params.put("p", "" + p);

        post(Protocol.CINEMA_LIST, params, listener);
    }
}
