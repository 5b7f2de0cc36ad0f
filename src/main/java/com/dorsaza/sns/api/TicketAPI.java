/*
 * Builds request parameters for the cinema ticket flow (seat maps, seat locking and unlocking,
 * orders, payment, coupons, listings and commodity purchases) and hands each set to the inherited
 * post method with a Protocol endpoint constant and the caller's RequestListener. No method
 * returns a result itself. Every value goes in as a string, so numeric arguments are converted by
 * concatenating them with an empty string. Some methods take auth from the caller, while others
 * read the user id or auth from SnsApp's login token when they are called.
 */
package com.dorsaza.sns.api;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.net.rqapi.RequestParams;
import com.dorsaza.sns.others.Protocol;
import com.dorsaza.sns.utils.LogUtil;

public class TicketAPI extends IpiaoAPI {
    private static TicketAPI instance;

    /**
     * Lazily creates the shared instance on the first call, without synchronization; no
     * constructor is declared, so the implicit public one still lets other code create separate
     * instances.
     */
    public static TicketAPI getInstance() {
        if (instance == null) {
            instance = new TicketAPI();
        }
        return instance;
    }

    /**解锁座位*/
    public void unlockSeatUrl(String auth,String order_no, RequestListener listener) {
        RequestParams params = new RequestParams();
        // reLockSeat sends auth and order_no under the same keys; only the endpoint constant
        // differs between releasing a seat and re-locking it.
        params.put("auth",auth);
        params.put("order_no", order_no);
        post(Protocol.UN_LOCK_SEAT, params, listener);
    }
    /**获取网页支付链接*/
    public void getWebPayUrl(String order_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        // Only order_id is sent here, with no auth, while getOrderSign and getWXPayOrder pair the
        // same order_id with auth.
        params.put("order_id", order_id);
        post(Protocol.GET_WEB_PAY_URL, params, listener);
    }
    /**获取订单签名*/
    public void getOrderSign(String auth,String order_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("auth", auth);
        params.put("order_id", order_id);
        post(Protocol.FILM_ORDER_SIGN, params, listener);
    }
    /**获取微信订单*/
    public void getWXPayOrder(String auth,String order_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("auth", auth);
        params.put("order_id", order_id);
        post(Protocol.WX_PAY_ORDER, params, listener);
    }
    /**重抢座位*/
    public void reLockSeat(String auth, String order_no, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("auth",auth);
        params.put("order_no", order_no);
        post(Protocol.FILM_RE_LOCK_SEAT, params, listener);
    }
    /**下订单*/
    public void getTicketOrder(String auth, String seq_no,  String ids, String mobile,RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("auth", auth);
        params.put("seq_no", seq_no);
        // The seat ids travel as one caller-built string under seat_ids, and the whole set is
        // posted to the FILM_LOCK_SEAT endpoint, not to a separate order endpoint.
        params.put("seat_ids", ids);
        params.put("mobile", mobile);
        post(Protocol.FILM_LOCK_SEAT, params, listener);
    }
    /**获取座位图*/
    public void getSeatInfo(String seq_no, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("seq_no", seq_no);
        post(Protocol.FILM_SEAT, params, listener);
    }

    /**影院信息*/
    public void getCinemaDetail(String cinema_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        // Logs the cinema id under the tag text, then sends it under the key aid; getFilmSessions
        // sends a film id under that same key.
        LogUtil.logd("text", cinema_id);
        params.put("aid", cinema_id);
        post(Protocol.CINEMA_DETAIL, params, listener);
    }

    /**获取横幅*/
    public void getBanner(RequestListener listener) {
        RequestParams params = new RequestParams();
        post(Protocol.GET_BANNER,params, listener);
    }
    /**获取电影即将上映列表*/
    public void getFilmListWill(String cityId,int userId,int type,int limit,int p, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("city_id",cityId);
        // Integers become strings through concatenation; for example, type 2, limit 10 and page 1
        // go out as 2, 10 and 1.
        params.put("type",""+type);
        params.put("limit",""+limit);
        params.put("p",""+p);
        post(Protocol.FILM_LIST,params, listener);
    }

    /**获取影院列表*/
    public void getCinemaListWill(String city_id,int limit,int p, RequestListener listener) {
        RequestParams params = new RequestParams();
        // Concatenating with an empty string turns a null city_id into the text null instead of
        // leaving it out; getFilmSessions does the same for both of its ids.
        params.put("city_id",""+city_id);
        params.put("limit",""+limit);
        params.put("p",""+p);
        post(Protocol.CINEMA_LIST,params, listener);
    }
    /**获取场次*/
    public void getFilmSessions(String cinema_id,String film_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("cinemaid",""+cinema_id);
        params.put("aid",""+film_id);
        post(Protocol.FILM_SESSION,params, listener);
    }
    /**订单使用优惠劵*/
    public void addCoupon(String sn, String order_no, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("sn", sn);
        params.put("order_no", order_no);
        // The user id is read from the current login token at call time, not passed by the caller;
        // setOrderSuccess reads it the same way.
        params.put("user_id", SnsApp.getInstance().getLoginToken().getUserId());
        post(Protocol.ADD_COUPON, params, listener);
    }
    /**删除绑定的优惠劵*/
    public void cancelCoupon(String info_id,RequestListener listener) {
        RequestParams params = new RequestParams();
        // The coupon binding is identified only by info_id; no user id or auth is added.
        params.put("info_id", info_id);
        post(Protocol.CANCEL_COUPON, params, listener);
    }
    /**订单为支付状态*/
    public void setOrderSuccess(String order_no,RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        params.put("user_id", SnsApp.getInstance().getLoginToken().getUserId());
        post(Protocol.SET_ORDER_SUCCESS, params, listener);
    }
    /**修改没有支付订单的号码*/
    public void changeOrderMobile(String order_no,String mobile,RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        params.put("mobile", mobile);
        post(Protocol.CHANGE_ORDER_MOBILE, params, listener);
    }


    /**获取优惠卷列表*/
    public void showCouponList(String type,RequestListener listener){
        RequestParams params = new RequestParams();
        // Both uid and auth are read from the login token, so showCouponList and bindCoupon need
        // no identity arguments; type is passed through unchanged.
        params.put("uid", SnsApp.getInstance().getLoginToken().getUserId());
        params.put("auth", SnsApp.getInstance().getLoginToken().getUserAuth());
        params.put("type",type);
        post(Protocol.SHOW_COUPON_LIST,params,listener);
    }
    /**绑定优惠卷*/
    public void bindCoupon(String serial_num,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("uid", SnsApp.getInstance().getLoginToken().getUserId());
        params.put("auth", SnsApp.getInstance().getLoginToken().getUserAuth());
        params.put("serial_num", serial_num);
        post(Protocol.BIND_COUPON,params,listener);
    }
    /**购买商品下订单**/
    public void lockCommodity(String order_no,String commodityId,String number,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        // Auth comes from the login token while the caller supplies the order number; number stays
        // a string and is sent as given, with no range check here, and unlockCommodity sends the
        // same order_no and auth pair.
        params.put("auth", SnsApp.getInstance().getLoginToken().getUserAuth());
        params.put("commodityId", commodityId);
        params.put("number", number);
        post(Protocol.LOCK_COMMODITY,params,listener);
    }
    /**放弃没有支付的商品*/
    public void unlockCommodity(String order_no,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        params.put("auth", SnsApp.getInstance().getLoginToken().getUserAuth());
        post(Protocol.UNLOCK_COMMODITY,params,listener);
    }
}
