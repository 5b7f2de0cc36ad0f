/*
 * Lets the user pick a city, either from a lettered list with a side index or by typing a search,
 * and returns it to the caller. onCreate reads the filter option and starts a location client. The
 * first location callback, whether or not it succeeded, posts the city request with that option.
 * The response callback stops location, stores the CitiesList, matches the located city against it
 * and builds the adapter. A chosen city is saved to preferences, with hotel keys for the hotel
 * option and general keys otherwise, and returned as the result extra before the activity
 * finishes.
 */
package com.dorsaza.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseHttpTaskActivity;
import com.dorsaza.sns.adapter.home.CitiesAdapter;
import com.dorsaza.sns.adapter.home.SearchCityAdapter;
import com.dorsaza.sns.bean.location.CitiesList;
import com.dorsaza.sns.bean.location.City;
import com.dorsaza.sns.callback.OnViewClickListener;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.net.volley.VolleyHttpClient;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.ToastUtil;
import com.dorsaza.sns.utils.ViewUtil;
import com.dorsaza.sns.widget.MySideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitiesActivity extends BaseHttpTaskActivity {
    private TextView title;
    private ImageView btnBack;

    private EditText searchText;
    private ListView listView;
    private MySideBar sideBar;
    private TextView tag;
    private TextView loading;
    private TextView tipsText;
    private ListView searchListView;

    /**
     * Holds the list from the server; stays null until a request succeeds, and searching and the
     * side index both read it.
     */
    private CitiesList citiesList;

    /**
     * One shared instance, so removeCallbacks in the side-bar listener can cancel an already
     * posted hide before posting it again.
     */
    private HideOverlayTask hideOverlayTask = new HideOverlayTask();
    private CitiesAdapter adapter;
    /**
     * Starts as a new City holding only a name from the location result; checkLocateCity may swap
     * it for the matching object from citiesList.
     */
    private City locateCity;// 定位到的城市
    private SearchCityAdapter searchAdapter;
    private List<City> searchCities;//搜索到的城市
    public static String extra_selected_city = "extra_selected_city";
    /**
     * Its value is also sent to the server as the "op" parameter, and OPTION_HOTEL switches the
     * preference keys used in onSelectedCity.
     */
    public static String extra_city_option = "extra_city_option";// 传入参数用于区分过滤哪些城市可选

    private VolleyHttpClient httpClient;

    private LocationClient locationClient;
    private LocationListener locationListener;

    private String option;
    public static final String OPTION_ALL = "all";
    public static final String OPTION_MOVIE = "movie";
    public static final String OPTION_HOTEL = "hotel";
    public static final String OPTION_SHOW = "show";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);
        option = getIntent().getStringExtra(extra_city_option);
        httpClient = new VolleyHttpClient(this);
        // A missing or empty extra falls back to OPTION_ALL, so getCities always posts a non-empty
        // "op".
        if(TextUtils.isEmpty(option)){
            option = OPTION_ALL;
        }
        // Views must be found before setListener and the title call use them, and before
        // initLocation, whose callbacks touch them.
        findView();
        setListener();
        title.setText("选择城市");
        initLocation();
    }

    private void findView() {
        listView = (ListView) findViewById(R.id.listView);
        searchListView = (ListView) findViewById(R.id.searchListView);
        searchText = (EditText) findViewById(R.id.searchText);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        title = (TextView) findViewById(R.id.title);
        loading = (TextView) findViewById(R.id.loading);
        tipsText = (TextView) findViewById(R.id.tipsText);
        tag = (TextView) findViewById(R.id.tag);
        sideBar = (MySideBar) findViewById(R.id.sideBar);
    }

    private void setListener() {
        btnBack.setOnClickListener(this);

        sideBar.setOnTouchingLetterChangedListener(new MySideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(final String s) {
                // Single-letter entries are shown as they are; any longer entry shows "#".
                tag.setText(s.length() == 1 ? s : "#");
                tag.setVisibility(View.VISIBLE);
                // Cancelling the pending hide and posting it again keeps the overlay visible until
                // one second after the last letter change.
                handler.removeCallbacks(hideOverlayTask);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(hideOverlayTask, 1000);
                // 判断选中的字母在ListView出现的位置
                if (alphaIndexer(s) > 0) {
                    // alphaIndexer returns 0 both when no head matches and when the first head
                    // matches, so in both cases the list does not scroll. Otherwise the list
                    // scrolls to the row just before the index: a match at head 3 gives
                    // setSelection(2).
                    int position = alphaIndexer(s)- 1;
                    try {
                        listView.setSelection(position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                City selectedCity = (City) adapter.getItem(position);
                onSelectedCity(selectedCity);
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                City city = searchAdapter.getItem(position);
                onSelectedCity(city);
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                onSearchTextChanged(editable.toString());
            }
        });
    }

    /**
     * A null city is ignored and the activity stays open; otherwise the keyboard is hidden before
     * finish so it is not left showing.
     */
    private void onSelectedCity(City city){
        if (city != null) {
            Intent intent = new Intent();
            if(TextUtils.equals(OPTION_HOTEL, option)){
                SPUtil.set(CitiesActivity.this, "hotel_city_id", city.getId());
                SPUtil.set(CitiesActivity.this, "hotel_city_name", city.getName());
            }else{
                SPUtil.set(CitiesActivity.this, "city_id", city.getId());
                SPUtil.set(CitiesActivity.this, "city_name", city.getName());
            }
            intent.putExtra(extra_selected_city, city);
            setResult(RESULT_OK, intent);
            ViewUtil.hideKeyboard(searchText);
            finish();
        }
    }

    /**
     * Builds a new CitiesAdapter each time, which needs citiesList set and locateCity already
     * checked, then hides the loading and tip views and shows the list and side bar. Clicks on
     * views inside adapter rows go through the same onSelectedCity path as row clicks.
     */
    private void initAdapter(){
        tipsText.setText("");
        tipsText.setVisibility(View.GONE);
        adapter = new CitiesAdapter(CitiesActivity.this, citiesList, locateCity);
        listView.setAdapter(adapter);
        loading.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
        adapter.setOnViewClickListener(new OnViewClickListener<City>() {
            @Override
            public void onViewClick(View view, City city, int position) {
                onSelectedCity(city);
            }
        });
    }

    @Override
    public void onTaskFail(String url, String errMsg, String tag) {
        super.onTaskFail(url, errMsg, tag);
        tipsText.setText("没有相关城市");
        stopLocation();
    }

    @Override
    public void onTaskSuc(String url, Object result, String tag) {
        super.onTaskSuc(url, result, tag);
        citiesList = (CitiesList) result;
        checkLocateCity();
        initAdapter();
        searchText.setEnabled(true);
        stopLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:finish();break;
        }
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    /**
     * The null check lets this run from any of its callers, including onDestroy after a request
     * has already stopped location; nulling the field makes later calls do nothing.
     */
    private void stopLocation(){
        if(locationClient != null){
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * The listener must be registered and options set before start, or the first results would
     * arrive without the listener or with default options.
     */
    private void initLocation(){
        locationClient = new LocationClient(this);
        locationListener = new LocationListener();
        locationClient.registerLocationListener(locationListener);
        setLocationOption();
        locationClient.start();
    }

    /**
     * 设置定位参数
     */
    private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02
        // With a 1000 ms span the client keeps reporting until stopLocation runs in the request
        // callback.
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setPriority(2);
        // Address information is what fills location.getCity(), which the listener checks before
        // using the city name.
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要
        option.setIsNeedLocationDescribe(false);//可选，是否需要位置描述信息，默认是不需要，如果设置为true，定位成功后，可以在BDLocation里得到位置描述
        option.setIsNeedLocationPoiList(true);//可选，是否需要周边POI信息，默认是不需要，如果设置为true，
        // 则可以在BDLocation里得到周边的POI信息。
        // POI信息包含POI ID，名称等，但是不包括POI的类型，类型需要自己解析。
        // 目前只有在网络定位结果中才会分析适配POI信息，如果是GPS等其他定位结果，不会分析并适配地址位置信息
        locationClient.setLocOption(option);
    }

    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fresh City is made on every callback, so a name left by an earlier callback never
            // carries over.
            locateCity = new City();
            if(location != null && location.getCity() != null){
                SPUtil.set(CitiesActivity.this, "baodu_lon", location.getLongitude() + "");
                SPUtil.set(CitiesActivity.this, "baodu_llat", location.getLatitude() + "");
                Log.d("location city", location.getCity());
                // Strips "市" so the name can equal the list's names exactly, for example "上海市"
                // becomes "上海".
                locateCity.setName(location.getCity().replace("市", ""));
                getCities();
            }else{
                locateCity.setName("定位失败");
                getCities();
            }
        }
    }

    /**
     * Replaces the name-only locateCity with the first list entry whose name matches exactly,
     * which brings in that entry's id. With no match the object keeps no id, so the empty-id check
     * renames it to the failure text. A name that is already the failure text is handled the same
     * way, unless a list entry has that name.
     */
    private void checkLocateCity(){
        for(int i = 0; i < citiesList.getCity_character().getAll().size(); i ++){
            if(locateCity.getName().equals(citiesList.getCity_character().getAll().get(i).getName())){
                 this.locateCity = citiesList.getCity_character().getAll().get(i);
                 break;
            }
        }

        // 如果不在所属要显示的城市中，则不显示实际的定位城市
        if(TextUtils.isEmpty(locateCity.getId())){
            locateCity.setName("定位失败");
        }
    }

    /**
     * 城市搜索
     * @param text
     */
    private void onSearchTextChanged(String text){
        // Clearing the field brings back the full list and side bar and hides the keyboard,
        // leaving no stale search results on screen.
        if(TextUtils.isEmpty(text)){
            searchListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            ViewUtil.hideKeyboard(searchText);
            return;
        }
        // Each change rebuilds the result list and adapter from scratch, so results never mix with
        // those of earlier text.
        searchAdapter = null;
        searchCities = null;
        searchCities = new ArrayList<>();
        for(City c : citiesList.getCity_character().getAll()) {
            // Together the two indexOf tests mean "name contains text". The second test matches a
            // case-insensitive equal letter: "b" matches a city whose character is "B", and "京"
            // matches "北京".
            if(c.getName().indexOf(text) == 0 || c.getName().indexOf(text) > 0 ||
                    c.getCharacter().equalsIgnoreCase(text)){
                searchCities.add(c);
            }
        }

        // With no matches the full list stays on screen and a toast explains why, instead of
        // showing an empty result list.
        if(searchCities.size() > 0){
            searchAdapter = new SearchCityAdapter(CitiesActivity.this);
            for(City sc : searchCities) {
                searchAdapter.add(sc);
            }
            searchListView.setAdapter(searchAdapter);
            searchListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            sideBar.setVisibility(View.GONE);
        }else{
            searchListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            ToastUtil.getInstance(CitiesActivity.this).show("没有找到相关城市");
        }
    }

    // 单独获取城市
    private void getCities(){
        Map<String, String> params = new HashMap<>();
        params.put("op", option);
        httpClient.post("http://www.ticketapp.example/api/app/city.php",
                params, new IpiaoRequestListener() {

                    @Override
                    public void onFinish(IpiaoResponse response) {
                        // Stops location before handling the response, so later location callbacks
                        // cannot post another request.
                        stopLocation();
                        if (response.isSuccess()) {
                            try {
                                CitiesList tempCities = response.readObject(CitiesList.class);
                                if(tempCities == null){
                                    onEmptyList();
                                }else{
                                    citiesList = tempCities;
                                    checkLocateCity();
                                    initAdapter();
                                    searchText.setEnabled(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onEmptyList();
                            }
                        } else {
                            onEmptyList();
                        }
                    }
                });
    }

    /**
     * Leaves the list and side bar as they were and only swaps the loading indicator for the
     * message.
     */
    private void onEmptyList(){
        loading.setVisibility(View.GONE);
        tipsText.setText("没有相关城市");
        tipsText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the index of the first head starting with s, or 0 when none does. For heads ["热门",
     * "A", "B"], "B" gives 2; "热" gives 0, the same as no match.
     */
    public int alphaIndexer(String s) {
        int position = 0;
        for(int i = 0; i < citiesList.getHeadList().size(); i++) {
            String value = citiesList.getHeadList().get(i);
            if (value.startsWith(s)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Posted to the handler, so it runs on the UI thread.
     */
    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            tag.setVisibility(View.GONE);
        }
    }
}
