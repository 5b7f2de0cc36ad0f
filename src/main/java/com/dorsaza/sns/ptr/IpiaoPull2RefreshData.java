/*
 * Holds the rows shown by a list adapter, together with the paging parameters sent with each
 * request. Every change to the row list notifies the adapter when one is set. The parameter map
 * keeps "p" as the current page and "limit" as the page size, both as strings. Page counting
 * starts at 1 and grows only through putNextPage until resetPage.
 */
package com.dorsaza.sns.ptr;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IpiaoPull2RefreshData<T, V extends AbsListView> {
    private BaseAdapter mAdapter;
    private V mAbsListView;
    private List<T> mDatas = new ArrayList<T>();
    /**
     * The page last written by resetPage or putNextPage; putPage(int) can write another value to
     * "p" without changing this field.
     */
    private int page = 1;
    /**
     * Default page size; it reaches the map only through putLimitCount or setLimitCount.
     */
    private int mLimitCount = 10;
    private Map<String, String> mParams = new HashMap<String, String>();

    public IpiaoPull2RefreshData(V mAbsListView) {
        this.mAbsListView = mAbsListView;
    }

    public IpiaoPull2RefreshData(V mAbsListView, BaseAdapter mAdapter) {
        this(mAbsListView);
        this.mAdapter = mAdapter;
    }

    public void setAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public BaseAdapter getAdapter() {
        return this.mAdapter;
    }

    public void putParam(String key, String value) {
        mParams.put(key, value);
    }

    public void resetPage() {
        this.page = 1;
        this.putPage(page);
    }

    public void putPage(int page) {
        mParams.put("p", String.valueOf(page));
    }

    public void putNextPage() {
        // For example, after resetPage "p" is "1", and two calls make it "3".
        this.page += 1;
        putPage(page);
    }

    public void putLimitCount(int counts) {
        mParams.put("limit", String.valueOf(counts));
    }

    public void putLimitCount() {
        putLimitCount(mLimitCount);
    }

    public void setLimitCount(int counts) {
        // Updates both the stored count, which IpiaoPull2Refresh uses to judge a full page, and
        // the "limit" parameter.
        mLimitCount = counts;
        putLimitCount();
    }

    public int getLimitCount() {
        return mLimitCount;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void clear() {
        this.mDatas.clear();
        this.notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void addData(T t) {
        // A null item, like a null list in addDatas, is ignored without notifying the adapter.
        if (t != null) {
            mDatas.add(t);
            this.notifyDataSetChanged();
        }
    }

    public void addDatas(List<T> list) {
        if (list != null) {
            mDatas.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    public void removeData(T t) {
        if (t != null) {
            mDatas.remove(t);
            this.notifyDataSetChanged();
        }
    }

    public void removeData(int pos) {
        // An index outside the list is ignored; remove(T) drops only the first equal element.
        if (pos >= 0 && pos < mDatas.size()) {
            mDatas.remove(pos);
            this.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After release both the list and the map are null, so this object must not be used again.
     */
    public void release() {
        this.mDatas.clear();
        this.mParams.clear();
        this.mDatas = null;
        this.mParams = null;
    }
}
