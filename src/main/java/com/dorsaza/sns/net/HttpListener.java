/*
 * Defines event codes above a base of 400, plus one callback that receives such a code when a
 * network connection fails. Interface fields are implicitly static and final.
 */
package com.dorsaza.sns.net;

public interface HttpListener {

    public static int EVENT_BASE = 400;
    public static int EVENT_NOT_NETWORK = EVENT_BASE + 1;// 剩余1作为网络连接失败，先点击再重试
    public static int EVENT_NETWORK_ERROR = EVENT_BASE + 2;
    public static int EVENT_NETWORK_TIMEOUT = EVENT_BASE + 3;
    public static int EVENT_GET_DATA_SUCCESS = EVENT_BASE + 4;
    public static int EVENT_NETWORK_ERROR_NEW = EVENT_BASE + 5;
    public static int EVENT_GET_FAILURE_RETRY = EVENT_BASE + 6;// 数据获取失败，用于页面顶部是否显示网络失败的标记

    /**
     * 网络连接失败会执行这个方法
     *
     * @param evtcode
     */
    public void onError(int evtcode);

}
