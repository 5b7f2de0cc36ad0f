/*
 * Shows the details of one show and is the entry point for buying its tickets. The show id from
 * extra_id is requested with a progress dialog. onTaskSuc stores the returned ShowInfo and fills
 * the text views, plus two WebViews that hold its HTML description and payment notes. The buy
 * button opens ChooseSeatActivity only when the show's status is "0" or "1". The screen listens on
 * EventBus and closes when an Order event is posted, as the order form does.
 */
package com.dorsaza.sns.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseHttpTaskActivity;
import com.dorsaza.sns.api.v2.ShowAPI;
import com.dorsaza.sns.bean.show.Order;
import com.dorsaza.sns.bean.show.ShowInfo;
import com.dorsaza.sns.others.ImgLoader;
import com.dorsaza.sns.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class ShowInfoActivity extends BaseHttpTaskActivity {
    private TextView title;
    private ImageView btnBack;
    private TextView name;
    private TextView status;
    private TextView addr;
    private TextView time;
    private TextView trans;
    private TextView price;
    private WebView desc;
    private WebView pay_desc;
    private ShowInfo info;
    private ImageView img;
    private TextView btnBuy;
    private TextView categoryName;
    private LinearLayout textBg;

    /**
     * Intent key carrying the show id that is passed to the details request.
     */
    public static final String extra_id = "extra_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_info);
        findView();
        ShowAPI.getInstance(getHttpAsynTaskWithDialog()).showInfo(getIntent().getStringExtra(extra_id));
    }

    private void findView() {
        textBg = (LinearLayout) findViewById(R.id.textBg);
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        status = (TextView) findViewById(R.id.status);
        addr = (TextView) findViewById(R.id.addr);
        time = (TextView) findViewById(R.id.time);
        trans = (TextView) findViewById(R.id.trans);
        price = (TextView) findViewById(R.id.price);
        desc = (WebView) findViewById(R.id.desc);
        pay_desc = (WebView) findViewById(R.id.pay_desc);
        btnBuy = (TextView) findViewById(R.id.btnBuy);
        categoryName = (TextView) findViewById(R.id.categoryName);
        btnBuy.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        title.setText("详情");
        // Registration happens in findView, so it runs once per onCreate and is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Needs info to be set; it is called only from onTaskSuc, after the response has been stored.
     */
    private void initData() {
        ImgLoader.showImg(info.getLitpic(), img);
        name.setText(info.getTitle());
        status.setText("状态：" + info.getStatus_name());
        addr.setText("地点：" + info.getVenue());
        time.setText("时间：" + info.getShow_time());
        trans.setText("运费：￥" + info.getShipping());
        price.setText(info.getPrice());
        categoryName.setText(info.getCategory_name() + "详情");
        desc.getSettings().setDefaultTextEncodingName("utf-8");
        desc.getSettings().setLoadWithOverviewMode(true);
        desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The description is loaded as an HTML string rather than from an address, using the UTF-8
        // encoding and single-column layout set just above.
        desc.loadDataWithBaseURL(null, info.getDesc(), "text/html", "utf-8", null);
        pay_desc.getSettings().setDefaultTextEncodingName("utf-8");
        pay_desc.getSettings().setLoadWithOverviewMode(true);
        pay_desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        pay_desc.loadDataWithBaseURL(null, info.getPay_desc(), "text/html", "utf-8", null);
        // tickets can only be bought while the status is "0" or "1"
        if ( "0".equals(info.getStatus()) || "1".equals(info.getStatus())) {
            btnBuy.setText("立即购票");
        } else {
            // For any other status, the button shows the status name instead, and clicking it does
            // nothing.
            btnBuy.setText(info.getStatus_name());
        }
    }

    @Override
    public void onTaskSuc(String url, Object obj, String timestamp) {
        super.onTaskSuc(url, obj, timestamp);
        info = (ShowInfo) obj;
        initData();
    }

    @Override
    public void onTaskFail(String url, String errMsg, String timestamp) {
        super.onTaskFail(url, errMsg, timestamp);
        // A fixed failure message is shown instead of the server's, and the fields stay empty.
        ToastUtil.getInstance(this).show("获取详情失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnBuy:
                // info is null until the details arrive, so a tap before then is ignored. The
                // status check repeats the one used for the button text.
                if (info != null && ("0".equals(info.getStatus()) || "1".equals(info.getStatus()))) {
                    startActivity(new Intent(this, ChooseSeatActivity.class).putExtra(ChooseSeatActivity.extra_show_info,info));
                }
                break;
        }
    }

    /**
     * Posting an Order event closes this screen along with the order form.
     */
    public void onEventMainThread(Order order) {
        finish();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
