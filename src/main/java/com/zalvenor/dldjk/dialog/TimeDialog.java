/*
 * Lets the user pick hours, minutes and seconds on three wheels in a bottom dialog and hands the
 * result to an OnTimeListener as text. init fills three lists of two-digit strings and binds each
 * to a wheel. Each wheel's listener stores the chosen string in hour, minute or second, and
 * confirmBtnClick joins the three with the Chinese hour, minute and second unit characters.
 */
package com.zalvenor.dldjk.dialog;

import android.content.Context;
import android.graphics.Color;

import com.obrivio.wheelview.WheelView;
import com.obrivio.wheelview.adapter.WheelViewAdapter;
import com.obrivio.wheelview.adapter.WheelViewConfig;
import com.obrivio.wheelview.listener.OnSelectChangedListener;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.listener.OnTimeListener;
import com.leon.core.base.BaseBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class TimeDialog extends BaseBottomDialog {

    WheelView hour_wv, minute_wv, second_wv;

    private WheelViewAdapter<String> hourAdapter;
    private WheelViewAdapter<String> minuteAdapter;
    private WheelViewAdapter<String> secondAdapter;

    // Each wheel opens on its first entry, so a wheel never moved gives "00".
    private String hour = "00";
    private String minute = "00";
    private String second = "00";

    /**
     * Zero-padded labels: hours "00" to "23", minutes and seconds "00" to "59".
     */
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();
    private List<String> secondList = new ArrayList<>();

    private OnTimeListener onTimeListener;

    /**
     * Tapping outside or the back action closes the dialog without calling the listener.
     */
    public TimeDialog(Context context, OnTimeListener onTimeListener) {
        super(context);
        this.onTimeListener = onTimeListener;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_time;
    }

    @Override
    protected void init() {
        hour_wv = findViewById(R.id.hour_wv);
        minute_wv = findViewById(R.id.minute_wv);
        second_wv = findViewById(R.id.second_wv);

        findViewById(R.id.cancel_btn).setOnClickListener(view -> cancelBtnClick());
        findViewById(R.id.confirm_btn).setOnClickListener(view -> confirmBtnClick());

        // The lists must be filled before initWheelViews hands them to the adapters.
        initDatas();
        initWheelViews();
    }

    private void initDatas() {
        hourList.clear();
        for (int i = 0; i < 24; i++) {
            hourList.add((i < 10 ? "0" : "") + String.valueOf(i));
        }
        minuteList.clear();
        for (int i = 0; i < 60; i++) {
            minuteList.add((i < 10 ? "0" : "") + String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            secondList.add((i < 10 ? "0" : "") + String.valueOf(i));
        }
    }

    /**
     * Builds one config shared by the three adapters, so every wheel gets the same styling.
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

        hourAdapter = new WheelViewAdapter<>(config);
        hour_wv.setWheelViewAdapter(hourAdapter);
        hourAdapter.refreshList(hourList);
        hour_wv.setOnSelectChangedListener(new OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int position) {
                // Stores the label string itself, so the padding from hourList carries straight
                // into the output.
                hour = hourList.get(position);
            }
        });
        minuteAdapter = new WheelViewAdapter<>(config);
        minute_wv.setWheelViewAdapter(minuteAdapter);
        minuteAdapter.refreshList(minuteList);
        minute_wv.setOnSelectChangedListener(new OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int position) {
                minute = minuteList.get(position);
            }
        });
        secondAdapter = new WheelViewAdapter<>(config);
        second_wv.setWheelViewAdapter(secondAdapter);
        secondAdapter.refreshList(secondList);
        second_wv.setOnSelectChangedListener(new OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int position) {
                second = secondList.get(position);
            }
        });
    }

    /**
     * Closes without calling onTimeListener.
     */
    public void cancelBtnClick() {
        dismiss();
    }

    public void confirmBtnClick() {
        if (onTimeListener != null) {
            // For example hour "09", minute "05" and second "30" give "09时05分30秒"; the listener is
            // optional and the dialog closes either way.
            onTimeListener.onTime(hour + "时" + minute + "分" + second + "秒");
        }
        dismiss();
    }
}
