/*
 * Lets the user pick a year, month and day on three wheels in a bottom dialog and returns the
 * choice as a hyphen-separated, zero-padded string. init reads today's date from CalendarUtils,
 * builds the three string lists with the indices that match today, then binds them to the wheels.
 * Turning the year or month wheel rebuilds the day list for that year and month and moves the day
 * wheel to its first entry. The year, month and day fields hold the current pick that
 * confirmBtnClick formats.
 */
package com.zalvenor.dldjk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.obrivio.wheelview.WheelView;
import com.obrivio.wheelview.adapter.WheelViewAdapter;
import com.obrivio.wheelview.adapter.WheelViewConfig;
import com.obrivio.wheelview.listener.OnSelectChangedListener;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.utils.CalendarUtils;
import com.leon.core.base.BaseBottomDialog;
import com.leon.core.listener.OnDateListener;

import java.util.ArrayList;
import java.util.List;

public class DateDialog extends BaseBottomDialog {

    WheelView year_wv, month_wv, day_wv;

    /**
     * Current pick as numbers; set from the entries matching today in initDatas and updated by the
     * wheel listeners.
     */
    private int year;
    private int month;
    private int day;

    private WheelViewAdapter<String> yearAdapter;
    private WheelViewAdapter<String> monthAdapter;
    private WheelViewAdapter<String> dayAdapter;

    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> dayList = new ArrayList<>();

    /**
     * Today's date, captured once in init and used to choose the starting entries.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * Starting wheel positions; each is set only when an entry matches today's value, otherwise it
     * keeps 0.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;

    private OnDateListener onDateListener;

    public DateDialog(Context context, OnDateListener onDateListener) {
        super(context);
        this.onDateListener = onDateListener;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_date;
    }

    @Override
    protected void init() {
        year_wv = findViewById(R.id.year_wv);
        month_wv = findViewById(R.id.month_wv);
        day_wv = findViewById(R.id.day_wv);

        findViewById(R.id.cancel_btn).setOnClickListener(view -> cancelBtnClick());
        findViewById(R.id.confirm_btn).setOnClickListener(view -> confirmBtnClick());

        // These must be read before initDatas, which matches list entries against them.
        currentYear = CalendarUtils.getInstance().getCurrentYear();
        currentMonth = CalendarUtils.getInstance().getCurrentMonth();
        currentDay = CalendarUtils.getInstance().getCurrentDay();

        initDatas();
        initWheelViews();
    }

    private void initDatas() {
        yearList.clear();
        for (int i = 1990; i < 2040; i++) {
            yearList.add(String.valueOf(i));
        }
        // yearList covers 1990 up to but not including 2040, fifty entries, so a matching index
        // equals the year minus 1990.
        for (int i = 0; i < yearList.size(); i++) {
            if (yearList.get(i).equals(String.valueOf(currentYear))) {
                yearIndex = i;
                year = Integer.parseInt(yearList.get(i));
            }
        }
        Log.d("date_dialog", "yearIndex " + yearIndex);

        monthList.clear();
        // Months are two-digit strings such as "03", so the match below pads currentMonth the same
        // way before comparing.
        for (int i = 1; i <= 12; i++) {
            monthList.add((i < 10 ? "0" : "") + String.valueOf(i));
        }
        for (int i = 0; i < monthList.size(); i++) {
            if (monthList.get(i).equals((this.currentMonth < 10 ? "0" : "") + String.valueOf(this.currentMonth))) {
                monthIndex = i;
                month = Integer.parseInt(monthList.get(i));
            }
        }
        Log.d("date_dialog", "monthIndex " + monthIndex);

        // Builds the day list for today's year and month; this also sets dayIndex and day from
        // currentDay.
        dayData(currentYear, currentMonth);
    }

    /**
     * Rebuilds dayList for the given year and month using the day count from CalendarUtils, e.g. a
     * count of 30 yields "01" to "30". dayIndex and day move to today's day number only if that
     * number exists in the new list; otherwise they keep their previous values.
     */
    private void dayData(int year, int monthOfYear) {
        dayList.clear();
        Log.d("date_dialog", "year " + year + " , month " + monthOfYear);
        int days = CalendarUtils.getInstance().getDaysOfYearMonth(year, monthOfYear);
        Log.e("date_dialog", "days " + days);
        for (int i = 1; i <= days; i++) {
            dayList.add((i < 10 ? "0" : "") + String.valueOf(i));
        }
        for (int i = 0; i < dayList.size(); i++) {
            if (dayList.get(i).equals((currentDay < 10 ? "0" : "") + String.valueOf(currentDay))) {
                dayIndex = i;
                day = Integer.parseInt(dayList.get(i));
            }
        }
        Log.d("date_dialog", "dayIndex " + dayIndex);
    }

    /**
     * One config object is shared by all three adapters, so a styling change here applies to every
     * wheel.
     */
    private void initWheelViews() {
        WheelViewConfig config = new WheelViewConfig();
        config.setItemHeight((int) getContext().getResources().getDimension(R.dimen.dp_40))
                .setFocusColor(Color.parseColor("#1D75FB"))
                .setCenterLineWidth(3)
                .setLinePercentage(0.8f)
                .setTextColor(getContext().getResources().getColor(R.color.color_171819))
                .setTextSize(16)
                .setCenterLineWidth(0.5f).setShowPaddingView(true).setPageCount(5);

        yearAdapter = new WheelViewAdapter<>(config);
        year_wv.setWheelViewAdapter(yearAdapter);
        yearAdapter.refreshList(yearList);
        year_wv.setSelection(yearIndex);
        year_wv.setOnSelectChangedListener(new OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int position) {
                year = Integer.parseInt(yearList.get(position));
                // Uses the month field as last set, so the day count follows the newly chosen year
                // with the current month; dayAdapter is assigned further down in this method and
                // must exist before this runs.
                dayData(year, month);
                dayAdapter.refreshList(dayList);
                day_wv.setSelection(0);
            }
        });
        monthAdapter = new WheelViewAdapter<>(config);
        month_wv.setWheelViewAdapter(monthAdapter);
        monthAdapter.refreshList(monthList);
        month_wv.setSelection(monthIndex);
        month_wv.setOnSelectChangedListener(new OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int position) {
                month = Integer.parseInt(monthList.get(position));
                dayData(year, month);
                dayAdapter.refreshList(dayList);
                day_wv.setSelection(0);
            }
        });
        dayAdapter = new WheelViewAdapter<>(config);
        day_wv.setWheelViewAdapter(dayAdapter);
        dayAdapter.refreshList(dayList);
        day_wv.setSelection(dayIndex);
        day_wv.setOnSelectChangedListener(new OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int position) {
                day = Integer.parseInt(dayList.get(position));
            }
        });
    }

    public void cancelBtnClick() {
        dismiss();
    }

    public void confirmBtnClick() {
        if (onDateListener != null) {
            // Pads month and day below 10 with a leading zero, so month 3 and day 7 appear as "03"
            // and "07" after the year.
            onDateListener.onDate(year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day);
        }
        dismiss();
    }
}
