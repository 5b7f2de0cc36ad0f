/*
 * Shows the ticket prices of one show and opens the order form for the price the user taps. The
 * ShowInfo arrives in the intent under extra_show_info, and its aid is used to request the price
 * list. The list is rendered when onTaskSuc delivers a PriceList. The tapped Price and the same
 * ShowInfo are then forwarded to ShowEditOrderActivity.
 */
package com.dorsaza.sns.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseHttpTaskActivity;
import com.dorsaza.sns.adapter.home.ShowPriceAdapter;
import com.dorsaza.sns.api.v2.ShowAPI;
import com.dorsaza.sns.bean.show.Price;
import com.dorsaza.sns.bean.show.PriceList;
import com.dorsaza.sns.bean.show.ShowInfo;
import com.dorsaza.sns.utils.ToastUtil;

public class ChooseSeatActivity extends BaseHttpTaskActivity {
    private TextView title;
    private ImageView btnBack;
    /**
     * Intent key that callers such as ShowInfoActivity use to pass the serialized ShowInfo.
     */
    public static final String extra_show_info = "extra_show_info";
    private ShowInfo info;
    private TextView name;
    private ListView listView;
    private ShowPriceAdapter adapter;
    private PriceList priceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_seat);
        // info must be present in the intent, because findView and the price request both read
        // from it right away.
        info = (ShowInfo) getIntent().getSerializableExtra(extra_show_info);
        findView();
        // The request timestamp is not kept: this screen makes a single request, and onTaskSuc
        // treats every success as the price list.
        ShowAPI.getInstance(getHttpAsynTask()).PriceList(info.getAid());
    }

    private void findView() {
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        listView = (ListView) findViewById(R.id.listView);
        btnBack.setOnClickListener(this);

        title.setText("演出票务");
        name.setText(info.getTitle());
    }

    private void initView(){
        // A new adapter is built for each response, so a repeated success replaces the list
        // instead of appending to it.
        adapter = new ShowPriceAdapter(this);
        for (Price price : priceList.getPrice_list()) {
            adapter.add(price);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's Price goes along with the show, so the order screen can compute
                // the total from the unit price and the show's shipping.
                startActivity(new Intent(ChooseSeatActivity.this, ShowEditOrderActivity.class)
                        .putExtra(ShowEditOrderActivity.extra_show_info, info)
                        .putExtra(ShowEditOrderActivity.extra_price, adapter.getItem(position)));
            }
        });
    }

    @Override
    public void onTaskSuc(String url, Object obj, String timestamp) {
        super.onTaskSuc(url, obj, timestamp);
        priceList = (PriceList) obj;
        initView();
    }

    @Override
    public void onTaskFail(String url, String errMsg, String timestamp) {
        super.onTaskFail(url, errMsg, timestamp);
        ToastUtil.getInstance(this).show(errMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
