/*
 * Maps a Volley error to a user-facing string resource: timeouts get the socket-timeout text,
 * server and auth errors go through handleServerError, and all other errors, network failures
 * included, get the generic server text. The checks run in that order, so a TimeoutError never
 * reaches the later tests.
 */
package com.dorsaza.sns.net.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorsaza.sns.R;

/**
 * 网络 请求错误 提示语
 */
public class VolleyErrorHelper {
    /**
     * 返回 errorMsg
     * @param context
     * @param error
     * @return
     */
    public static String getMessage(Context context,VolleyError error) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString( // 请求超时
                    R.string.err_socket_timeout);
        } else if (isServerProblem(error)) {
            // Both ServerError and AuthFailureError carry the HTTP response, if there is one, in
            // networkResponse.
            return handleServerError(context,error);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(
                    R.string.err_server);
        }
        return context.getResources().getString(
                R.string.err_server);
    }

    private static boolean isNetworkProblem(VolleyError error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(VolleyError error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    private static String handleServerError(Context context,VolleyError error) {
    	String errorMessage;
        NetworkResponse response = error.networkResponse;
        // Every path, with or without a response and whatever the status code, yields
        // err_server_closed; the listed codes 404, 422 and 401 get the same text as the default.
        if(response != null){
        	switch (response.statusCode) {
		        case 404:
		        case 422:
		        case 401:
		        	errorMessage = context.getResources().getString(
							R.string.err_server_closed);
		            break;
		        default:
		        	errorMessage = context.getResources().getString(
							R.string.err_server_closed);
		            break;
        	}
        }else{
        	errorMessage = context.getResources().getString(
					R.string.err_server_closed);
        }
        return errorMessage;
    }
}
