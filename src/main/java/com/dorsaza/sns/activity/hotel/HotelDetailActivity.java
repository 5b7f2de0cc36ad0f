/*
 * Shows one hotel's details for a chosen stay and sends the user on to its images, map, date
 * picker, phone and booking screens. initView binds the views and registers with EventBus, then
 * getExtra reads the hotel id, the dates and fallback coordinates from the intent, and calls
 * setDate and getHotelDetail. The POST response fills the shared detail field, which
 * displayHotelDetail, the click handlers and the room popup all read afterwards. New dates from
 * the calendar screen go through the same setDate then getHotelDetail pair. A HotelOrder event
 * closes the screen, and onDestroy unregisters from EventBus.
 */
package com.dorsaza.sns.activity.hotel;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.CalendarPickerActivity;
import com.dorsaza.sns.activity.ImagePagerActivity;
import com.dorsaza.sns.activity.MapActivity;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.adapter.hotel.RoomAdapter;
import com.dorsaza.sns.adapter.hotel.ServiceAdapter;
import com.dorsaza.sns.bean.hotel.Facility;
import com.dorsaza.sns.bean.hotel.HotelDetail;
import com.dorsaza.sns.bean.hotel.HotelOrder;
import com.dorsaza.sns.bean.hotel.Room;
import com.dorsaza.sns.bean.hotel.Service;
import com.dorsaza.sns.callback.OnViewClickListener;
import com.dorsaza.sns.net.volley.IpiaoRequestListener;
import com.dorsaza.sns.net.volley.IpiaoResponse;
import com.dorsaza.sns.others.ImgLoader;
import com.dorsaza.sns.utils.TimeUtils;
import com.dorsaza.sns.utils.Util;
import com.dorsaza.sns.utils.ViewUtil;
import com.dorsaza.sns.widget.BaseTextView;
import com.dorsaza.sns.widget.RoomPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>酒店详情Activity</b>
 * </p>
 */
public class HotelDetailActivity extends AppActivity implements OnViewClickListener<Room> {

    /**
     * Request code passed to CalendarPickerActivity and matched in onActivityResult to read the
     * chosen dates back.
     */
    private static final int REQ_CODE_CALENDAR = 1000;

    private ImageView ivImg;
    private ImageView ivBack;
    private ImageView ivShare;
    private TextView tvComment;
    private TextView tvImages;
    private ImageView ivAddress;
    private TextView tvAddress;
    private TextView tvName;
    private TextView tvRoomTag;
    private TextView tvScore;
    private BaseTextView tvDate;
    private BaseTextView tvDateSelect;
    private ListView lvRoom;

    private ListView lvService;
    private LinearLayout llService;
    private TextView tvAllFacility;

    private TextView tvPhone;
    private TextView tvRooms;
    private TextView tvDetail;
    private TextView tvReportError;

    private RoomPopupWindow mWindow;
    /**
     * Handed to serviceAdapter in initView; subService clears it at the start of each load.
     */
    private List<Service> services = new ArrayList<>();
    private ServiceAdapter serviceAdapter;
    /**
     * Last hotel parsed from the server; null until the first successful response. subService also
     * stores the hidden services and the flattened facility list on it.
     */
    private HotelDetail detail;
    /**
     * Hotel id from the intent, sent as "aid" in every detail request and passed on to the booking
     * screen.
     */
    private String aid;
    /**
     * Check-in and check-out as epoch millis; 0 means not supplied, and getExtra then replaces
     * both. setDate keeps these fields in step with the date label.
     */
    private long startTime = 0, endTime = 0;

