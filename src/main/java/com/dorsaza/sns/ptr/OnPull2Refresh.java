package com.dorsaza.sns.ptr;

import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * PullToRefresh 刷新回调
 */
public interface OnPull2Refresh<T> {
    /**
     * 获取Adapter支持
     *
     * @return Adapter
     */
    public BaseAdapter getAdapter(List<T> list);


    /**
     * 操作对应的参数
     *
     * @param data 参数信息
     */
    public void putParams(Map<String, String> data);


    /**
     * 执行Http请求
     *
     * @param data http请求参数
     */
    public void doHttpRequest(Map<String, String> data);


    /**
     * 在调用pull2refresh之前做一些初始化操作
     */
    public void onPreLoad();
}
