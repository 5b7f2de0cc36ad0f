/*
 * Frequently used addresses screen that wraps its pull-to-refresh list in an IpiaoPull2Refresh
 * helper and registers itself as the helper's OnPull2Refresh listener. The listener hooks it
 * provides leave their bodies empty, getAdapter returns null, and the item click handler does
 * nothing. As a result the page shows only the layout and the back-title text, and the backward
 * action finishes it.
 */
package com.dorsaza.sns.activity.personmore;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.bean.Address;
import com.dorsaza.sns.ptr.IpiaoPull2Refresh;
import com.dorsaza.sns.ptr.OnPull2Refresh;

import java.util.List;
import java.util.Map;

/**
 *
 * 常用地址页面
 */
public class AddressActivity extends AppActivity implements OnPull2Refresh<Address>{

    private PullToRefreshListView lvAddrs;
    /**
     * Typed with Address as the row data and ListView as the refreshable view inside lvAddrs.
     */
    private IpiaoPull2Refresh<Address,ListView> mPull2Refresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void onBindActionBar(ActionBar mActionBar) {
        setBackwardText("常用地址");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        lvAddrs =(PullToRefreshListView) getViewById(R.id.lv_shows);
        // The helper receives this activity and the list it drives.
        mPull2Refresh = new IpiaoPull2Refresh<Address, ListView>(this,lvAddrs);
        // Registers this activity as the OnPull2Refresh callback target, so the helper calls the
        // hooks below.
        mPull2Refresh.setPull2RefreshListener(this);
        lvAddrs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onBackward(View v) {
        super.onBackward(v);
        defaultFinish();
    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public BaseAdapter getAdapter(List<Address> datas) {
        // Whatever list the helper passes in, this returns no adapter.
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void putParams(Map<String, String> params) {

    }

    @Override
    public void doHttpRequest(Map<String, String> params) {

    }
}