    /**
     * Coordinates from the intent, used by getLatLng only when the hotel itself has no complete
     * pair.
     */
    private String lat, lng;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel_detail;
    }

    @Override
    protected void onBindActionBar(ActionBar actionBar) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ivImg = getViewById(R.id.iv_img);
        ivBack = getViewById(R.id.iv_back);
        ivShare = getViewById(R.id.iv_share);
        tvComment = getViewById(R.id.tv_comment);
        tvImages = getViewById(R.id.tv_images);
        ivAddress = getViewById(R.id.iv_address);
        tvAddress = getViewById(R.id.tv_address);
        tvName = getViewById(R.id.tv_name);
        tvRoomTag = getViewById(R.id.tv_room_tag);
        tvScore = getViewById(R.id.tv_score);

        tvDate = getViewById(R.id.tv_date);
        tvDateSelect = getViewById(R.id.tv_date_select);

        lvRoom = getViewById(R.id.lv_room);

        lvService = getViewById(R.id.lv_service);

        tvPhone = getViewById(R.id.tv_phone);

        tvRooms = getViewById(R.id.tv_rooms);
        tvDetail = getViewById(R.id.tv_detail);
        tvReportError = getViewById(R.id.tv_report_error);
        tvAllFacility = getViewById(R.id.tv_all_facility);
        llService = getViewById(R.id.ll_service);

        // The adapter is created before any data arrives, so the service list starts empty.
        serviceAdapter = new ServiceAdapter(this, services);
        lvService.setAdapter(serviceAdapter);

        tvPhone.setOnClickListener(this);
        tvDateSelect.setOnClickListener(this);
        tvReportError.setOnClickListener(this);
        tvAllFacility.setOnClickListener(this);
        ivImg.setOnClickListener(this);
        tvImages.setOnClickListener(this);
        ivAddress.setOnClickListener(this);

        // One popup is reused for every room; its clicks come back through onViewClick, the same
        // as clicks from the room rows.
        mWindow = new RoomPopupWindow(this);
        mWindow.setOnViewClickListener(this);

        // Registration is what lets onEventMainThread(HotelOrder) fire; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Runs last so that tvDate and the other views exist before setDate and the request use
        // them.
        getExtra();
    }

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            aid = bundle.getString("KEY_AID");
            startTime = bundle.getLong("KEY_START_TIME", 0);
            endTime = bundle.getLong("KEY_END_TIME", 0);
            lat = bundle.getString("KEY_LAT");
            lng = bundle.getString("KEY_LNG");
        } else {
            defaultFinish();
        }

        // 设置默认值
        if (startTime == 0 || endTime == 0) {
            // If either time is 0, both are reset to a one-night stay: check-in at the current
            // moment and check-out exactly one calendar day later.
            Calendar calendar = Calendar.getInstance();
            startTime = calendar.getTimeInMillis();
            calendar.add(Calendar.DATE, 1);
            endTime = calendar.getTimeInMillis();
        }

        // The label is set before the request, so it shows while the detail loads.
        setDate(startTime, endTime);

        getHotelDetail();
    }

    /**
     * Stores the dates and builds the label "MM月dd日 weekday/MM月dd日 weekday". Calendar.DAY_OF_WEEK
     * runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives getWeek an index from 0 to 6.
     * Example: check-in today and check-out tomorrow gives the check-in month and day with 今天, a
     * slash, then the check-out month and day with getWeek's text for that day.
     */
    private void setDate(long checkin, long checkout) {
        this.startTime = checkin;
        this.endTime = checkout;

        StringBuilder date = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        // Today's date. Below, it is compared with the check-in's whole date to decide whether to
        // label it 今天.
        String today = TimeUtils.getDateString(calendar.getTimeInMillis());
        // The same Calendar is moved from now to the check-in time so its weekday can be read.
        calendar.setTimeInMillis(checkin);
        String checkinDay = TimeUtils.getDateString(checkin);
        date.append(TimeUtils.getDateStringByFormat(checkin, "MM月dd日")).append(" ");
        date.append(today.equals(checkinDay) ? "今天" : TimeUtils.getWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1));
        date.append("/");

        calendar.setTimeInMillis(checkout);
        date.append(TimeUtils.getDateStringByFormat(checkout, "MM月dd日")).append(" ");
        date.append(TimeUtils.getWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1));

        // 设置到控件中
        tvDate.setText(date.toString());
    }

    /**
     * Shows a progress dialog and posts the hotel id with both dates as date strings. On success
     * the parsed result replaces detail and the screen is redrawn; on failure the server's message
     * is shown and the screen closes.
     */
    private void getHotelDetail() {
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        params.put("start_date", TimeUtils.getDateString(startTime));
        params.put("end_date", TimeUtils.getDateString(endTime));

        doPost("http://www.hotel-app.example/api/app/hotelDetail.php", params, new IpiaoRequestListener() {
            @Override
            public void onFinish(IpiaoResponse response) {
                dismissDialog();
                if (response.isSuccess()) {
                    // Replaces any earlier detail, so after a date change the rooms and services
                    // shown come from the new response.
                    detail = response.readObject(HotelDetail.class);

                    displayHotelDetail();
                } else {
                    showToastShort(response.getMessage());
                    defaultFinish();
                }
            }
        });
    }

    /**
     * Closes the screen when parsing gave null; otherwise fills the text views, the room list and
     * the service section from detail.
     */
    private void displayHotelDetail() {
        if (detail == null) {
            defaultFinish();

        } else {
            // 大图展示
            List<String> imgs = detail.getImgs_list();
            if (!isEmpty(imgs)) {
                // Only the first image is shown as the header; tapping it opens the whole list in
                // onClick.
                ImgLoader.showImg(imgs.get(0), ivImg);
            }

            // ----------------- 设置数据 -------------------
            tvName.setText(detail.getTitle());
            tvAddress.setText(detail.getAddress());
            // Each value is printed through %s, so whatever the getter returns appears as text
            // followed by its unit.
            tvScore.setText(String.format("%s分", detail.getScore()));
            tvImages.setText(String.format("%s张", detail.getImgs_count()));
            tvComment.setText(String.format("%s条", detail.getFb_count()));
            tvRooms.setText(String.format("店间数：%s间", detail.getRoom_count()));
            tvPhone.setText(String.format("酒店电话：%s", detail.getTel()));
            tvDetail.setText(detail.getDetail());

            // ---------------- 设置房间列表 ----------------
            List<Room> rooms = detail.getRoom_list();
            if (!isEmpty(rooms)) {
                lvRoom.setVisibility(View.VISIBLE);
                RoomAdapter adapter = new RoomAdapter(this, rooms);
                // Book and room-detail clicks in a row come back to this activity's onViewClick.
                adapter.setOnViewClickListener(this);
                lvRoom.setAdapter(adapter);
                // Called after setAdapter, because the height is worked out from the adapter's
                // rows.
                ViewUtil.setListViewHeightBasedOnChildren(lvRoom);
            } else {
                // With no rooms the list is hidden rather than shown empty.
                lvRoom.setVisibility(View.GONE);
            }

            // ---------------- 设置服务列表 ----------------
            List<Service> allServices = detail.getFac_serv();
            subService(allServices);
        }
    }

    /**
     * Shows at most the first two services and keeps the rest on detail for the tv_all_facility
     * expand. Example: 5 services shows rows 0 and 1, stores 2 to 4 as remaining and shows the
     * link; 2 services shows both and hides the link. It also gathers the facilities of every
     * service, hidden ones included, onto detail.
     */
    private void subService(List<Service> allServices) {
        services.clear();
        if (!isEmpty(allServices)) {
            lvService.setVisibility(View.VISIBLE);
            llService.setVisibility(View.VISIBLE);

            int size = allServices.size();
            if (size > 2) {
                // subList is a view backed by allServices, not a separate copy.
                List<Service> shownServices = allServices.subList(0, 2);
                serviceAdapter.addDatas(shownServices);

                List<Service> remainServ = new ArrayList<>();
                for (int i = 2; i < size; i++) {
                    remainServ.add(allServices.get(i));
                }
                detail.setRemainService(remainServ);
                tvAllFacility.setVisibility(View.VISIBLE);
            } else {
                serviceAdapter.addDatas(allServices);
                tvAllFacility.setVisibility(View.GONE);
            }

            // ------------- 展开设施列表 --------------
            List<Facility> facilities = new ArrayList<>();
            for (Service service : allServices) {
                facilities.addAll(service.getList());
            }
            detail.setFacilities(facilities);

            ViewUtil.setListViewHeightBasedOnChildren(lvService);

        } else {
            // A null or empty service list hides the whole section.
            llService.setVisibility(View.GONE);
            lvService.setVisibility(View.GONE);
        }
    }

    /**
     * 获取位置界面所需的参数
     */
    private Bundle getLatLng() {
        // Returns the extras for MapActivity, or null after showing a toast. The hotel's own
        // coordinates win; the intent's pair is used only when the hotel's lat or lng is empty,
        // and both values of a pair must be non-empty for it to count.
        Bundle bundle = null;
        if (detail == null) {
            showToastShort(getString(R.string.map_latlng_error));

        } else {
            String hLat = detail.getLat();
            String hLng = detail.getLng();
            // 直接获取酒店的经纬度
            if (!TextUtils.isEmpty(hLat) && !TextUtils.isEmpty(hLng)) {
                bundle = new Bundle();
                bundle.putString("KEY_LNG", hLng);
                bundle.putString("KEY_LAT", hLat);
                bundle.putString("KEY_TITLE", detail.getTitle());
                bundle.putString("KEY_ADDRESS", detail.getAddress());

            } else if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                bundle = new Bundle();
                bundle.putString("KEY_LNG", lng);
                bundle.putString("KEY_LAT", lat);
                bundle.putString("KEY_TITLE", detail.getTitle());
                bundle.putString("KEY_ADDRESS", detail.getAddress());

            } else {
                showToastShort(getString(R.string.map_latlng_error));
            }
        }

        return bundle;
    }

    @Override
    public void onBackward(View view) {
        super.onBackward(view);
        defaultFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img:
            case R.id.tv_images: {
                // 获取图片集合
                List<String> imgs = detail.getImgs_list();
                if (!isEmpty(imgs)) {
                    ImagePagerActivity.browseArrayListImages(this, (ArrayList<String>) imgs, 0);
                }
            }
            break;

            case R.id.iv_address: {
                Bundle bundle = getLatLng();
                if (bundle != null) {
                    gotoActivity(MapActivity.class, bundle);
                }
            }
            break;

            case R.id.tv_date_select: {
                Bundle bundle = new Bundle();
                bundle.putLong("KEY_START_TIME", startTime);
                bundle.putLong("KEY_END_TIME", endTime);
                // Passes the current dates so the picker opens on them; the result comes back to
                // onActivityResult under REQ_CODE_CALENDAR.
                gotoActivityForResult(CalendarPickerActivity.class, bundle, REQ_CODE_CALENDAR);
            }
            break;

            case R.id.tv_all_facility: {
                List<Service> remainServ = detail.getRemainService();
                if (!isEmpty(remainServ)) {
                    // Appends the hidden services after the two already shown, recomputes the
                    // height, then hides the link so the same services cannot be appended a second
                    // time.
                    serviceAdapter.addDatas(remainServ);
                    ViewUtil.setListViewHeightBasedOnChildren(lvService);
                    tvAllFacility.setVisibility(View.GONE);
                }
            }
            break;

            case R.id.tv_phone: {
                // Dials the hotel's number from the loaded detail.
                Util.callPhoneNum(this, detail.getTel());
            }
            break;
        }
    }

    @Override
    public void onViewClick(View view, Room room, int position) {
        switch (view.getId()) {
            case R.id.ll_pay:
            case R.id.btn_book: {
                // 跳转到预定界面
                Bundle bundle = new Bundle();
                bundle.putString("KEY_AID", aid);
                bundle.putLong("KEY_START_TIME", startTime);
                bundle.putLong("KEY_END_TIME", endTime);
                bundle.putParcelable("KEY_HOTEL_ROOM", room);
                bundle.putParcelable("KEY_HOTEL_DETAIL", detail);
                gotoActivity(HotelBookActivity.class, bundle);
            }
            break;

            case R.id.ll_room:
                // position picks which room of detail the popup describes.
                mWindow.showDetail(view, detail, position);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the dates and the loaded detail untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_CALENDAR: {
                    if (data != null) {
                        long start = data.getLongExtra("KEY_START_TIME", 0);
                        long end = data.getLongExtra("KEY_END_TIME", 0);
                        // setDate runs first because getHotelDetail reads startTime and endTime
                        // from the fields it updates.
                        setDate(start, end);
                        getHotelDetail();
                    }
                }
                break;
            }
        }
    }

    /**
     * 收到订单事件，则关闭此界面
     */
    public void onEventMainThread(HotelOrder order) {
        // Any HotelOrder posted on the EventBus closes this screen; it is delivered on the main
        // thread.
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no further events reach the finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
