/*
 * Collects hotel search criteria (city, stay dates, keyword and a star/price filter) into the
 * shared ContentValues params and hands them to the hotel list screen. Each picker writes its own
 * keys. The city is read from shared preferences on each onResume, dates and keyword come back
 * through onActivityResult, and the star/price dialog updates params in its listener. The check-in
 * and check-out times in milliseconds are also kept in fields, so they can go to the calendar
 * picker and, alongside params, to HotelsActivity when search is pressed. The screen opens with a
 * one-night stay starting now.
 */
package com.dorsaza.sns.activity.hotel;

import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.CalendarPickerActivity;
import com.dorsaza.sns.activity.CitiesActivity;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.utils.TimeUtils;
import com.dorsaza.sns.widget.StarPricelDialog;

import java.util.Calendar;
import java.util.Date;

public class HotelSearchActivity extends AppActivity {
    /**
     * Request codes that tell the calendar and keyword results apart in onActivityResult.
     */
    private static final int REQ_CODE_CALENDAR = 1000;
    private static final int REQ_CODE_KEYWORD = 1001;

    private TextView tvCheckinDay;
    private TextView tvCheckinMonthWeek;
    private TextView tvCheckoutDay;
    private TextView tvCheckoutMonthWeek;

    private TextView tvCity;
    private TextView tvKeyword;
    private TextView tvStartLevel;
    private StarPricelDialog dialog;
    // 入住时间
    private long startTime = 0;
    // 结束时间
    private long endTime = 0;

