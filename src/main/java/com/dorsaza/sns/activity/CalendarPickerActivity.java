/*
 * Lets the user pick a check-in and check-out range from today through six months ahead. Start and
 * end times can arrive as millisecond extras. They are preselected only if both are present and
 * inside the window; otherwise today and tomorrow are preselected. Once the selection holds more
 * than one date, the first and last dates are returned as "KEY_START_TIME" and "KEY_END_TIME" with
 * RESULT_OK and the activity finishes.
 */
package com.dorsaza.sns.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.utils.TimeUtils;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CustomDecorator;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPickerActivity extends AppActivity {

    private CalendarPickerView cpvCalendar;
    /**
     * Also used as a scratch calendar while preselecting dates, so it no longer means today after
     * initCalendar.
     */
    private Calendar today = Calendar.getInstance();
    private Calendar rangeTime = Calendar.getInstance();

    /**
     * Zero means the caller supplied no bound.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_picker;
    }

    @Override
    protected void onBindActionBar(ActionBar actionBar) {
    	// The default title is replaced when the caller passes "KEY_BACKWARD_TEXT".
    	setBackwardText("选择入住离店日期");
    		
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("KEY_BACKWARD_TEXT")) {
                setBackwardText(bundle.getString("KEY_BACKWARD_TEXT"));
            }
            startTime = bundle.getLong("KEY_START_TIME", 0);
            endTime = bundle.getLong("KEY_END_TIME", 0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        cpvCalendar = getViewById(R.id.cpv_calendar);

        // initCalendar reads startTime and endTime, so it depends on the extras having been read
        // in onBindActionBar first.
        initCalendar();

        cpvCalendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {

                List<Date> dateList = cpvCalendar.getSelectedDates();
                // A single tap only starts a range. The result is sent once a second date makes
                // the selection span more than one day.
                if (dateList != null && dateList.size() > 1) {

                    long start = dateList.get(0).getTime();
                    long end = dateList.get(dateList.size() - 1).getTime();

                    Intent intent = new Intent();
                    intent.putExtra("KEY_START_TIME", start);
                    intent.putExtra("KEY_END_TIME", end);

                    setResult(RESULT_OK, intent);
                    defaultFinish();
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

    }

    private void initCalendar() {

        // Moves the upper bound six months ahead. For example, a start in March gives a September
        // limit.
        rangeTime.add(Calendar.MONTH, 6);

        cpvCalendar.setCustomDayView(new DefaultDayViewAdapter());
        // This first setup is replaced by the second init below, which also applies the
        // preselected dates.
        cpvCalendar.init(today.getTime(), rangeTime.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(new Date());

        ArrayList<Date> dates = new ArrayList<>();

        // If either bound is missing or outside the window, both are ignored and today plus the
        // following day are preselected.
        if (startTime == 0 || endTime == 0
                || TimeUtils.getDateString(startTime).compareTo(TimeUtils.getDateString(today.getTimeInMillis())) < 0
                || TimeUtils.getDateString(endTime).compareTo(TimeUtils.getDateString(rangeTime.getTimeInMillis())) >= 0) {
            // Adding zero days leaves today unchanged. The next step advances it one day so the
            // second entry is tomorrow.
            today.add(Calendar.DAY_OF_MONTH, 0);
            dates.add(today.getTime());

            today.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(today.getTime());
        } else {

            // Calendar.getTime returns a new Date each call, so the two entries stay distinct even
            // though today is reused.
            today.setTimeInMillis(startTime);
            dates.add(today.getTime());
            today.setTimeInMillis(endTime);
            dates.add(today.getTime());
        }
        //初始化日历的选择日期
        cpvCalendar.init(new Date(), rangeTime.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(dates);

        CalendarCellDecorator decorator = new CustomDecorator();
        cpvCalendar.setDecorators(Arrays.asList(decorator));
    }

    @Override
    public void onBackward(View backwardView) {
        super.onBackward(backwardView);
        // Leaving through the title bar finishes without setting a result.
        defaultFinish();
    }

    @Override
    public void onClick(View view) {

    }
}
