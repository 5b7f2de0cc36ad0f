/*
 * Drives paged loading for a pull-to-refresh list: a pull down reloads page one, and a pull up
 * asks for the next page while the last response said more exist. It owns an IpiaoPull2RefreshData
 * holding the rows, the adapter and the request parameter map with "p" and "limit". It hands that
 * same map to an OnPull2Refresh callback, which builds the adapter and performs the HTTP request.
 * The caller must feed each response back through handleResponse, which appends rows, sets hasNext
 * and ends the refresh animation. Nothing loads until setPull2RefreshListener is given a listener.
 */
package com.dorsaza.sns.ptr;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorsaza.sns.activity.base.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * 上拉加载下拉刷新
 */
public class IpiaoPull2Refresh<T, V extends AbsListView> implements PullToRefreshBase.OnRefreshListener2<V> {

    private final static String TAG = "PullToRefresh";

    private PullToRefreshAdapterViewBase<V> mPullToRefreshView;
    private BaseActivity mActivity;
    private IpiaoPull2RefreshData mData;
    private OnPull2Refresh<T> mRefreshListener;

    /**
     * Starts false, so a pull up before any response only ends the refresh.
     */
    private boolean hasNext = false;


    public IpiaoPull2Refresh(BaseActivity mActivity, PullToRefreshAdapterViewBase<V> mPullToRefreshView) {
        this.mActivity = mActivity;
        this.mPullToRefreshView = mPullToRefreshView;
        // Registering this object as the listener also switches the view to pulling in both
        // directions.
        this.setRefreshListener(this);
        this.mData = new IpiaoPull2RefreshData<T, V>(mPullToRefreshView.getRefreshableView());
        // Puts "p" = "1" and "limit" = "10" into the map before any listener sees it.
        this.appendDefaultParams();
    }

    public void setAdapter(BaseAdapter mAdapter) {
        mData.setAdapter(mAdapter);
        mPullToRefreshView.setAdapter(mAdapter);
    }

    public BaseAdapter getAdapter() {
        return mData.getAdapter();
    }

    /**
     * 必须要在反面调用方能使用Pull机制
     * 它会自动的将mData中的数据放入到Adapter中
     *
     * @param refresh 刷新监听
     */
    public void setPull2RefreshListener(OnPull2Refresh<T> refresh) {
        this.mRefreshListener = refresh;
        // Order matters. onPreLoad runs first. The adapter is then built over the live row list,
        // so later addDatas calls show up in it. putParams may then add its own keys to the shared
        // map before the first request is sent with it. A null listener just clears the field and
        // sends nothing.
        if (mRefreshListener != null) {
            mRefreshListener.onPreLoad();
            BaseAdapter mAdapter = mRefreshListener.getAdapter(mData.getDatas());
            setAdapter(mAdapter);
            mRefreshListener.putParams(mData.getParams());
            mRefreshListener.doHttpRequest(mData.getParams());
        }
    }

    /**
     * 设置PullToRefresh的模式（上拉加载、下拉刷新）
     */
    public void setMode(PullToRefreshBase.Mode mode) {
        this.mPullToRefreshView.setMode(mode);
    }

    /**
     * 设置刷新数据的监听器
     */
    public void setRefreshListener(PullToRefreshBase.OnRefreshListener2<V> refreshListener) {
        // Both pull directions and scrolling during a refresh are forced each time a listener is
        // set, overriding any earlier setMode.
        this.mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        this.mPullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        this.mPullToRefreshView.setOnRefreshListener(refreshListener);
    }

    public V getRefreshableView() {
        return mPullToRefreshView.getRefreshableView();
    }

    public List<T> getList() {
        return mData.getDatas();
    }

    public void clearList() {
        mData.clear();
    }

    private void appendDefaultParams() {
        mData.resetPage();
        mData.putLimitCount();
    }

    /**
     * Clears the rows and sets "p" back to 1, but keeps "limit" and any keys the callback added.
     */
    private void resetPage() {
        this.clearList();
        mData.resetPage();
    }

    private void putNextPage() {
        mData.putNextPage();
    }

    public void setLimitCount(int count) {
        mData.setLimitCount(count);
    }

    public Map<String, String> getParams() {
        return mData.getParams();
    }

    /**
     * 通知数据发生变化
     */
    public void handleResponse(List<T> list, int next) {
        // A next value of 1 means another page exists; any other value stops further loading. Rows
        // are always appended, so a pull-down refresh relies on resetPage having cleared them
        // first.
        this.hasNext(next);
        if (mActivity.isEmpty(list)) {
            this.onRefreshComplete();
        } else {
            mData.addDatas(list);
            this.onRefreshComplete();
        }
    }

    public void handleResponse(List<T> list) {
        if (mActivity.isEmpty(list)) {
            this.hasNext = false;
            this.onRefreshComplete();
        } else {
            mData.addDatas(list);
            this.onRefreshComplete();
            // Without a server flag, a full page is taken to mean more may follow: with limit 10,
            // a response of 10 rows gives true and 7 rows gives false. An empty list, as
            // mActivity.isEmpty judges it, gives false.
            this.hasNext = list.size() == mData.getLimitCount() ? true : false;
        }
    }

    public boolean hasNext() {
        return hasNext;
    }

    public boolean hasNext(int cnt) {
        this.hasNext = cnt == 1 ? true : false;
        return this.hasNext;
    }

    /**
     * 刷新结束
     */
    public void onRefreshComplete() {
        // 对话框取消
        mActivity.dismissDialog();
        // 通知适配器
        mData.notifyDataSetChanged();

        // The pull header or footer is hidden one second later on the list view's handler, after
        // the dialog is dismissed and the adapter is notified.
        mPullToRefreshView.getRefreshableView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onRefreshComplete();
            }
        }, 1000L);
    }

    /**
     * 在销毁的时候必须调用
     */
    public void release() {
        this.mData.release();
    }

    /**
     * onRefrsh调用后刷新页面
     */
    public void refresh() {
        // clearList notifies the adapter with an empty list before the request for page one goes
        // out.
        this.resetPage();
        if (mRefreshListener != null) {
            mRefreshListener.doHttpRequest(mData.getParams());
        }
    }

    /**
     * onLoadMore调用后加载下一页
     */
    public void loadNext() {
        // Without a next page or a listener, the pull-up gesture is simply ended so the footer
        // does not keep spinning.
        if (hasNext && mRefreshListener != null) {
            this.putNextPage();
            mRefreshListener.doHttpRequest(mData.getParams());
        } else {
            this.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        this.refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        this.loadNext();
    }
}
