/*
 * Base client for the app's HTTP API: every post goes to one server address and is identified by
 * an integer ma code sent as a form parameter. The post methods merge the defaults from
 * MyJSONObject, the ma code and values from the current login token into the caller's
 * RequestParams, log a copy with the secret and login code removed, then send it with the client
 * and relay start, success and failure to a RequestListener. get fetches a given URL without
 * adding parameters. Subclasses add endpoint methods and keep a lazily created singleton, so each
 * API class reuses one client across its calls.
 */
package com.dorsaza.sns.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.net.AsyncHttpClient;
import com.dorsaza.sns.net.rqapi.AsyncHttpResponseHandler;
import com.dorsaza.sns.net.rqapi.RequestParams;
import com.dorsaza.sns.utils.BaseUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Description:获取IpiaoAPI数据
 */
public class IpiaoAPI {

    public enum SOURCETYPE {film,show,ent,tv,sina,qq,qzone}//资源类型


    protected static final String API_SERVER = AppConstant.Url.SERVER_DOMAIN;
    /**
     * Each IpiaoAPI object creates its own client in the constructor, so cancelRequests on one API
     * class acts only through that class's client.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Set only by the six-argument post and read when its failure callback fires, so a toast uses
     * the context of the most recent call to that overload.
     */
    private Context context;

    public IpiaoAPI() {
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient();
        }
    }

    protected void cancelRequests(Context context) {
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(context, true);
        }
    }


    /**
     * The URL is fetched as given; none of the default, ma or login parameters are added, unlike
     * post.
     */
    public void get(String url, final RequestListener listener) {
        asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onSuccess(String content) {
                BaseUtil.LogI("onSuccess :" + content);
                if (listener != null) {
                    listener.onComplete(content);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Throwable error, String content) {
                BaseUtil.LogI("onFailure " + content);
                if (listener != null) {
                    listener.onFailure(content);
                }
            }
        });

    }


    /**
     * @param api      - ma的值
     * @param params   请求参数
     * @param listener 返回状态监听
     */
    public void post(final int api, RequestParams params, final RequestListener listener) {
        try {
            if (params == null) {
                // A null params gets an empty set so the defaults and ma code can still be sent.
                params = new RequestParams();
            }
            JSONObject json = new MyJSONObject();
            //把默认参数追加到请求参数中
            Iterator<?> it = json.keys();
            // Copies every default key and value from MyJSONObject into the request before ma is
            // added.
            while (it.hasNext()) {
                String key = it.next().toString();
                String value = json.getString(key);
                params.put(key, value);
            }
            // ma tells the server which endpoint is meant, since every post goes to the same URL.
            params.put("ma", String.valueOf(api));

			/** 刷新登录缓存**/
            if(SnsApp.getInstance().getLoginToken()!=null){
                List<BasicNameValuePair> loginParams = params.getParamsList();

                  if(!loginParams.contains("userId")&&!TextUtils.isEmpty(SnsApp.getInstance().getLoginToken().getUserId())){
                    params.put("userId", SnsApp.getInstance().getLoginToken().getUserId());
                }
                if(!loginParams.contains("uid")&&!TextUtils.isEmpty(SnsApp.getInstance().getLoginToken().getUserId())){
                    params.put("uid", SnsApp.getInstance().getLoginToken().getUserId());
                }

                if(!loginParams.contains("loginCode")&&!TextUtils.isEmpty(SnsApp.getInstance().getLoginToken().getLoginCode())){
                    params.put("loginCode", SnsApp.getInstance().getLoginToken().getLoginCode());
                }

            }

			/* 调试日志 */
			List<BasicNameValuePair> list= params.getParamsList();
			//备份一下参数
			for (int i = 0; i < params.length(); i++) {
				// The defaults object is reused to hold every outgoing parameter for logging, so
				// the log shows what is sent apart from the two keys removed next.
				json.put(list.get(i).getName(),list.get(i).getValue());
			}
            // 日志中不输出密钥和登录凭证
            json.remove("ipiao_secret");
            json.remove("loginCode");
            BaseUtil.LogI("post"+api+":" + json.toString());
            // The timeout is set on the shared client before every post, so it holds for this
            // request and any later one on this client.
            asyncHttpClient.setTimeout(15000);
            // Callbacks arrive through this handler; each of them tolerates a null listener.
            asyncHttpClient.post(API_SERVER, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onSuccess(String content) {
                    BaseUtil.LogI("onSuccess " +api+":"+ content);
                    if (listener != null) {
                        listener.onComplete(content);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    BaseUtil.LogI("onFailure "+api+":" + content);
                    if (listener != null) {

                        listener.onFailure(content);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building or sending the request is logged and reported as
            // a failure carrying the exception message rather than a response body.
            BaseUtil.LogI("post-onException "+api+"："+e.getMessage());
            e.printStackTrace();
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * @param api      - ma的值
     * @param params   请求参数
     * @param listener 返回状态监听
     *                 失败时提示网络异常
     */
    public void post(final int api, RequestParams params, final RequestListener listener, Context context, boolean isShowUpdate, boolean canCancel) {
        // Stored before the request so that the failure callback and the catch block below have a
        // context for the toast.
        this.context = context;
        try {
            if (params == null) {
                params = new RequestParams();
            }
            JSONObject json = new MyJSONObject();
            //把默认参数追加到请求参数中
            Iterator<?> it = json.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                String value = json.getString(key);
                params.put(key, value);
            }
            params.put("ma", String.valueOf(api));
			/** 刷新登录缓存**/
            if(SnsApp.getInstance().getLoginToken()!=null){
                List<BasicNameValuePair> loginParams = params.getParamsList();

                if(!loginParams.contains("userId")&&!TextUtils.isEmpty(SnsApp.getInstance().getLoginToken().getUserId())){
                    params.put("userId", SnsApp.getInstance().getLoginToken().getUserId());
                }
                if(!loginParams.contains("loginCode")&&!TextUtils.isEmpty(SnsApp.getInstance().getLoginToken().getLoginCode())){
                    params.put("loginCode", SnsApp.getInstance().getLoginToken().getLoginCode());
                }

            }

            /* 调试日志 */
            List<BasicNameValuePair> list= params.getParamsList();
            //备份一下参数
            for (int i = 0; i < params.length(); i++) {
                json.put(list.get(i).getName(),list.get(i).getValue());
            }
            // 日志中不输出密钥和登录凭证
            json.remove("ipiao_secret");
            json.remove("loginCode");
            BaseUtil.LogI("post"+api+":" + json.toString());
            asyncHttpClient.setTimeout(15000);
            asyncHttpClient.post(API_SERVER, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onSuccess(String content) {
                    BaseUtil.LogI("onSuccess " +api+":"+ content);
                    if (listener != null) {

                        listener.onComplete(content);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    BaseUtil.LogI("onFailure "+api+":" + content);
                    if (listener != null) {
                            // The network-error toast is shown before the listener is told of the
                            // failure.
                            Toast.makeText(IpiaoAPI.this.context,"网络异常",Toast.LENGTH_SHORT).show();
                        listener.onFailure(content);
                    }
                }
            });
        } catch (Exception e) {
            BaseUtil.LogI("post-onException "+api+"："+e.getMessage());
            e.printStackTrace();
            Toast.makeText(this.context,"网络异常",Toast.LENGTH_SHORT).show();
            listener.onFailure(e.getMessage());
        }
    }
}
