/*
 * Lets the user pick a date and time for a vehicle-inspection reminder and writes it to the phone
 * calendar through CalendarUtils. initViews fills the date from an intent extra, converting it
 * from the "yyyy年MM月dd日" form to "yyyy-MM-dd". The date and time dialogs overwrite the two text
 * views. okClick joins both texts, parses them with sdf and passes the result with a fixed title
 * and minute value to addCalendarEvent. Parsing works only if the texts match sdf's pattern, so
 * whatever fills them must keep that format.
 */
package com.zalvenor.dldjk.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.dialog.DateDialog;
import com.zalvenor.dldjk.dialog.TimeDialog;
import com.zalvenor.dldjk.listener.OnTimeListener;
import com.zalvenor.dldjk.utils.CalendarUtils;
import com.leon.core.base.BaseFragmentActivity;
import com.leon.core.listener.OnDateListener;
import com.leon.core.widget.MyToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RemindSettingActivity extends BaseFragmentActivity {

    /**
     * Format of the inspect_date extra; shownDateFormat is the form written into date_tv, which is
     * also the date part sdf expects.
     */
    private SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat shownDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    TextView date_tv;
    TextView time_tv;
    EditText description_et;

    private DateDialog dateDialog;
    private TimeDialog timeDialog;
    private String title = "车检检查提醒";
    private String inspect_date;
    private String description;
    /**
     * Passed unchanged to addCalendarEvent together with the start time.
     */
    private int minute = 10;

    /**
     * The concatenated pattern is "yyyy-MM-ddHH时mm分ss秒", so the date text must end right before
     * the time text, and the time text must carry the 时, 分 and 秒 markers.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" + "HH时mm分ss秒");
    private long startTime;

    @Override
    protected void initDialogs() {
        // The picked text replaces date_tv directly, so okClick can parse it only if it matches
        // the date part of sdf.
        dateDialog = new DateDialog(this, new OnDateListener() {
            @Override
            public void onDate(String time) {
                date_tv.setText(time);
            }
        });

        timeDialog = new TimeDialog(this, new OnTimeListener() {
            @Override
            public void onTime(String time) {
                time_tv.setText(time);
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_remind_setting;
    }

    @Override
    protected void initViews() {
        date_tv = findViewById(R.id.date_tv);
        time_tv = findViewById(R.id.time_tv);
        description_et = findViewById(R.id.description_et);

        findViewById(R.id.top_view).setOnClickListener(v -> topViewClick());
        findViewById(R.id.ok_iv).setOnClickListener(v -> okClick());
        findViewById(R.id.date_layout).setOnClickListener(v -> dateClick());
        findViewById(R.id.time_layout).setOnClickListener(v -> timeClick());

        // If the extra is missing or in another format, parse throws, the catch only logs it, and
        // date_tv stays empty until the user picks a date.
        inspect_date = getIntent().getStringExtra("inspect_date");
        try {
            Date parsedDate = inputDateFormat.parse(inspect_date);
            long time = parsedDate.getTime();
            String date = shownDateFormat.format(time);
            date_tv.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void topViewClick() {
        finish();
    }

    public void okClick() {
        description = description_et.getText().toString();

        // Both views must hold text before anything is parsed; an empty one shows a toast and
        // keeps the screen open.
        if (TextUtils.isEmpty(date_tv.getText().toString())) {
            MyToast.show(this, "请设置提醒日期");
            return;
        }
        if (TextUtils.isEmpty(time_tv.getText().toString())) {
            MyToast.show(this, "请设置提醒时间");
            return;
        }

        String time = date_tv.getText().toString() + time_tv.getText().toString();

        // If parsing fails, startTime keeps its earlier value (0 on the first call), and the event
        // below is still added with it.
        try {
            startTime = sdf.parse(time).getTime();
            Log.d("calendar_utils", "startTime " + startTime);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("calendar_utils", e.toString()) ;
        }

        //调用方法添加日程事件到手机事件表中
        boolean added = CalendarUtils.getInstance().addCalendarEvent(this,title,  description, startTime, minute);
        //是否设置成功弹框提示
        MyToast.show(this,"提醒日设置"+(added ? "成功":"失败"));
        // Closes the screen whether or not the event was added.
        finish();
    }

    public void dateClick() {
        dateDialog.show();
    }

    public void timeClick() {
        timeDialog.show();
    }
}
