/*
 * Lets the user pick a province, then a city, then a district from three cascading lists loaded
 * from the server, and returns the three names to the caller. Each CommonAPI request returns a
 * timestamp string, which is kept in pTimestamp, cTimestamp or dTimestamp. onTaskSuc matches a
 * response's timestamp against those three to decide which list to fill. A province tap requests
 * its cities, a city tap requests its districts, and a district tap ends the screen with RESULT_OK
 * and the extras "p", "c" and "d".
 */
package com.dorsaza.sns.activity.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseHttpTaskActivity;
import com.dorsaza.sns.adapter.ChoseDistrictAdapter;
import com.dorsaza.sns.api.v2.CommonAPI;
import com.dorsaza.sns.bean.home.District;
import com.dorsaza.sns.bean.home.DistrictList;
import com.dorsaza.sns.utils.ToastUtil;

public class ChooseDistrictActivity extends BaseHttpTaskActivity {
    private TextView title;
    private ImageView btnBack;
    private ListView provinceList;
    private ListView cityList;
    private ListView districtList;

    private ChoseDistrictAdapter pAdapter;
    private ChoseDistrictAdapter cAdapter;
    private ChoseDistrictAdapter dAdapter;
    /**
     * Timestamps of the latest province, city and district requests. Each new tap overwrites the
     * matching one, so onTaskSuc recognises only the most recent request of each level.
     */
    private String pTimestamp;
    private String cTimestamp;
    private String dTimestamp;
    /**
     * Names collected along the way. provinceName and cityName are set at the tap, before their
     * child lists arrive, and all three are returned together on the district tap.
     */
    private String provinceName;
    private String cityName;
    private String districtName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_province);
        findView();
        showProgressDialog();
        // Only the province list is requested at start; cities and districts wait for taps.
        pTimestamp = CommonAPI.getInstance(getHttpAsynTask()).getProvince();
    }

    private void findView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("选择省市区");
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        provinceList = (ListView) findViewById(R.id.provinceList);
        cityList = (ListView) findViewById(R.id.cityList);
        districtList = (ListView) findViewById(R.id.districtList);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgressDialog();
                // The id and the name come from the same adapter row, so the stored province name
                // belongs to the cities being requested.
                cTimestamp = CommonAPI.getInstance(getHttpAsynTask()).getCitiesByPid(pAdapter.getItem(position).getId());
                provinceName = pAdapter.getItem(position).getName();
                provinceList.setSelection(position);
            }
        });
        cityList.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgressDialog();
                dTimestamp = CommonAPI.getInstance(getHttpAsynTask()).getDistrictByCid(cAdapter.getItem(position).getId());
                cityName = cAdapter.getItem(position).getName();
                cityList.setSelection(position);
            }
        });
        districtList.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A district list exists only after a city tap, which needs a province tap, so
                // provinceName and cityName are already set here.
                districtName = dAdapter.getItem(position).getName();
                Intent intent = new Intent();
                intent.putExtra("p", provinceName);
                intent.putExtra("c", cityName);
                intent.putExtra("d", districtName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Rebuilds the province adapter from scratch and hides the city and district lists, since
     * their contents belong to an earlier selection.
     */
    private void initPadapter(DistrictList list) {
        pAdapter = new ChoseDistrictAdapter(this);
        for (District district : list.getList()){
            pAdapter.add(district);
        }
        provinceList.setAdapter(pAdapter);
        provinceList.setVisibility(View.VISIBLE);
        cityList.setVisibility(View.GONE);
        districtList.setVisibility(View.GONE);
    }

    /**
     * Replaces the city list with a fresh adapter and hides the district list. For example, after
     * a new province is chosen, the old cities stay visible until the new ones arrive, and the old
     * districts disappear at that moment.
     */
    private void initCadapter(DistrictList list) {
        cAdapter = new ChoseDistrictAdapter(this);
        for (District district : list.getList()){
            cAdapter.add(district);
        }
        cityList.setAdapter(cAdapter);
        cityList.setVisibility(View.VISIBLE);
        districtList.setVisibility(View.GONE);
    }

    /**
     * Replaces the district list. The province and city lists stay as they are, so the user can go
     * back and pick another.
     */
    private void initDadapter(DistrictList list) {
        dAdapter = new ChoseDistrictAdapter(this);
        for (District district : list.getList()){
            dAdapter.add(district);
        }
        districtList.setAdapter(dAdapter);
        districtList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskFail(String url, String errMsg, String timestamp) {
        super.onTaskFail(url, errMsg, timestamp);
        // The dialog opened by the tap is closed on failure too, and the lists keep their previous
        // contents.
        dismissDialog();
        ToastUtil.getInstance(this).show(errMsg);
    }

    @Override
    public void onTaskSuc(String url, Object obj, String timestamp) {
        super.onTaskSuc(url, obj, timestamp);
        dismissDialog();
        // A response whose timestamp matches none of the three stored values, such as one
        // superseded by a newer tap, only closes the dialog.
        if (timestamp.equals(pTimestamp)) {
            initPadapter((DistrictList) obj);
        } else if (timestamp.equals(cTimestamp)){
            initCadapter((DistrictList) obj);
        } else if (timestamp.equals(dTimestamp)) {
            initDadapter((DistrictList) obj);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here leaves without
        // a result.
        finish();
    }
}
