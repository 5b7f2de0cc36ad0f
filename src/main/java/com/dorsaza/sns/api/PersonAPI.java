/*
 * Singleton client for user account endpoints; loginUser posts a mobile number and password to the
 * mobile-password login endpoint through IpiaoAPI.post.
 */
package com.dorsaza.sns.api;

import com.dorsaza.sns.net.rqapi.RequestParams;
import com.dorsaza.sns.others.Protocol;

/**
 * Description:用户管理相关接口
 */
public class PersonAPI extends IpiaoAPI {
    private static PersonAPI instance;

    public static PersonAPI getInstance() {
        if (instance == null) {
            instance = new PersonAPI();
        }
        return instance;
    }

    public void loginUser(String userName, String password, RequestListener listener) {
        RequestParams params = new RequestParams();
        // The userName argument is sent under the key mobile.
        params.put("mobile", userName);
        params.put("password", password);
        post(Protocol.MOBILE_PASSWORD_LOGIN, params, listener);
    }
}
