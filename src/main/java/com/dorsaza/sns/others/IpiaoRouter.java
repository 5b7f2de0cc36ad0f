/*
 * Routes an in-app link string to a screen. In go, links starting with "http" open a web view:
 * hosts under the service domain get the user's auth token appended, or the user is sent to login
 * when there is none. Other links are parsed by getArgs into key-value pairs and dispatched on
 * type and pcode to a native screen, an in-app web page or an external viewer. goTo dispatches the
 * same parsed pairs through BaseActivity.gotoActivity with Bundles, and acts only on inner_app and
 * inner_web links. Both methods return quietly on an empty link, and exceptions while starting a
 * screen are caught.
 */
package com.dorsaza.sns.others;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.activity.ActivitiesDetailActivity;
import com.dorsaza.sns.activity.DetailPageActivity;
import com.dorsaza.sns.activity.TicketListActivity;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.activity.hotel.HotelDetailActivity;
import com.dorsaza.sns.activity.hotel.HotelSearchActivity;
import com.dorsaza.sns.activity.personmore.UserLoginActivity;
import com.dorsaza.sns.activity.show.ShowInfoActivity;
import com.dorsaza.sns.activity.show.ShowListActivity;
import com.dorsaza.sns.event.NavEvent;
import com.dorsaza.sns.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

/**
 * 根据相应的协议跳转相应的页面。
 */
public class IpiaoRouter {

    //参数key
    private static final String protocol = "ipiao";
    /**
     * Besides naming the parameter, getArgs searches for this text to find where the parameters
     * start.
     */
    private static final String type_key = "type";
    private static final String url_key = "url";
    private static final String pcode_key = "pcode";
    private static final String category_key = "category";
    private static final String aid_key = "aid";
    //type的类型
    private static final String type_value_inner_web = "inner_web";
    private static final String type_value_outer_web = "outer_web";
    private static final String type_value_inner_app = "inner_app";
    private static final String type_value_outer_app = "outer_app";
    //pcode的类型
    private static final String pcode_value_movie_list = "movie_list";
    private static final String pcode_value_movie_detail = "movie_detail";
    private static final String pcode_value_hotel_list = "hotel_list";
    private static final String pcode_value_hotel_detail = "hotel_detail";
    private static final String pcode_value_concert_list = "concert_list";
    private static final String pcode_value_concert_detail = "concert_detail";
    private static final String pcode_value_ticket_list = "ticket_list";
    private static final String pcode_value_ticket_detail = "ticket_detail";

