package com.dorsaza.sns.api;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.net.rqapi.RequestParams;
import com.dorsaza.sns.utils.LogUtil;

public class TicketAPI extends IpiaoAPI {
    private static TicketAPI instance;

    public static TicketAPI getInstance() {
        if (instance == null) {
            instance = new TicketAPI();
        }
        return instance;
    }

    /**解锁座位*/
    public void unlockSeatUrl(String auth,String order_no, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("auth",auth);
        params.put("order_no", order_no);
        post(1089, params, listener);
    }
    /**获取网页支付链接*/
    public void getWebPayUrl(String order_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);
        post(11001, params, listener);
    }
    /**获取订单签名*/
    public void getOrderSign(String auth,String order_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("auth", auth);
        params.put("order_id", order_id);
        post(11002, params, listener);
    }
    /**获取微信订单*/
    public void getWXPayOrder(String auth,String order_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("auth", auth);
        params.put("order_id", order_id);
        post(19001, params, listener);
    }
    /**重抢座位*/
    public void reLockSeat(String auth, String order_no, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("auth",auth);
        params.put("order_no", order_no);
        post(1088, params, listener);
    }
    /**下订单*/
    public void getTicketOrder(String auth, String seq_no,  String ids, String mobile,RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("auth", auth);
        params.put("seq_no", seq_no);
        params.put("seat_ids", ids);
        params.put("mobile", mobile);
        post(15005, params, listener);
    }
    /**获取座位图*/
    public void getSeatInfo(String seq_no, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("seq_no", seq_no);
        post(15004, params, listener);
    }

    /**影院信息*/
    public void getCinemaDetail(String cinema_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        LogUtil.logd("text", cinema_id);
        params.put("aid", cinema_id);
        post(15002, params, listener);
    }

    /**获取横幅*/
    public void getBanner(RequestListener listener) {
        RequestParams params = new RequestParams();
        post(8025,params, listener);
    }
    /**获取电影即将上映列表*/
    public void getFilmListWill(String cityId,int userId,int type,int limit,int p, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("city_id",cityId);
        params.put("type",""+type);
        params.put("limit",""+limit);
        params.put("p",""+p);
        post(8016,params, listener);
    }

    /**获取影院列表*/
    public void getCinemaListWill(String city_id,int limit,int p, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("city_id",""+city_id);
        params.put("limit",""+limit);
        params.put("p",""+p);
        post(15001,params, listener);
    }
    /**获取场次*/
    public void getFieldCount(String cinema_id,String film_id, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("cinemaid",""+cinema_id);
        params.put("aid",""+film_id);
        post(15003,params, listener);
    }
    /**订单使用优惠劵*/
    public void addCoupon(String sn, String order_no, RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("sn", sn);
        params.put("order_no", order_no);
        params.put("user_id", SnsApp.getInstance().getLoginToken().getUserId());
        post(18002, params, listener);
    }
    /**删除绑定的优惠劵*/
    public void cancelCoupon(String info_id,RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("info_id", info_id);
        post(18003, params, listener);
    }
    /**订单为支付状态*/
    public void setOrderSuccess(String order_no,RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        params.put("user_id", SnsApp.getInstance().getLoginToken().getUserId());
        post(18004, params, listener);
    }
    /**修改没有支付订单的号码*/
    public void changeOrderMobile(String order_no,String mobile,RequestListener listener) {
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        params.put("mobile", mobile);
        post(18005, params, listener);
    }


    /**获取优惠卷列表*/
    public void showCouponList(String type,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("uid", SnsApp.getInstance().getLoginToken().getUserId());
        params.put("auth", SnsApp.getInstance().getLoginToken().getUserAuth());
        params.put("type",type);
        post(1091,params,listener);
    }
    /**绑定优惠卷*/
    public void bindCoupon(String serial_num,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("uid", SnsApp.getInstance().getLoginToken().getUserId());
        params.put("auth", SnsApp.getInstance().getLoginToken().getUserAuth());
        params.put("serial_num", serial_num);
        post(1092,params,listener);
    }
    /**购买商品下订单**/
    public void lockCommodity(String order_no,String commodityId,String number,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        params.put("auth", SnsApp.getInstance().getLoginToken().getUserAuth());
        params.put("commodityId", commodityId);
        params.put("number", number);
        post(18006,params,listener);
    }
    /**放弃没有支付的商品*/
    public void unlockCommodity(String order_no,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("order_no", order_no);
        params.put("auth", SnsApp.getInstance().getLoginToken().getUserAuth());
        post(18007,params,listener);
    }
}
