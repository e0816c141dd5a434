/*
 * Combines a five-page study video pager with a vehicle inspection date calculator. Each pager
 * page is a VideoFragment named by a bundle argument, and a swipe posts VideoPauseEvent and moves
 * the highlighted dot. The calculator collects a vehicle type code from CarTypeDialog, a
 * registration date from DateDialog, and an accident flag from the yes/no rows. cheJian posts
 * these fields to a remote endpoint and turns the JSON reply into a CheJianEvent on EventBus,
 * which cheJianEvent receives on the main thread to show the result. The calendar reminder first
 * checks calendar permissions, explaining and requesting them if needed, then opens
 * RemindSettingActivity with the inspection date shown on screen.
 */
package com.zalvenor.dldjk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.dialog.CarTypeDialog;
import com.zalvenor.dldjk.dialog.DateDialog;
import com.zalvenor.dldjk.dialog.PermissionDialog;
import com.zalvenor.dldjk.dialog.YesOrNoDialog;
import com.zalvenor.dldjk.entity.CheJianResult;
import com.zalvenor.dldjk.event.CheJianEvent;
import com.zalvenor.dldjk.event.VideoPauseEvent;
import com.zalvenor.dldjk.listener.OnCarTypeListener;
import com.zalvenor.dldjk.listener.OnYesNoListener;
import com.zalvenor.dldjk.ui.activity.RemindSettingActivity;
import com.leon.core.adapter.ViewPagerAdapter;
import com.leon.core.base.BaseFragment;
import com.leon.core.listener.OnDateListener;
import com.leon.core.utils.GsonUtil;
import com.leon.core.utils.HttpUtils;
import com.leon.core.widget.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StudyFragment extends BaseFragment {

    ViewPager view_pager;
    View indicator_0_view;
    View indicator_1_view;
    View indicator_2_view;
    View indicator_3_view;
    View indicator_4_view;
    ImageView yes_iv;
    ImageView no_iv;
    TextView car_type_tv;
    TextView date_tv;
    LinearLayout result_layout;
    TextView inspect_date_tv;
    TextView calendar_remind_btn;
    TextView result_tv;
    TextView calculate_btn;
    FrameLayout ad_layout;

    /**
     * All dialogs are built in initDialogs and reused on every click instead of being recreated.
     */
    private PermissionDialog permissionDialog;
    private CarTypeDialog carTypeDialog;
    private DateDialog registrationDateDialog;
    private ViewPagerAdapter adapter;
    private YesOrNoDialog calendarPermissionDialog;

    /**
     * The default description and type code 3 are shown and sent together until CarTypeDialog
     * replaces both at once in onCarType.
     */
    private String car_type = "9座 (含) 以下非营运小微型载客汽车 (面包车除外)";
    private int type = 3;

    /**
     * List order is page order, so index n here matches indicator_n_view and position n in
     * indicatorChange.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Accident flag: 1 means yes and 0 means no. It is sent as the string "1" or "0" in the iis_sg
     * parameter.
     */
    private int accident = 0;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");

    @Override
    protected int getViewId() {
        return R.layout.fragment_study;
    }

    @Override
    protected void initViews() {

        view_pager = getFragmentView().findViewById(R.id.view_pager);
        indicator_0_view = getFragmentView().findViewById(R.id.indicator_0_view);
        indicator_1_view = getFragmentView().findViewById(R.id.indicator_1_view);
        indicator_2_view = getFragmentView().findViewById(R.id.indicator_2_view);
        indicator_3_view = getFragmentView().findViewById(R.id.indicator_3_view);
        indicator_4_view = getFragmentView().findViewById(R.id.indicator_4_view);

        yes_iv = getFragmentView().findViewById(R.id.yes_iv);
        no_iv = getFragmentView().findViewById(R.id.no_iv);
        car_type_tv = getFragmentView().findViewById(R.id.car_type_tv);
        date_tv = getFragmentView().findViewById(R.id.date_tv);
        result_layout = getFragmentView().findViewById(R.id.result_layout);
        inspect_date_tv = getFragmentView().findViewById(R.id.inspect_date_tv);
        calendar_remind_btn = getFragmentView().findViewById(R.id.calendar_remind_btn);
        result_tv = getFragmentView().findViewById(R.id.result_tv);
        calculate_btn = getFragmentView().findViewById(R.id.calculate_btn);
        ad_layout = getFragmentView().findViewById(R.id.ad_layout);

        getFragmentView().findViewById(R.id.car_type_layout).setOnClickListener(v -> carTypeClick());
        getFragmentView().findViewById(R.id.date_layout).setOnClickListener(v -> dateClick());
        getFragmentView().findViewById(R.id.yes_layout).setOnClickListener(view -> yesBtnClick());
        getFragmentView().findViewById(R.id.no_layout).setOnClickListener(view -> noBtnClick());
        getFragmentView().findViewById(R.id.calendar_remind_btn).setOnClickListener(v -> calendarRemindClick());
        getFragmentView().findViewById(R.id.calculate_btn).setOnClickListener(v -> calculateClick());

        // Each page gets its own Bundle whose "video_name" argument picks the file the
        // VideoFragment plays.
        VideoFragment frg_0 = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("video_name", "study_video_0.mp4");
        frg_0.setArguments(bundle);
        fragmentList.add(frg_0);

        VideoFragment frg_1 = new VideoFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("video_name", "study_video_1.mp4");
        frg_1.setArguments(bundle1);
        fragmentList.add(frg_1);

        VideoFragment frg_2 = new VideoFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("video_name", "study_video_2.mp4");
        frg_2.setArguments(bundle2);
        fragmentList.add(frg_2);

        VideoFragment frg_3 = new VideoFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("video_name", "study_video_3.mp4");
        frg_3.setArguments(bundle3);
        fragmentList.add(frg_3);

        VideoFragment frg_4 = new VideoFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("video_name", "study_video_4.mp4");
        frg_4.setArguments(bundle4);
        fragmentList.add(frg_4);

        adapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        view_pager.setAdapter(adapter);
        // A limit of 5 is above the four neighbouring pages a five-page pager can have, so every
        // video page stays alive while swiping.
        view_pager.setOffscreenPageLimit(5);
        // Called here so the no-accident icon appears selected before any click, matching the
        // initial accident value of 0.
        updateAccidentSelection();
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pause event is posted before the dot changes, so every EventBus subscriber
                // hears about each page switch.
                EventBus.getDefault().post(new VideoPauseEvent());
                indicatorChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initDialogs() {
        permissionDialog = new PermissionDialog(getContext());
        calendarPermissionDialog = new YesOrNoDialog(getContext(), new OnYesNoListener() {
            @Override
            public void onConfirm() {
                // Both calendar permissions are requested together. writeToCalendar runs only when
                // all are granted, so a partial grant does nothing.
                XXPermissions.with(getContext()).permission("android.permission.READ_CALENDAR","android.permission.WRITE_CALENDAR").request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {

                            writeToCalendar();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancelling also closes the explanation dialog that calendarRemindClick shows
                // alongside this one.
                permissionDialog.dismiss();
            }
        });

        carTypeDialog = new CarTypeDialog(getContext(), new OnCarTypeListener() {
            @Override
            public void onCarType(int typeCode, String carType) {
                // The code and the description are updated together, keeping the text on screen in
                // step with the type sent by cheJian.
                type = typeCode;
                car_type = carType;
                car_type_tv.setText(car_type);
            }
        });
        registrationDateDialog = new DateDialog(getContext(), new OnDateListener() {
            @Override
            public void onDate(String date) {
                // Only the view text is stored; calculateClick later reads the date back from
                // date_tv.
                date_tv.setText(date);
            }
        });

    }

    private void indicatorChange(int position) {

        // Every dot is reset to the unselected drawable first, so only one dot is highlighted
        // afterwards. A position outside 0–4 leaves all dots unselected.
        indicator_0_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_8d8d8d));
        indicator_1_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_8d8d8d));
        indicator_2_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_8d8d8d));
        indicator_3_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_8d8d8d));
        indicator_4_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_8d8d8d));

        switch (position) {
            case 0:
                indicator_0_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_101010));
                break;
            case 1:
                indicator_1_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_101010));
                break;
            case 2:
                indicator_2_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_101010));
                break;
            case 3:
                indicator_3_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_101010));
                break;
            case 4:
                indicator_4_view.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_oval_solid_101010));
                break;
        }
    }

    public void carTypeClick() {
        carTypeDialog.show();
    }

    public void dateClick() {
        registrationDateDialog.show();
    }

    public void yesBtnClick() {
        accident = 1;
        updateAccidentSelection();
    }

    public void noBtnClick() {
        accident = 0;
        updateAccidentSelection();
    }

    private void updateAccidentSelection() {
        // Exactly one of the two icons gets the selected drawable, so the yes and no rows act as a
        // two-way radio choice.
        boolean selected = accident == 1;
        yes_iv.setImageDrawable(ContextCompat.getDrawable(getContext(), (selected ? R.mipmap.icon_study_sg_selected : R.mipmap.icon_study_sg_unselect)));
        no_iv.setImageDrawable(ContextCompat.getDrawable(getContext(), (selected ? R.mipmap.icon_study_sg_unselect : R.mipmap.icon_study_sg_selected)));
    }

    public void calendarRemindClick() {
        // With both permissions already held, it skips the dialogs and opens the reminder screen
        // directly.
        if (XXPermissions.isGranted(getContext(), "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
            writeToCalendar();
        } else {
            // The explanation dialog and the yes/no request dialog are both shown; confirming the
            // second one triggers the runtime request.
            permissionDialog.show();
            permissionDialog.setPermission("读写日历权限",
                        "提醒事件写入系统日历");
            calendarPermissionDialog.show();
            calendarPermissionDialog.setTitle("是否授予读写日历权限？");
        }
    }

    public void calculateClick() {
        String date = date_tv.getText().toString();
        // An empty date stops the request and shows a toast. Otherwise the date text is sent
        // exactly as DateDialog formatted it.
        if (TextUtils.isEmpty(date)) {
            MyToast.show(getContext(), "请选择登记日期");
            return;
        }
        cheJian(type, date, String.valueOf(accident));
    }

    /**
     * The MAIN thread mode delivers events posted from the HTTP callbacks on the main thread, so
     * the views can be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cheJianEvent(CheJianEvent event) {
        if (event.isSuccess()) {
            // On success, the button label changes for a repeat calculation, and the result area
            // shows the date and message from the reply.
            calculate_btn.setText("重新计算");
            result_layout.setVisibility(View.VISIBLE);
            inspect_date_tv.setText(event.getCheJian().getDate());
            result_tv.setText(event.getCheJian().getMsg());
        } else {
            // On failure, the same toast appears every time, and the reason carried by the event
            // is not shown.
            MyToast.show(getContext(), "查询失败");
        }
    }

    private void writeToCalendar() {
        Log.e("mot_frg", "写入系统日历提醒成功");

        Intent intent = new Intent(getContext(), RemindSettingActivity.class);
        // Passes whatever inspect_date_tv currently shows; that view is filled only by a
        // successful cheJianEvent.
        intent.putExtra("inspect_date", inspect_date_tv.getText());
        startActivity(intent);
    }

    public void cheJian(int type, String reg_date, String iis_sg) {

        // The endpoint path is appended to the host supplied by HttpUtils, and all fields are sent
        // as POST parameters.
        RequestParams params = new RequestParams(HttpUtils.getInstance().getHost() + "fapigw/chejian/query");
        params.addParameter("key", "YOUR_JUHE_API_KEY");
        params.addParameter("type", type);
        params.addParameter("reg_date", reg_date);
        params.addParameter("iis_sg", iis_sg);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("che_jian", result);
                CheJianResult cheJianResult = GsonUtil.stringToObject(result, CheJianResult.class);
                // Only a parsed reply with error_code 0 counts as success. A null parse result or
                // any other code posts a failure event, with the reply's reason or a fixed
                // fallback text.
                if (cheJianResult != null && cheJianResult.getError_code() == 0) {
                    EventBus.getDefault().post(new CheJianEvent(true, cheJianResult.getReason(), cheJianResult.getResult()));
                } else {
                    EventBus.getDefault().post(new CheJianEvent(false, cheJianResult == null ? "查询失败" : cheJianResult.getReason(), null));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport or parsing error is reported through the same failure event,
                // carrying the exception text as its reason.
                EventBus.getDefault().post(new CheJianEvent(false, ex.toString(), null));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