    // 搜索参数
    private ContentValues params = new ContentValues();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel_search;
    }

    @Override
    protected void onBindActionBar(ActionBar bar) {
        setBackwardText(R.string.tv_hotel_book);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvCheckinDay = getViewById(R.id.tv_checkin_day);
        tvCheckinMonthWeek = getViewById(R.id.tv_checkin_month_week);
        tvCheckoutDay = getViewById(R.id.tv_checkout_day);
        tvCheckoutMonthWeek = getViewById(R.id.tv_checkout_month_week);
        tvCity = getViewById(R.id.tv_city);
        tvKeyword = getViewById(R.id.tv_keyword);
        tvStartLevel = getViewById(R.id.tv_start_level);

        tvCity.setOnClickListener(this);
        tvKeyword.setOnClickListener(this);
        tvStartLevel.setOnClickListener(this);
        getViewById(R.id.ll_date).setOnClickListener(this);
        getViewById(R.id.btn_search).setOnClickListener(this);

        // 默认入住一晚
        Calendar c  = Calendar.getInstance();
        // Default stay runs from now to the same time tomorrow. setDate then fills both date
        // panels and the start_date/end_date params before the user touches anything.
        Date begin = c.getTime();
        c.add(Calendar.DATE, 1);
        Date end = c.getTime();
        setDate(begin.getTime(), end.getTime());

        dialog = new StarPricelDialog(this);
        dialog.setOnStarPriceListener(new StarPricelDialog.OnStarPriceListener() {
            @Override
            public void onEnsure(SparseArray<Integer> starLevel, int minPrice) {
                StringBuilder builder = new StringBuilder();
                int size = starLevel.size();
                // min_price is always written, even as "0". The "star" key is removed when nothing
                // is selected.
                params.put("min_price", String.valueOf(minPrice));
                if(0 != size) {
                    params.put("star", String.valueOf(starLevel.valueAt(0)));
                } else {
                    params.remove("star");
                }

                // With no star and a zero price, the label shows the gray unlimited text and
                // returns early. Any other mix is built below and turned black; for example, no
                // star with minPrice 300 gives 不限星级、￥300元以上.
                if(0 == size && minPrice == 0) {
                    tvStartLevel.setTextColor(getResources().getColor(R.color.gray5));
                    String unlimit = getResources().getString(R.string.tv_unlimit_level);
                    builder.append(unlimit);
                    tvStartLevel.setText(builder);
                    return;
                }

                if(0 == size && minPrice != 0) {
                    builder.append("不限星级、");
                    builder.append("￥").append(minPrice).append("元以上");
                } else if (0 != size && minPrice == 0){
                    builder.append(toStarLevelStr(starLevel));
                    builder.append("、不限价格");
                } else {
                    builder.append(toStarLevelStr(starLevel)).append("、");
                    builder.append("￥").append(minPrice).append("元以上");
                }

                tvStartLevel.setText(builder.toString());
                tvStartLevel.setTextColor(Color.BLACK);
            }
        });
    }

    /**
     * Joins the names of the selected keys with 、. Each key indexes the star_level string array,
     * so it must lie within that array. For example, keys 2 and 4 give starNames[2]、starNames[4].
     */
    private StringBuilder toStarLevelStr(SparseArray<Integer> starLevel) {
        String[] starNames = getResources().getStringArray(R.array.star_level);
        StringBuilder result = new StringBuilder();
        int size = starLevel.size();
        for (int i = 0; i < size; i++) {
            int star = starLevel.keyAt(i);
            result.append(i > 0 ? "、" : "");
            result.append(starNames[star]);
        }
        return result;
    }

    private void setDate(long start, long end) {
        // A zero time, which onActivityResult passes when the picker omits an extra, leaves the
        // previous dates and params untouched.
        if(0 == start || 0 == end) return;

        startTime = start;
        endTime = end;

        Date checkin = new Date(start);
        Date checkout = new Date(end);

        Calendar c = Calendar.getInstance();
        c.setTime(checkin);
        String checkinDay = String.valueOf(c.get(Calendar.DATE));
        // Calendar.MONTH is zero-based
        String checkInMonth = String.valueOf(c.get(Calendar.MONTH) + 1) + "月";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the minus one hands
        // TimeUtils.getWeek 0 to 6.
        String checkinWeek = TimeUtils.getWeek(c.get(Calendar.DAY_OF_WEEK) - 1);

        tvCheckinDay.setText(checkinDay);
        tvCheckinMonthWeek.setText(checkInMonth + "\n" + checkinWeek);

        c.setTime(checkout);
        String checkoutDay = String.valueOf(c.get(Calendar.DATE));
        String checkoutMonth = String.valueOf(c.get(Calendar.MONTH) + 1) + "月";
        String checkoutWeek = TimeUtils.getWeek(c.get(Calendar.DAY_OF_WEEK) - 1);
        // The slash prefix makes the checkout day read as the second half of the range shown
        // beside the check-in day.
        tvCheckoutDay.setText("/"+checkoutDay);
        tvCheckoutMonthWeek.setText(checkoutMonth + "\n" + checkoutWeek);

        // Both params use TimeUtils.getDateString, so the search gets the same two instants shown
        // in the panels.
        params.put("start_date", TimeUtils.getDateString(start));
        params.put("end_date", TimeUtils.getDateString(end));
    }

    private void switchTextColorGray(TextView t,String str) {
        switchTextStatus(t, str, R.color.gray5);
    }

    private void switchTextColorBlack(TextView t,String str) {
        switchTextStatus(t, str, R.color.black);
    }

    /**
     * Sets the text and color together; gray marks a placeholder and black a chosen value.
     */
    private void switchTextStatus(TextView t, String text, int colorId) {
        t.setText(text);
        t.setTextColor(getResources().getColor(colorId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The city screen is opened with gotoActivity, not for a result, so the choice is picked
        // up here from preferences each time this screen returns.
        String id = SPUtil.get(this, "hotel_city_id", "");
        String name = SPUtil.get(this, "hotel_city_name", "");
        onSelectedCity(id, name);
    }

    private void onSelectedCity(String id, String name) {
        // Both id and name must be non-empty. Otherwise the gray placeholder is shown, while any
        // city_id already in params stays as it is.
        if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
            tvCity.setTag(id);
            params.put("city_id", id);
            switchTextColorBlack(tvCity, name);
        } else {
            switchTextColorGray(tvCity, "城市");
        }
    }

    @Override
    public void onBackward(View v) {
        super.onBackward(v);
        defaultFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                Bundle extra = new Bundle();
                extra.putString(CitiesActivity.extra_city_option, "hotel");
                gotoActivity(CitiesActivity.class, extra);
                break;
            case R.id.ll_date:
                Bundle bundle = new Bundle();
                // The current times are passed so the calendar can open on the selected range.
                bundle.putLong("KEY_START_TIME", startTime);
                bundle.putLong("KEY_END_TIME", endTime);
                gotoActivityForResult(CalendarPickerActivity.class, bundle, REQ_CODE_CALENDAR);
                break;
            case R.id.tv_keyword:
                Bundle data = new Bundle();
                // The current keyword, or null when none is set, is passed so the keyword screen
                // can prefill it.
                String keyword = params.getAsString("keyword");
                data.putString("KEY_KEYWORD", keyword);
                gotoActivityForResult(HotelKeywordActivity.class, data, REQ_CODE_KEYWORD);
                break;
            case R.id.tv_start_level:
                dialog.show();
                break;
            case R.id.btn_search:
                Bundle args = new Bundle();
                args.putLong("KEY_START_TIME", startTime);
                args.putLong("KEY_END_TIME", endTime);
                // ContentValues is Parcelable, so the whole param set travels in one extra, with
                // the raw times sent separately.
                args.putParcelable("KEY_HOTEL_PARAMS", params);
                gotoActivity(HotelsActivity.class, args);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, leave all criteria unchanged.
        if(RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQ_CODE_CALENDAR:
                    if(null == data) break;
                    long start = data.getLongExtra("KEY_START_TIME", 0L);
                    long end = data.getLongExtra("KEY_END_TIME", 0L);
                    setDate(start, end);
                    break;
                case REQ_CODE_KEYWORD:
                    String keyword = data.getStringExtra("KEY_KEYWORD");
                    // An empty keyword clears the filter and restores the gray hint text.
                    if(TextUtils.isEmpty(keyword)) {
                        String hint = getString(R.string.hint_hotel);
                        switchTextColorGray(tvKeyword, hint);
                        params.remove("keyword");
                    } else {
                        switchTextColorBlack(tvKeyword, keyword);
                        params.put("keyword", keyword);
                    }
                    break;
            }
        }
    }
}
