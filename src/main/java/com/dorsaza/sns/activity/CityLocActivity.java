/*
 * Shows a city list grouped by first code, with a pinned header and a side index, and starts a
 * one-shot device location lookup to offer the current city. onCreate binds views, attaches
 * listeners, builds and starts the location client, then requests the city list. The list callback
 * fills lists, code, mPositions and mIndexer, which the item click, the index click and the
 * located-city click all read. Picking a city stores its id and name through SPUtil. It then
 * either returns them as a result when the caller passed from=cinema, or opens
 * DistrictCinemaTicketsActivityNew.
 */
package com.dorsaza.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;
import com.dorsaza.sns.adapter.HotCityAdapter;
import com.dorsaza.sns.bean.CityObj;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.utils.BaseUtil;
import com.dorsaza.sns.utils.LogUtil;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.ToastUtil;
import com.dorsaza.sns.utils.others.CityUtil;
import com.dorsaza.sns.widget.CodeListViewIndex;
import com.dorsaza.sns.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CityLocActivity extends BaseActivity
{

    private Button back;
    private View backLayout;
    private PinnedHeaderListView lvCityList;
    private HotCityAdapter adapter;
    private TextView tvLoadding;
    private TextView tvLocCity;

    /**
     * Created in initInstance and set to null in onDestroy; onReceiveLocation checks it for null
     * before stopping it.
     */
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Distinct first codes in list order, one per group, shared by the adapter and the side index.
     */
    private List<String> code;
    /**
     * Parallel to code: the list index where each group starts.
     */
    private List<Integer> mPositions;
    /**
     * Maps a first code to the list index where its group starts, so a side-index tap can jump
     * there.
     */
    private Map<String, Integer> mIndexer;
    /**
     * Null until the city list arrives, and null again after onDestroy; the located-city click
     * uses this to tell whether data is loaded.
     */
    private LinkedList<CityObj> lists;
    private ToastUtil toastUtil;
    private CityUtil cityUtil;
    private String type;
    private RelativeLayout rlist;

    /**
     * The order matters: findview must run first because the other steps use its views, and
     * initInstance must come before initData because initData reads cityUtil and type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_city_list);
        findview();
        setListener();
        initInstance();
        initData();
    }

    /**
     * Set from the "from" extra in initData, so it may be null; the reversed equals calls below
     * tolerate that, and only the value cinema makes a selection return to the caller.
     */
    private String fromActivity = "";
    private void initData() {
        fromActivity = getIntent().getStringExtra("from");
        // The list is requested with the third argument false; if onComplete reports the data did
        // not come from the network, a second request with true and a null listener follows, so
        // only this first result drives the UI.
        cityUtil.getCityList(this, type, false, new CityUtil.OnGetCityRequestListener() {
            @Override
            public void onComplete(LinkedList<CityObj> list, boolean IsFromNet, String type) {
                tvLoadding.setVisibility(View.GONE);
                code = new ArrayList<String>();
                mPositions = new ArrayList<Integer>();
                mIndexer = new HashMap<String, Integer>();

                lists = list;
                // Starts a new group wherever an item's first code differs from the previous
                // item's, so the list must already be sorted by first code or a code would repeat
                // and mIndexer would keep its last start. Example: codes A, A, B, C, C give code
                // [A, B, C] and mPositions [0, 2, 3].
                for (int i = 0; i < lists.size(); i++) {
                    if (i == 0) {
                        code.add(lists.get(i).getFirstCode());
                        mPositions.add(0);
                        mIndexer.put(lists.get(i).getFirstCode(), i);
                    } else if (!lists.get(i).getFirstCode().equals(lists.get(i - 1).getFirstCode())) {
                        code.add(lists.get(i).getFirstCode());
                        mPositions.add(i);
                        mIndexer.put(lists.get(i).getFirstCode(), i);
                    }
                }

                adapter = new HotCityAdapter(CityLocActivity.this, lists, code, mPositions);
                lvCityList.setAdapter(adapter);
                // The adapter also acts as scroll listener and replaces the empty one set in
                // setListener, because setListener ran earlier in onCreate.
                lvCityList.setOnScrollListener(adapter);

                lvCityList.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.listview_item_city_header, lvCityList, false));

                CodeListViewIndex indexView = new CodeListViewIndex(
                        CityLocActivity.this, code, new CodeListViewIndex.OnClickListenerCodeListViewIndex()
                {

                    @Override
                    public void onClick(String code)
                    {
                        // A code with no entry in mIndexer leaves the list where it is.
                        if (mIndexer.get(code) != null)
                            lvCityList.setSelection(mIndexer.get(code));

                    }
                });
                // The index bar is 35 density-scaled units wide and full height, pinned to the
                // right edge of rlist; with a density of 2.0 it is 70 pixels wide.
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        (int) (35 * AppConstant.density), RelativeLayout.LayoutParams.MATCH_PARENT);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                rlist.addView(indexView, lParams);

                if (!IsFromNet) {
                    cityUtil.getCityList(CityLocActivity.this, type, true, null);
                }
            }

            @Override
            public void onFailure(String error) {
                // Only a toast is shown: the loading text stays visible, and lists stays null, so
                // the located-city tap keeps reporting that data is loading.
                toastUtil.show(getString(R.string.network_exception));
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.back_layout:
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void messageHandler(Message msg)
    {

    }

    /**
     * 初始化的一些参数
     */
    private void initInstance()
    {
        type = getIntent().getStringExtra("type");
        type = "show";
        toastUtil = new ToastUtil(this);
        cityUtil = CityUtil.getInstance();
        // Location starts as soon as the activity is created, and results arrive in
        // MyLocationListener. setLocationOption must run before start so its options apply.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        setLocationOption();
        mLocationClient.start();
    }

    /**
     * 对控件进行赋值
     */
    private void findview()
    {
        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setText(getResources().getString(R.string.city_loc));
        back = (Button) findViewById(R.id.back);
        backLayout = findViewById(R.id.back_layout);

        back.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        lvCityList = (PinnedHeaderListView) findViewById(R.id.lvCityList);
        tvLoadding = (TextView) findViewById(R.id.tvLoadding);
        tvLocCity = (TextView) findViewById(R.id.tvLocCity);
        rlist = (RelativeLayout) findViewById(R.id.rlist);
    }

    /**
     * 给控件绑定一些监听事件
     */
    private void setListener()
    {
        // position indexes lists directly. In the non-cinema branch this activity is not finished
        // and stays in the back stack.
        lvCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SPUtil.set(CityLocActivity.this, "city_id", lists.get(position).getCityId());
                SPUtil.set(CityLocActivity.this, "city_name", lists.get(position).getCityName());
                LogUtil.logd("test", fromActivity);
                if ("cinema".equals(fromActivity)) {
                    Intent intent = new Intent();
                    intent.putExtra("cityid", lists.get(position).getCityId());
                    intent.putExtra("cityname", lists.get(position).getCityName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(CityLocActivity.this, DistrictCinemaTicketsActivityNew.class);
                    startActivity(intent);
                }
            }
        });
        tvLocCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // tvLocCity has three states: while locating, a tap only shows a toast; after a
                // failure, the tap restarts the client; otherwise its text is matched against city
                // names.
                if (tvLocCity.getText().equals(getResources().getString(R.string.city_locing))) {
                    toastUtil.show("定位中,请稍后");
                    return;
                }
                if (tvLocCity.getText().toString().startsWith("定位失败")) {
                    tvLocCity.setText(getString(R.string.city_locing));
                    mLocationClient.start();
                    return;
                }

                if (lists != null) {
                    String cityId = null;
                    for (int i = 0; i < lists.size(); i++) {
                        // Matches on exact name against the text onReceiveLocation set after
                        // removing one character from the located city; with no match, the tap
                        // returns silently.
                        if (tvLocCity.getText().equals(lists.get(i).getCityName())) {
                            cityId = lists.get(i).getCityId();
                            break;
                        }
                    }

                    if (cityId != null) {
                        SPUtil.set(CityLocActivity.this, "city_id", cityId);
                        SPUtil.set(CityLocActivity.this, "city_name", tvLocCity.getText().toString());

                        if ("cinema".equals(fromActivity)) {
                            Intent intent = new Intent();
                            intent.putExtra("cityid", cityId);
                            intent.putExtra("cityname", tvLocCity.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(CityLocActivity.this,
                                    DistrictCinemaTicketsActivityNew.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        return;
                    }

                } else {
                    toastUtil.show("城市数据加载中,请稍后");
                    return;
                }

            }
        });

        // Empty placeholder until onComplete installs the adapter as scroll listener.
        lvCityList.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {

            }
        });
    }

    private void toActivity(Intent intent)
    {

    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener
    {

        /**
         * Stopping on the first callback makes the lookup one-shot even though the scan span is
         * 1000 ms; the retry tap restarts it. On success, longitude and latitude are stored as
         * strings under the keys as written.
         */
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Receive Location
            if (mLocationClient != null)
                mLocationClient.stop();
            BaseUtil.LogI("CityLocActivity 定位完成");
            if (location == null || location.getCity() == null)
            {
                toastUtil.show("定位失败");
                tvLocCity.setText("定位失败,点击重试");
                return;
            }
            SPUtil.set(CityLocActivity.this, "baodu_lon", location.getLongitude() + "");
            SPUtil.set(CityLocActivity.this, "baodu_llat", location.getLatitude() + "");
            tvLocCity.setText(location.getCity().replace("市", ""));

        }

    }

    private void setLocationOption()
    {
        LocationClientOption option = new LocationClientOption();
        // Uses high-accuracy mode with GPS, bd09ll coordinates and address info; the listener
        // relies on the address part through getCity.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setPriority(2);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onDestroy()
    {
        // Unregistering and nulling the client matches the null check in onReceiveLocation; lists
        // is cleared so the click handlers see no data afterwards.
        super.onDestroy();
        if (mLocationClient != null)
        {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient = null;
        }

        if (lists != null)
        {
            lists.clear();
            lists = null;
        }
        adapter = null;
    }
}