    /**
     * 根据字段判断如何跳转
     *
     * @param context 上下文
     * @param url     协议
     */
    public static void go(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only a link whose first characters are exactly "http" takes this branch, so "https"
        // links do too; "HTTP" in capitals does not and goes to the parser.
        if (url.indexOf("http") == 0) {
            //跳转到原生的web页面
            if (isServiceHost(url)) {
                // Read only for service hosts, so the token is added only to links under that
                // domain.
                String token = SnsApp.getInstance().getLoginToken().getUserAuth();
                if (TextUtils.isEmpty(token)) {
                    // Without a token the login screen receives the original link under extra_url,
                    // along with from = 6.
                    context.startActivity(new Intent(context, UserLoginActivity.class).putExtra("from", 6).putExtra("extra_url", url));
                } else {
                    // Appends with & if the link already has a query, else with ?; for example
                    // "p?x=1" becomes "p?x=1&auth=T". The token is appended as is, without URL
                    // encoding.
                    String authUrl = url + (url.contains("?") ? "&" : "?") + "auth=" + token;
                    context.startActivity(new Intent(context, ActivitiesDetailActivity.class).putExtra("url", authUrl));
                }
            } else {
                context.startActivity(new Intent(context, ActivitiesDetailActivity.class).putExtra("url", url));
            }
        } else {
            Intent intent = new Intent();
            // Returns null unless the link starts with the protocol text and contains "type"; that
            // case shows the toast below.
            HashMap<String, String> mapArgs = getArgs(url);
            if (mapArgs != null) {
                if (type_value_inner_app.equals(mapArgs.get(type_key))) {
                    //内部app
                    if (pcode_value_movie_list.equals(mapArgs.get(pcode_key))) {
                        // Switches the main screen by event instead of starting an activity; the
                        // intent stays empty and the startActivity below then runs on it inside
                        // the catch.
                        EventBus.getDefault().post(new NavEvent(1));
                    } else if (pcode_value_movie_detail.equals(mapArgs.get(pcode_key))) {
                        intent.setClass(context, DetailPageActivity.class);
                        intent.putExtra("isMovie", true);
                        // The aid parameter is passed as a String, or null when the link lacks it.
                        intent.putExtra("film_id", mapArgs.get(aid_key));
                    } else if (pcode_value_hotel_list.equals(mapArgs.get(pcode_key))) {
                        intent.setClass(context, HotelSearchActivity.class);
                    } else if (pcode_value_hotel_detail.equals(mapArgs.get(pcode_key))) {
                        String aid = mapArgs.get(aid_key);
                        intent.putExtra("KEY_AID", aid);
                        intent.setClass(context, HotelDetailActivity.class);
                    } else if (pcode_value_concert_list.equals(mapArgs.get(pcode_key))) {
                        intent.setClass(context, ShowListActivity.class);
                        // The category parameter is passed through as is under extra_isShow.
                        intent.putExtra("extra_isShow", mapArgs.get(category_key));
                    } else if (pcode_value_concert_detail.equals(mapArgs.get(pcode_key))) {
                        intent.setClass(context, ShowInfoActivity.class);
                        intent.putExtra("extra_id", mapArgs.get(aid_key));
                    }
                } else if (type_value_inner_web.equals(mapArgs.get(type_key))) {
                    //内部web
                    String linkUrl = mapArgs.get(url_key);
                    if (TextUtils.isEmpty(linkUrl)) {
                        return;
                    }
                    try {
                        // The nested link is percent-encoded so its own & and = survive the
                        // splitting in getArgs; decoding turns "a%3Db%26c" into "a=b&c". If
                        // decoding fails, the intent keeps no target.
                        String decodedStr = URLDecoder.decode(linkUrl, "utf-8");
                        intent.putExtra("url", decodedStr);
                        intent.setClass(context, ActivitiesDetailActivity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (type_value_outer_web.equals(mapArgs.get(type_key))) {
                    //外部web
                    String linkUrl = mapArgs.get(url_key);
                    if (TextUtils.isEmpty(linkUrl)) {
                        return;
                    }
                    try {
                        String decodedStr = URLDecoder.decode(linkUrl, "utf-8");
                        // A fresh ACTION_VIEW intent lets the system pick an outside app, such as
                        // a browser, for the decoded link.
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(decodedStr));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (type_value_outer_app.equals(mapArgs.get(type_key))) {
                    //外部app
                }
                // Branches that set no target, such as outer_app or an unrecognized pcode, still
                // reach this call; any exception it throws is caught and dropped, so the user sees
                // nothing.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            } else {
                // Shown for any non-http link that getArgs rejects.
                ToastUtil.getInstance(context).show("非法链接");
            }
        }
    }

    /**
     * 跳转到相应的页面，仅限内部跳转
     *
     * @param baseActivity
     * @param url
     * @param extras
     */
    public static void goTo(BaseActivity baseActivity, String url, Bundle extras) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> mapArgs = getArgs(url);
        // The activity is checked only after parsing, but nothing before this line uses it.
        if (mapArgs == null || baseActivity == null) {
            return;
        }
        try {
            // Reused as a temporary for the aid and, in the inner_web branch, for the nested link.
            String aid = null;
            if (type_value_inner_app.equals(mapArgs.get(type_key))) {
                //内部app
                if (pcode_value_movie_list.equals(mapArgs.get(pcode_key))) {
                    // Unlike go, movie_list here opens TicketListActivity instead of posting a
                    // navigation event.
                    baseActivity.gotoActivity(TicketListActivity.class);
                } else if (pcode_value_movie_detail.equals(mapArgs.get(pcode_key))) {
                    aid = mapArgs.get(aid_key);
                    Bundle extra = new Bundle();
                    extra.putString("film_id", aid);
                    extra.putBoolean("isMovie", true);
                    baseActivity.gotoActivity(DetailPageActivity.class, extra);
                } else if (pcode_value_hotel_list.equals(mapArgs.get(pcode_key))) {
                    baseActivity.gotoActivity(HotelSearchActivity.class);
                } else if (pcode_value_hotel_detail.equals(mapArgs.get(pcode_key))) {
                    aid = mapArgs.get(aid_key);
                    Bundle extra = new Bundle();
                    extra.putString("KEY_AID", aid);
                    baseActivity.gotoActivity(HotelDetailActivity.class, extra);
                } else if (pcode_value_concert_list.equals(mapArgs.get(pcode_key))) {
                    Bundle extra = new Bundle();
                    extra.putString("extra_isShow", mapArgs.get(category_key));
                    baseActivity.gotoActivity(ShowListActivity.class, extra);
                } else if (pcode_value_concert_detail.equals(mapArgs.get(pcode_key))) {
                    aid = mapArgs.get(aid_key);
                    Bundle extra = new Bundle();
                    extra.putString("extra_id", aid);
                    baseActivity.gotoActivity(ShowInfoActivity.class, extra);
                } else if (pcode_value_ticket_list.equals(mapArgs.get(pcode_key))) {
                } else if (pcode_value_ticket_detail.equals(mapArgs.get(pcode_key))) {
                }
            } else if (type_value_inner_web.equals(mapArgs.get(type_key))) {
                //内部web
                if (extras == null) {
                    // Only when the caller gives no extras is the url parameter decoded into a new
                    // Bundle; given extras pass through untouched and the link's url is not read.
                    extras = new Bundle();
                    aid = mapArgs.get(url_key);
                    if (TextUtils.isEmpty(aid)) {
                        // Returns without navigating when the link has no url value or it is
                        // empty.
                        return;
                    }
                    try {
                        String decodedStr = URLDecoder.decode(aid, "utf-8");
                        extras.putString("url", decodedStr);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // If decoding failed, the page opens with a Bundle that has no url.
                baseActivity.gotoActivity(ActivitiesDetailActivity.class, extras);
            } else if (type_value_outer_web.equals(mapArgs.get(type_key))) {
            } else if (type_value_outer_app.equals(mapArgs.get(type_key))) {
            }
        } catch (Exception e) {
            // Any exception from parsing or navigation is printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * 判断链接的主机是否属于服务域名
     *
     * @param url
     * @return
     */
    private static boolean isServiceHost(String url) {
        // The host must equal this domain or end with a dot followed by it; with domain d, "m.d"
        // matches while "xd" does not, because the dot is part of the suffix.
        String domain = "ticket-service.example";
        String host = Uri.parse(url).getHost();
        // A link without a host, such as a relative path, returns false here.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Hosts are compared in lower case, using Locale.ROOT so the result does not depend on the
        // device language.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * 只对以这个为开始的返回结果有效
     *
     * @param url
     * @return
     */
    private static HashMap<String, String> getArgs(String url) {
        HashMap<String, String> map = null;
        if (url.indexOf(protocol) != 0 || url.indexOf(type_key) < 0) {
            return null;
        }
        map = new HashMap<String, String>();
        // Everything before the first "type" is dropped, so parameters listed before type are
        // lost, and a "type" inside the host or path would start parsing there.
        String argsStr = url.substring(url.indexOf(type_key));
        Log.d("SNSAPP argsStr", argsStr);
        // Splits on & then on =. "aid=7" maps aid to "7", and "aid" maps aid to "". In "u=a=b"
        // only "a" is kept, because the part after the second = is dropped. A later duplicate key
        // overwrites an earlier one.
        for (int i = 0; i < argsStr.split("&").length; i++) {
            String[] pair = argsStr.split("&")[i].split("=");
            // 参数没有值时按空串处理
            map.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return map;
    }
}
