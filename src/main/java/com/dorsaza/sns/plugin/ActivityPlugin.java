/*
 * Bridges calls from the Cordova web layer to native screens and stored user data. execute matches
 * the action string against four names. "login" opens the login screen for a result with request
 * code 100. "movieDetails" reads a film_id and opens the detail screen, "movies" opens the main
 * activity group, and "userInfo" answers the callback with saved login feedback. Each branch runs
 * its work on Cordova's thread pool, and execute returns true for every action, including names it
 * does not match; only "userInfo" ever answers the callback.
 */
package com.dorsaza.sns.plugin;

import android.content.Intent;
import android.text.TextUtils;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.DetailPageActivity;
import com.dorsaza.sns.activity.MainActivityGroup;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.bean.LoginToken;
import com.dorsaza.sns.utils.SPUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, final JSONArray jsonArray, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("login")) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cordova.getActivity(), UserLoginActivity.class);
                    // The login screen receives the extra "from" set to 2, and its result for
                    // request code 100 is delivered to the hosting Cordova activity.
                    intent.putExtra("from", 2);
                    cordova.getActivity().startActivityForResult(intent, 100);
                }
            });
        } else if (action.equals("movieDetails")) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first argument is itself JSON text, such as {"film_id":"12"}, so it
                        // is parsed a second time into an object. Bad text or a missing film_id is
                        // only printed, and no screen opens.
                        JSONObject filmInfo =new JSONObject(jsonArray.getString(0));
                        Intent intent = new Intent(cordova.getActivity(), DetailPageActivity.class);
                        intent.putExtra("film_id", filmInfo.getString("film_id"));
                        cordova.getActivity().startActivity(intent);
                        // Finishing the web host after starting the new screen takes it off the
                        // back stack, so pressing back does not return to it.
                        cordova.getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else if (action.equals("movies")) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cordova.getActivity(), MainActivityGroup.class);
                    cordova.getActivity().startActivity(intent);
                    cordova.getActivity().finish();
                }
            });
        } else if (action.equals("userInfo")) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    LoginToken loginToken = SnsApp.getInstance().getLoginToken();
                    String feedback = null;
                    // Feedback is read only when a login token with a non-empty user id exists;
                    // otherwise success is called with null.
                    if (loginToken != null && !TextUtils.isEmpty(loginToken.getUserId())) {
                        feedback = SPUtil.getUserData(cordova.getActivity(), "login_feedback", "");
                    }
                    callbackContext.success(feedback);
                }
            });
        }
        return true;
    }
}
