/*
 * Shows three days of weather and two refresh bars, and starts a weather refresh when either bar's
 * refresh button is tapped. onFinishInflate looks up and stores the child views from the inflated
 * layout. onClick swaps both refresh buttons for progress indicators, then creates a
 * WeatherRefreshTask bound to this view and asks WeatherMgr to refresh.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.WeatherMgr;

/**
 * 天气刷新 view
 */
public class WeatherView extends LinearLayout implements View.OnClickListener {
    private View refreshBar1;
    private View weatherContainer;

    private TextView day1Temp;
    private TextView day1Desc;
    private ImageView day1Icon;

    private TextView day2Temp;
    private TextView day2Desc;
    private ImageView day2Icon;

    private TextView day3Temp;
    private TextView day3Desc;
    private ImageView day3Icon;

    private TextView pmValue;
    private TextView pmDesc;
    private TextView reportTime1;
    private TextView reportTime2;

    private View refreshButton1;
    private View progress1;

    private View refreshBar2;
    private View refreshButton2;
    private View progress2;

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each id is looked up inside its own bar or container. If an id is absent, the lookup
        // returns null, and the click-listener calls below throw.
        refreshBar1 = findViewById(R.id.refresh_bar1);
        pmValue = (TextView) refreshBar1.findViewById(R.id.pm_value);
        pmDesc = (TextView) refreshBar1.findViewById(R.id.pm_desc);
        reportTime1 = (TextView) refreshBar1.findViewById(R.id.weather_report_time1);
        refreshButton1 = refreshBar1.findViewById(R.id.refresh_btn1);
        progress1 = refreshBar1.findViewById(R.id.progress1);

        refreshBar2 = findViewById(R.id.refresh_bar2);
        reportTime2 = (TextView) refreshBar2.findViewById(R.id.weather_report_time2);
        refreshButton2 = refreshBar2.findViewById(R.id.refresh_btn2);
        progress2 = refreshBar2.findViewById(R.id.progress2);

        // Both buttons share this view as their listener, so onClick tells them apart by
        // reference.
        refreshButton1.setOnClickListener(this);
        refreshButton2.setOnClickListener(this);

        weatherContainer = findViewById(R.id.weather_container);

        day1Icon = (ImageView) weatherContainer.findViewById(R.id.day1_condition_icon);
        day1Desc = (TextView) weatherContainer.findViewById(R.id.day1_condition_desc);
        day1Temp = (TextView) weatherContainer.findViewById(R.id.day1_temp);

        day2Icon = (ImageView) weatherContainer.findViewById(R.id.day2_condition_icon);
        day2Desc = (TextView) weatherContainer.findViewById(R.id.day2_condition_desc);
        day2Temp = (TextView) weatherContainer.findViewById(R.id.day2_temp);

        day3Icon = (ImageView) weatherContainer.findViewById(R.id.day3_condition_icon);
        day3Desc = (TextView) weatherContainer.findViewById(R.id.day3_condition_desc);
        day3Temp = (TextView) weatherContainer.findViewById(R.id.day3_temp);
    }

    @Override
    public void onClick(View v) {
        // Any tap on either button starts the same refresh.
        if (v == refreshButton1 || v == refreshButton2) {
            // INVISIBLE keeps the first button's space in its bar, while GONE collapses the second
            // bar's button. Both progress indicators show.
            refreshButton1.setVisibility(View.INVISIBLE);
            progress1.setVisibility(View.VISIBLE);
            refreshButton2.setVisibility(View.GONE);
            progress2.setVisibility(View.VISIBLE);

            // The task is built with this view before the refresh is requested.
            new WeatherRefreshTask(this);
            WeatherMgr.refreshWeather();
        }
    }

}
