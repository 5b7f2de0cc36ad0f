/*
 * Holds the server base address, endpoint URLs built by appending paths to it, and short numeric
 * codes named after API operations. Every field is a compile-time constant, so javac copies the
 * values into each class that reads them. A changed value therefore reaches those classes only
 * when they are recompiled.
 */
package com.dorsaza.sns.others;

public class Protocol {

    /**
     * Ends with a slash, so every path below is appended without a leading one; switching servers
     * means changing only this value, then rebuilding its readers.
     */
    public final static String HOST = "http://www.ticket-service.example/";   //正式服务器地址
    /***
     * 电影用到*****************
     */
    //首页搜索
    public final static String Get_Search_Hot = HOST + "api/app/searchHot.php";   //搜索词热榜
    public final static String Get_Search_Suggest = HOST + "api/app/searchSuggest.php";   //搜索热词
    public final static String Get_Search_Result = HOST + "api/app/searchResult.php";   //搜索结果
    //首页分类
    public final static String Get_Cities = HOST + "api/app/city.php";   //城市列表
    public final static String Get_District = HOST + "api/app/district.php";   //区县列表
    public final static String Get_Home_Data = HOST + "api/app/home.php";   //首页数据,包括banner，电影和演出
    //演出
    public final static String Show_Detail = HOST + "api/app/showDetail.php";  //演出详情
    /**
     * Has the same path as Show_Detail, so both constants request the same endpoint.
     */
    public final static String Show_Price = HOST + "api/app/showDetail.php";    //演出详情
    public final static String Show_List = HOST + "api/app/showList.php";
    public final static String Show_Order = HOST + "api/app/showOrder.php";
    public final static String Show_Order_Detail = HOST + "api/app/showOrderDetail.php";   //订单详情
    public final static String SHOW_ORDER_CLOSE = HOST + "api/app/showOrderClose.php";   //关闭订单
    /**
     * Shares 8016 with FILM_LIST, so code comparing a code value cannot tell these two apart.
     */
    public final static short GET_MOVIE_SHOW = 8016;   //首页
    public final static short GET_CITYDATA = 8009;
    public final static short BIND_COUPON = 1092;   //绑卡接口

    public final static short GET_AUTH_CODE = 1054;   //发送验证码接口
    public final static short SMS_CODE_LOGIN = 1059;   //短信验证码登陆
    public final static short FORGET_PASSWORD = 1087;   //忘记密码
    /**
     * Shares 1059 with SMS_CODE_LOGIN, so the two cannot be told apart by value.
     */
    public final static short REGISTER_USER = 1059;   //注册用户
    public final static short MOBILE_PASSWORD_LOGIN = 1068;   //用户名+密码登陆

    public final static short CHECKOAUTHVERIFY = 1071;   //第三方验证登陆

    /**
     * These codes are shorts, whose range ends at 32767; the largest here, 19002, fits, and a
     * larger one would need a cast or a wider type.
     */
    public final static short ACTIVITIES_LIST = 16002;     //获取活动列表数据
    public final static short SHOW_ENT_DETAIL = 8006;     //商品详情接口
    public final static short SHOW_DETAIL = 8005;     //演出馆详情
    /**
     * Shares 8025 with GET_BANNER.
     */
    public final static short GETBANNER = 8025;
    public final static short USER_FEED_BACK = 1085;
    public final static short USER_ORDER = 1084;  //获取用户的订单数据
    public final static short GET_WEB_PAY_URL = 11001;   //请求微信签名接口
    public final static short FILM_ORDER_SIGN = 11002;
    public final static short SHOW_COUPON_LIST = 1091;   //获取优惠券列表
    public final static short FILM_LIST = 8016;
    public final static short GET_BANNER = 8025;
    public final static short MOVIE_DETAIL = 8013;
    public final static short FILM_SEAT = 15004;  //get 电影详情中的座位信息
    public final static short FILM_SESSION = 15003; //get  影院电影列表，及电影场次安排时间
    public final static short FILM_LOCK_SEAT = 15005;  //post 锁座返回流水单号
    public final static short FILM_RE_LOCK_SEAT = 1088;//刷新confirm页面锁座时间
    public final static short UN_LOCK_SEAT = 1089;//解锁在确认页面的座位，跳转界面
    public final static short CINEMA_GET_ORDER_ID = 0;  //订单成功请求订单Id
    public final static short CINEMA_DETAIL = 15002;  //get 影院详情请求
    public final static short CINEMA_LIST = 15001;  //get 影院列表
    public static final short CHANGE_ORDER_MOBILE = 18005; //修改订单手机号
    public static final short CANCEL_COUPON = 18003; //取消使用优惠券
    public static final short ADD_COUPON = 18002;   //添加优惠券接口
    public static final short SET_ORDER_SUCCESS = 18004;  //设置订单成功之后
    public static final short LOCK_COMMODITY = 18006;  //锁定商品
    public static final short UNLOCK_COMMODITY = 18007;  //解锁商品

    public static final short WX_PAY_ORDER = 19001; //商城微信支付
    public static final short WX_PAY_ORDER_QUERY = 19002; //商城微信支付查询

    /**
     * Built from Protocol.HOST, the same constant the other URLs use as plain HOST.
     */
    public static final String PERSONAL_MINE_URL = Protocol.HOST + "api/app/mine.php";  //个人中心
    public static final String SHOW_ORDER_LIST_URL = Protocol.HOST + "api/app/showUserOrder.php";  // 个人中心演出订单列表
    public static final String HOTEL_ORDERS_URL = Protocol.HOST + "api/app/hotelUserOrder.php";// 酒店订单列表
    public static final String PERSONAL_COUPON_LIST_URL = HOST + "api/app/couponList.php"; // 优惠券列表 get
    //活动列表
    public final static String ACTIVITIES_LIST_URL = HOST + "api/app/activityList.php";   //获取活动列表
    public final static String HOTEL_ORDER_URL = HOST + "api/app/hotelOrder.php";   //酒店下单
    public final static String HOTEL_ORDER_INFO_URL = HOST + "api/app/hotelOrderDetail.php"; // 获取订单信息
    /**
     * The get, post and put notes in these comments are notes only; nothing in this class enforces
     * an HTTP method.
     */
    public final static String HOTEL_LIST_URL = HOST + "api/app/hotelList.php"; // 获取门店列表 （get）
    public final static String HOTEL_KEYWORD_URL = HOST + "api/app/hotelKeyword.php"; // 获取附近商业网点列表  （get）
    public final static String HOTEL_DETAIL_URL = HOST + "api/app/hotelDetail.php"; // 获取门店详情
    public final static String HOTEL_ORDERS_CLOSE_URL = HOST + "api/app/hotelOrderClose.php"; // 关闭酒店订单（put）
}
