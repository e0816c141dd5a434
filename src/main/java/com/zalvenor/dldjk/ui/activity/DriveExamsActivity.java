/*
 * Shows driving-test questions one page at a time in a Banner pager. Questions come from the
 * remote question bank in modes 1 and 3, or from locally stored questions flagged as wrong in mode
 * 2. setSubjectData merges stored replies, builds option lists and hands the final list to the
 * pager. Answers arrive through the ExerciseExamsAdapter callbacks, which update the right and
 * wrong counters and the on-screen tallies and can advance the page. Mode 3 also listens for
 * ExamsOptionsClickEvent to refresh its answer-sheet grid, and runs a 20-minute countdown whose
 * remaining time feeds the hand-in dialog and the saved exam record. A one-second Timer posts
 * interval ad events, and onDestroy stops the timers and, in mode 1, saves the reading position
 * per subject type.
 */
package com.zalvenor.dldjk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.base.BaseDialog;
import com.db.DbHelper;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.aop.SingleClick;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.dialog.DriveExitDialog;
import com.zalvenor.dldjk.entity.AdvertConfEntity;
import com.zalvenor.dldjk.entity.ExamTag;
import com.zalvenor.dldjk.entity.ExamsEntity;
import com.zalvenor.dldjk.entity.OptionEntity;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.entity.SubjectTextEntity;
import com.zalvenor.dldjk.event.ExamsOptionsClickEvent;
import com.zalvenor.dldjk.event.HideAdEvent;
import com.zalvenor.dldjk.helper.CommonDataHelper;
import com.zalvenor.dldjk.helper.Utils;
import com.zalvenor.dldjk.helper.countdown.CountDownTimerSupport;
import com.zalvenor.dldjk.helper.countdown.OnCountDownTimerListener;
import com.zalvenor.dldjk.listener.OnDriveExitListener;
import com.zalvenor.dldjk.ui.adapter.ExamTagAdapter;
import com.zalvenor.dldjk.ui.adapter.ExerciseExamsAdapter;
import com.zalvenor.dldjk.utils.ExamSPUtils;
import com.zalvenor.dldjk.widget.CircularProgressBar;
import com.zalvenor.dldjk.widget.GridSpacingItemDecoration;
import com.zalvenor.dldjk.widget.dialog.DelSubjectDialog;
import com.zalvenor.dldjk.widget.dialog.ExamStatusDialog;
import com.zalvenor.dldjk.widget.dialog.HandExamsDialog;
import com.zalvenor.dldjk.widget.dialog.SubjectDialog;
import com.leon.core.ad.AdChaPingLooperUtils;
import com.leon.core.ad.AdXinXiLiuUtils;
import com.leon.core.event.ExamIntervalAdEvent;
import com.leon.core.listener.OnAdChaPingLooperListener;
import com.leon.core.listener.OnTiKuListener;
import com.leon.core.model.Subject;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.DBUtils;
import com.leon.core.utils.GsonUtil;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for three modes chosen by driveType: 1 sequential practice, 2 wrong-question practice, 3
 * timed mock exam. rightNum and wrongNum are reloaded from stored answers in setSubjectData.
 * sessionRightNum and sessionWrongNum count only answers given on this screen, and mode 3 shows
 * and reports those.
 */
public class DriveExamsActivity extends MActivity {

    private RelativeLayout rl_back;
    private TextView tv_countdown,tv_current_num,tv_total_num,tv_remove;
    private LinearLayout number_layout,collect_layout,practice_bottom_layout;
    private RecyclerView exam_tag_rv;
    private ExamTagAdapter examTagAdapter;
    /**
     * Holds one ExamTag per mock-exam question, numbered from 1. getAllSubject fills it,
     * examsOptionsClickEvent updates its status entries, and for k4 setSubjectData trims it to the
     * first 50 entries.
     */
    private List<ExamTag> examTagList = new ArrayList<>();

    private LinearLayout ll_bottom;
    private FrameLayout rl_jj_sc,time_down_layout;
    private TextView timer_label_tv,timer_min_tv,second_tv,exam_next_btn;
    private CircularProgressBar circular_pb;

    private ImageView tv_jj,collect_iv;
    private TextView tv_right_num, tv_wrong_num;

    private FrameLayout mBannerContainer;

    private DriveExitDialog driveExitDialog;

    /**
     * Holds "k1" only until initData replaces it with the intent extra, which is null when the
     * launching intent lacks that extra.
     */
    String examinationType = "k1";
    String questType;
    private int driveType = 1;//练车类型：1,顺序练习; 2,错题练习; 3,考试模拟
    private Banner banner_view;
    /**
     * Holds the 0-based index of the page shown. It is set by page changes, auto-advance and the
     * question-sheet dialog, and it is clamped to the list size in setSubjectData. In mode 1 it is
     * restored per subject type in initData and written back in onDestroy.
     */
    private int currentSelectedPos = 0;//顺序练习指定位置
    private ExerciseExamsAdapter adapter;
    private List<SubjectEntity> subjectEntities = new ArrayList<>();
    private int curPage = 1;
    private int rightNum, wrongNum, sessionRightNum, sessionWrongNum;
    /**
     * Holds the milliseconds left in the mock exam, starting at 20 minutes and overwritten on each
     * countdown tick. Elapsed time is 20 minutes minus this value. For example, 300000 ms left
     * means 900000 ms have been used.
     */
    long surplusTime = 20*60*1000;//剩余时间
    private CountDownTimerSupport timerSupport;
    private int pagenum = 1;
    int totalNum;
    /**
     * Carries getAllSubject results from the bank callback to the main thread. Message 1 means the
     * load succeeded, and message 0 carries an error string in obj.
     */
    private MyHandler myHandler;
    /**
     * startTime, endTime and disTime measure how long a mode-1 session lasted. The difference is
     * handed to AppApplication when the user leaves by the back button or the back view.
     */
    private long startTime;
    private long endTime;
    private long disTime;
    /**
     * Counts the seconds left before the next interval ad event. It restarts from TASK_MAX after
     * each event and only moves while no interstitial is open.
     */
    private int taskCount;
    private Timer timer;
    private LinearLayout bottom_top_layout;
    private TimerTask task;
    private Disposable viewDisposable;

    /**
     * Set the first time the fail warning opens, so that dialog appears at most once for each
     * instance of this screen.
     */
    private boolean hasShownExamFailWarning;

    /**
     * Sets the number of one-second ticks between interval ad events, read from SPUtils once when
     * the instance is created.
     */
    private final int TASK_MAX = SPUtils.getInstance(this).getExamsDriveShowSecond();
    /**
     * Is false while an interstitial from examIntervalAdEvent is on screen. The Timer thread reads
     * it to pause the ad countdown.
     */
    private boolean isChaPingLooperAdClose = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_exams;
    }

    /**
     * The back view finishes at once in modes 1 and 2, recording the session time first in mode 1;
     * in mode 3 it asks for confirmation instead. rl_jj_sc removes the current question from the
     * wrong book in mode 2 and opens the hand-in dialog in mode 3. In mode 1 rl_jj_sc is hidden.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == rl_back) {
            if (1 == driveType) {
                endTime = new Date().getTime();
                disTime = endTime - startTime;
                AppApplication.getInstance().setTrainDisTime(disTime);
                finish();
            } else if (2 == driveType) {
                finish();
            } else {
                showExitExamsDialog();
            }
        } else if (v == number_layout) {
            Log.d("drive_exams_aty", "number_layout Click");
            showSubjectDialog();
        } else if (v == rl_jj_sc) {
            if (2 == driveType) {
                showDelTipsDialog();
            } else if (3 == driveType) {
                showHandExamsDialog();
            }
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed screen alive. A message that arrives after the activity has been collected is
     * dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<DriveExamsActivity> weakReference;
        public MyHandler(DriveExamsActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DriveExamsActivity activity = weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 0:
                    activity.getAllSubjectError((String) msg.obj);
                    break;
                case 1:
                    activity.getAllSubjectSuccess();
                    break;
            }
        }
    }

    /**
     * Packs the mode, position and type arguments into intent extras. FLAG_ACTIVITY_NEW_TASK is
     * added when the context is not an Activity, because Android refuses to start an activity from
     * such a context without it. Because currentSelectedPos is always put here, intents built by
     * start never take the saved-position fallback in initData.
     */
    public static void start(Context context, String examinationType, String questionType, int driveType, int currentSelectedPos) {
        Intent intent = new Intent(context, DriveExamsActivity.class);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", questionType);
        intent.putExtra("driveType", driveType);
        intent.putExtra("currentSelectedPos", currentSelectedPos);//顺序练习才会有记录位置，
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Binds the views and sets up the ten-column answer-sheet grid, then reads the extras and
     * shapes the layout for the mode. It then creates the adapter and pager, starts the mode's
     * data load, and last sets up the ads. The adapter must exist before any load finishes,
     * because setSubjectData hands data to the pager.
     */
    @Override
    protected void initData() {
        myHandler = new MyHandler(this);
        rl_back = findViewById(R.id.rl_back);
        tv_countdown = findViewById(R.id.tv_countdown);
        tv_current_num = findViewById(R.id.tv_current_num);
        tv_total_num = findViewById(R.id.tv_total_num);
        number_layout = findViewById(R.id.number_layout);
        ll_bottom = findViewById(R.id.ll_bottom);
        rl_jj_sc = findViewById(R.id.rl_jj_sc);
        tv_remove = findViewById(R.id.tv_remove);
        tv_jj = findViewById(R.id.tv_jj);
        tv_right_num = findViewById(R.id.tv_right_num);
        tv_wrong_num = findViewById(R.id.tv_wrong_num);
        mBannerContainer = findViewById(R.id.banner_container);
        banner_view = findViewById(R.id.banner_view);
        collect_layout = findViewById(R.id.collect_layout);
        collect_iv = findViewById(R.id.collect_iv);
        exam_tag_rv = findViewById(R.id.exam_tag_rv);
        time_down_layout = findViewById(R.id.time_down_layout);
        circular_pb = findViewById(R.id.circular_pb);
        second_tv = findViewById(R.id.second_tv);
        timer_label_tv = findViewById(R.id.timer_label_tv);
        timer_min_tv = findViewById(R.id.timer_min_tv);
        bottom_top_layout = findViewById(R.id.bottom_top_layout);
        practice_bottom_layout = findViewById(R.id.practice_bottom_layout);
        exam_next_btn = findViewById(R.id.exam_next_btn);

        collect_layout.setOnClickListener(v -> collectClick());
        findViewById(R.id.pre_btn).setOnClickListener(v -> preClick());
        findViewById(R.id.next_btn).setOnClickListener(v -> nextClick());
        exam_next_btn.setOnClickListener(v -> examNextClick());

        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(5);
        exam_tag_rv.addItemDecoration(gridSpacingItemDecoration);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 10);
        exam_tag_rv.setLayoutManager(layoutManager);
        examTagAdapter = new ExamTagAdapter(this);
        exam_tag_rv.setAdapter(examTagAdapter);

        // Records the mode-1 start time. The application-wide train duration is reset to 0 so that
        // a value left by an earlier session is not reported for this one.
        startTime = new Date().getTime();
        AppApplication.getInstance().setTrainDisTime(0L);

        // Registers this screen with AppApplication; onDestroy removes it again.
        AppApplication.getInstance().addDriveExamsActivity(this);
        examinationType = getIntent().getStringExtra("examinationType");
        questType = getIntent().getStringExtra("questType");
        driveType = getIntent().getIntExtra("driveType", 1);//1,顺序练习; 2,错题练习; 3,考试模拟
        currentSelectedPos = getIntent().getIntExtra("currentSelectedPos", 0);
        // Uses the saved position for the current subject type (0 to 3) only when the intent has
        // no position extra. Any other subject type keeps index 0.
        if (1 == driveType && !getIntent().hasExtra("currentSelectedPos")) {//顺序练习做到哪里了
            switch (SPUtils.getInstance(this).getSubjectType()) {
                case 0:
                    currentSelectedPos = SPUtils.getInstance(this).getSubjectType0Position();
                    break;
                case 1:
                    currentSelectedPos = SPUtils.getInstance(this).getSubjectType1Position();
                    break;
                case 2:
                    currentSelectedPos = SPUtils.getInstance(this).getSubjectType2Position();
                    break;
                case 3:
                    currentSelectedPos = SPUtils.getInstance(this).getSubjectType3Position();
                    break;
            }
        }
        collect_layout.setVisibility(View.GONE);//隐藏收藏
        Log.e("drive_exams_aty", "examinationType: " + examinationType + " , questType: " + questType +
                " , driveType: " + driveType + " , currentSelectedPos: " + currentSelectedPos);
        subjectEntities = new ArrayList<>();
        setOnClickListener(rl_back, number_layout, rl_jj_sc);
        timer_label_tv.setText("考试时间倒计时");
        tv_countdown.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Sets the initial layout for each mode. setSubjectData sets most of these visibilities
        // again once the questions are loaded.
        if (1 == driveType) {//顺序练习
            bottom_top_layout.setVisibility(View.GONE);
            tv_countdown.setText("顺序练习");
            time_down_layout.setVisibility(View.GONE);//顺序练习没有倒计时，考试才有倒计时
            practice_bottom_layout.setVisibility(View.VISIBLE);
            exam_next_btn.setVisibility(View.GONE);
            rl_jj_sc.setTag("1");
            rl_jj_sc.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        } else if (2 == driveType) {//错题练习
            bottom_top_layout.setVisibility(View.GONE);
            tv_countdown.setText("错题练习");
            time_down_layout.setVisibility(View.VISIBLE);
            practice_bottom_layout.setVisibility(View.VISIBLE);
            exam_next_btn.setVisibility(View.GONE);
            rl_jj_sc.setTag("2");
            rl_jj_sc.setVisibility(View.VISIBLE);
            tv_remove.setVisibility(View.VISIBLE);
            tv_jj.setVisibility(View.GONE);
            timer_label_tv.setVisibility(View.GONE);
            timer_min_tv.setVisibility(View.GONE);
            second_tv.setVisibility(View.GONE);
            circular_pb.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        } else {//考试模拟
            bottom_top_layout.setVisibility(View.GONE);
            tv_countdown.setText("模拟考试");
            time_down_layout.setVisibility(View.VISIBLE);//顺序练习没有倒计时，考试才有倒计时
            practice_bottom_layout.setVisibility(View.GONE);
            exam_next_btn.setVisibility(View.VISIBLE);
            rl_jj_sc.setTag("3");
            rl_jj_sc.setVisibility(View.VISIBLE);
            tv_remove.setVisibility(View.GONE);
            tv_jj.setVisibility(View.VISIBLE);
            timer_label_tv.setVisibility(View.VISIBLE);
            timer_min_tv.setVisibility(View.VISIBLE);
            second_tv.setVisibility(View.VISIBLE);
            circular_pb.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
        }

        // Sets up the periodic interval only in practice modes 1 and 2, not in the mock exam.
        if (3 != driveType) {
            intervalExecution();
        }

        // Adds each answer to both the cumulative and the session counters. Mode 3 shows the
        // session tallies and the other modes show the cumulative ones.
        adapter = new ExerciseExamsAdapter(subjectEntities, getContext(), driveType);
        adapter.setAnswerCallback((position, isWrong, answer) -> {
            if (isWrong) {//选错了
                wrongNum++;
                sessionWrongNum++;
            } else {//选对了
                rightNum++;
                sessionRightNum++;
            }
            if (3 == driveType) {
                tv_right_num.setText(String.valueOf(sessionRightNum));
                tv_wrong_num.setText(String.valueOf(sessionWrongNum));
            } else {
                tv_right_num.setText(String.valueOf(rightNum));
                tv_wrong_num.setText(String.valueOf(wrongNum));
            }

            // Must run after the counters are updated, since it tests sessionWrongNum.
            maybeShowExamFailWarning();

            // When the adapter asks to advance, the callback's position becomes the page shown
            // after 300 ms, without animation. The counter label shows that position plus 1.
            postDelayed(() -> {
                if (answer) {//自动下一题
                    currentSelectedPos = position;
                    tv_current_num.setText(String.valueOf(position + 1));
                    banner_view.setCurrentItem(currentSelectedPos, false);
                }
            }, 300);
        });
        // Records the collection change through DBUtils, then re-reads isCollect to set the icon.
        // The icon is refreshed only when pos indexes the current list, and the adapter item is
        // redrawn either way.
        adapter.setCollectCallback((subjectEntity, pos) -> {
            DBUtils.getInstance().collect(subjectEntity);
            if (pos >= 0 && pos < subjectEntities.size()) {
                boolean isCollect = DBUtils.getInstance().isCollect(subjectEntities.get(pos));
                collect_iv.setImageDrawable(getResources().getDrawable(isCollect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal));
            }
            adapter.notifyItemChanged(pos);
        });
        // Auto-looping is off, so pages move only on swipe or on calls to setCurrentItem. Passing
        // false to setIntercept lets the question views inside a page keep their own touch
        // handling.
        banner_view.setAdapter(adapter, false)
                .isAutoLoop(false)//顺序不能滚动,接口可以
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIntercept(false)//是否拦截事件传递，设置true之后，子控件无法响应滑动，接口可以
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps currentSelectedPos and the 1-based counter in step with swipes,
                        // and refreshes the collection icon for the newly shown question.
                        currentSelectedPos = position;
                        tv_current_num.setText(String.valueOf(position + 1));

                        SubjectEntity subjectEntity = subjectEntities.get(currentSelectedPos);
                        boolean isCollect = DBUtils.getInstance().isCollect(subjectEntity);
                        Log.e("drive_exams", "OnPageChangeListener isCollect " + isCollect + " , id " + subjectEntity.getTitleCode());
                        collect_iv.setImageDrawable(getResources().getDrawable(isCollect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal));

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                .setOnBannerListener((data, position) -> {
                    SubjectEntity subjectEntity = (SubjectEntity) data;
                    if (subjectEntity == null) return;
                    Log.d("drive_exams", "position " + position);
                });

        // Mode 1 loads the training bank asynchronously. Mode 2 reads stored questions
        // synchronously and keeps those flagged wrong. Mode 3 starts the 20-minute countdown
        // before the exam questions arrive, so the clock runs while the request is pending.
        if (1 == driveType) {//1,顺序练习; 2,错题练习; 3,考试模拟
            getTotal();
        } else if (2 == driveType) {//错题本
            List<SubjectEntity> entities = getSubject(examinationType);
            subjectEntities = getWrongSubject(entities);
            totalNum = subjectEntities.size();
            Log.d("drive_exams_aty", "---> \u95bf\u6b13\ue57d list " + (entities == null ? 0 : entities.size()) + " , subjectEntities " + (subjectEntities == null ? 0 : subjectEntities.size()));
            setSubjectData();
        } else if (3 == driveType) {//考试 倒计时开始并请求数据
            countdown();
            getAllSubject();
        }

        // Starts the interval interstitial timer only when exam ads are enabled and the
        // market-comment flag is not set.
        if (SPUtils.getInstance(this).getExamsDriveAdShow() && !SPUtils.getInstance(DriveExamsActivity.this).getMarketCommented()) {//审核模式关闭
            initExamIntervalTask();
        }
        // The information-flow ad is loaded into mBannerContainer only when it is enabled, the
        // market-comment flag is off, no ad-free period is active and ShieldUtils does not request
        // closing ads.
        if (SPUtils.getInstance(this).getXinXiLiuAdShow() && !SPUtils.getInstance(this).getMarketCommented() && !AppApplication.getInstance().getFreeAdTime() && !ShieldUtils.getInstance().getShieldCloseAd()) {//审核模式关闭
            AdXinXiLiuUtils.getInstance().showAd(this, SPUtils.getInstance(this).getXinXiLiuAdId(), SPUtils.getInstance(this).getXinXiLiuAdSpaceType(), mBannerContainer);
        }
    }

    /**
     * Hides the ad container when a HideAdEvent is posted. The visibility check avoids setting
     * GONE when the container is already gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideAdEvent(HideAdEvent hideAdEvent) {
        if (mBannerContainer != null && mBannerContainer.getVisibility() != View.GONE) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void shieldCloseAd() {
        mBannerContainer.setVisibility(View.GONE);
    }

    /**
     * Updates the collection state of the question at currentSelectedPos and sets the icon from
     * the state read back afterwards.
     */
    public void collectClick() {
        SubjectEntity subjectEntity = subjectEntities.get(currentSelectedPos);
        DBUtils.getInstance().collect(subjectEntity);
        boolean isCollect = DBUtils.getInstance().isCollect(subjectEntity);
        Log.d("drive_exams", "--------- \u93c0\u60f0\u68cc " + isCollect);
        collect_iv.setImageDrawable(getResources().getDrawable(isCollect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal));
    }

    public void preClick() {
        // Moves one page back, stopping at the first page.
        banner_view.setCurrentItem(Math.max(0, banner_view.getCurrentItem() - 1));
    }

    public void nextClick() {
        // Moves one page forward, stopping at the last page. With 10 pages the index stays at 9 on
        // page 9; with no pages the target is max(0, -1) = 0.
        banner_view.setCurrentItem(Math.min(Math.max(0, banner_view.getItemCount() - 1), banner_view.getCurrentItem() + 1));
    }

    public void examNextClick() {
        nextClick();
    }

    /**
     * Clears the list, then requests the training bank for the current subject type. Each Subject
     * is converted into a SubjectEntity with its letter answer, option string, type, picture and
     * explanation, and totalNum becomes the number added.
     */
    private void getTotal() {
        subjectEntities.clear();
        HttpUtils.getInstance().tiKuXunLian(SPUtils.getInstance(this).getSubjectType(), new OnTiKuListener() {
            @Override
            public void onTiKu(List<Subject> list) {
                List<SubjectEntity> list1 = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Subject subject = list.get(i);
                        SubjectEntity subjectEntity = new SubjectEntity();
                        subjectEntity.setSubjectMatter(subject.getQuestion());
                        subjectEntity.setTitleCode(subject.getId());
                        subjectEntity.setSubject_type(String.valueOf(SPUtils.getInstance(DriveExamsActivity.this).getSubjectType()));
                        subjectEntity.setAnswer(buildAnswer(subject));
                        String optionContent = buildOptionContent(subject, subjectEntity);
                        Log.e("exams_subject", optionContent);
                        subjectEntity.setOptionContent(optionContent);
                        subjectEntity.setFileUrl(subject.getPic());
                        subjectEntity.setExplains(subject.getExplain());
                        subjectEntity.setExaminationType(examinationType);
                        list1.add(subjectEntity);
                    }
                }
                subjectEntities.addAll(list1);
                totalNum = subjectEntities.size();
                // Posts setSubjectData to the main looper so that it touches views on the UI
                // thread, whatever thread delivered onTiKu.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setSubjectData();
                    }
                });
            }
        });
    }

    /**
     * The task runs at once and then every second, so with TASK_MAX 30 the first run lowers
     * taskCount to 29. ExamIntervalAdEvent is posted about 29 seconds after start and then every
     * 30 counted seconds. The countdown pauses while an interstitial is open.
     */
    private void initExamIntervalTask() {
        Log.e("pdf_interval", "TASK_MAX " + TASK_MAX);
        taskCount = TASK_MAX;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (isChaPingLooperAdClose) {//插屏广告关闭后才计时
                        taskCount--;
                        Log.d("pdf_interval", "taskCount " + taskCount);
                        if (taskCount == 0) {
                            taskCount = TASK_MAX;
                            EventBus.getDefault().post(new ExamIntervalAdEvent());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //启动定时器，每1000毫秒执行一次task
        timer.schedule(task, 0, 1000);
    }

    /**
     * Shows the looping interstitial. Its show and close callbacks flip isChaPingLooperAdClose,
     * which holds the Timer's count while the ad is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void examIntervalAdEvent(ExamIntervalAdEvent examIntervalAdEvent) {
        AdChaPingLooperUtils.getInstance().showAD(this, SPUtils.getInstance(this).getExamsDriveAdId(), SPUtils.getInstance(this).getExamsDriveAdSpaceType(), new OnAdChaPingLooperListener() {
            @Override
            public void onAdShow() {
                isChaPingLooperAdClose = false;
            }

            @Override
            public void onAdClose() {
                isChaPingLooperAdClose = true;
            }
        });
    }

    private void jumpTrainResult() {
        Log.d("drive_exams_aty", "jumpTrainResult");
        int realCount = adapter.getRealCount();
        List<SubjectEntity> list = new ArrayList<>();
        for (int i = 0; i < realCount; i++) {
            SubjectEntity subjectEntity = adapter.getData(i);
            list.add(subjectEntity);
            Log.e("subject_dialog", "---------------------------> reply " + adapter.getData(i).getReply());
        }

        AppApplication.getInstance().setTrainTotalCount(totalNum);
        AppApplication.getInstance().setTrainZuoDuiCount(3 == driveType ? sessionRightNum : rightNum);
        AppApplication.getInstance().setTrainZuoCuoCount(3 == driveType ? sessionWrongNum : wrongNum);
        AppApplication.getInstance().setTrainSubjectEntities(GsonUtil.objectToString(list));
        TrainResultActivity.start(DriveExamsActivity.this, sessionRightNum, sessionWrongNum, currentSelectedPos + 1, 3 == driveType ? sessionRightNum : rightNum, 3 == driveType ? sessionWrongNum : wrongNum, driveType, totalNum);
    }

    /**
     * Copies the adapter's questions into a list for the hand-in dialog, together with the
     * remaining time and exam type. On confirm the dialog reports the score and unanswered count,
     * the countdown stops, and handExams saves the record and leaves the screen.
     */
    private void showHandExamsDialog() {
        int realCount = adapter.getRealCount();
        List<SubjectEntity> list = new ArrayList<>();
        for (int i = 0; i < realCount; i++) {
            SubjectEntity subjectEntity = adapter.getData(i);
            list.add(subjectEntity);
        }
        new HandExamsDialog.Builder(DriveExamsActivity.this, list, surplusTime, examinationType)
                .setListener((dialog, score, notAnswerNum, wrongNum) -> {//交卷
                    if (dialog != null) dialog.dismiss();
                    if (timerSupport != null) timerSupport.stop();
                    handExams(score, notAnswerNum);
                })
                .show();
    }

    /**
     * Creates the exit confirmation once and reuses it on later back presses. Confirming finishes
     * the screen without saving an exam record.
     */
    private void showExitExamsDialog() {
        if (driveExitDialog == null) {
            driveExitDialog = new DriveExitDialog(this, new OnDriveExitListener() {
                @Override
                public void onDriveExit() {
                    finish();
                }
            });
        }
        driveExitDialog.show();
    }

    /**
     * Opens the question-sheet dialog with the current questions, the mode, totalNum and the
     * 1-based position. It shows session counts in mode 3 and cumulative counts otherwise. From
     * the dialog the user can hand in or jump to a question.
     */
    private void showSubjectDialog() {
        Log.d("drive_exams_aty", "showSubjectDialog()");
        int realCount = adapter.getRealCount();
        List<SubjectEntity> list = new ArrayList<>();
        for (int i = 0; i < realCount; i++) {
            SubjectEntity subjectEntity = adapter.getData(i);
            list.add(subjectEntity);
            Log.e("subject_dialog", "---------------------------> reply " + adapter.getData(i).getReply());
        }

        Log.d("drive_exams_aty", "\u5bee\u7470\u56ad\u7edb\u65c8\ue57d\u9357?driveType " + driveType + " , totalNum " + totalNum + " , currentSelectedPos " + (currentSelectedPos + 1) +
                " , wrongNum " + (3 == driveType ? sessionWrongNum : wrongNum) + " , rightNum " + (3 == driveType ? sessionRightNum : rightNum));
        SubjectDialog.Builder builder = new SubjectDialog.Builder(DriveExamsActivity.this, list, driveType, totalNum, currentSelectedPos + 1, 3 == driveType ? sessionWrongNum : wrongNum, 3 == driveType ? sessionRightNum : rightNum);
        builder.setListener(new SubjectDialog.OnListener() {
            @Override
            public void handExams(BaseDialog dialog, int score, int wrong) {
                if (dialog != null) dialog.dismiss();
                showHandExamsDialog();
            }

            @Override
            public void goPos(BaseDialog dialog, int position) {
                if (dialog != null) dialog.dismiss();
                try {
                    currentSelectedPos = position;
                    tv_current_num.setText(String.valueOf(currentSelectedPos + 1));
                    banner_view.setCurrentItem(currentSelectedPos, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        .show();
    }

    /**
     * Acts only in mode 3, updating the grid tag at the event's parent position with the reported
     * status. It also stores how many answered questions are currently wrong.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void examsOptionsClickEvent(ExamsOptionsClickEvent examsOptionsClickEvent) {
        Log.d("drive_exams", "examsOptionsClickEvent driveType " + driveType);
        if (3 == driveType) {//考试一些操作
            examTagList.get(examsOptionsClickEvent.getParentPosition()).setStatus(examsOptionsClickEvent.getStatus());
            examTagAdapter.setList(examTagList);

            int realCount = adapter.getRealCount();
            List<SubjectEntity> list = new ArrayList<>();
            for (int i = 0; i < realCount; i++) {
                SubjectEntity subjectEntity = adapter.getData(i);
                list.add(subjectEntity);
            }
            // Filters the answered questions first, then keeps those whose reply differs from the
            // answer. The second filter's size becomes the stored exam wrong count.
            List<SubjectEntity> list1 = getSubject(list, 1);//已经选择答案的题目
            List<SubjectEntity> list2 = getSubject(list1, 4);//答案选择错了的题目
            SPUtils.getInstance(this).setExamsWrongCount(list2.size());
            // Refreshes the collection icon for the next question, or the last one when already at
            // the end. With 10 questions, position 3 reads index 4 and position 9 reads index 9.
            SubjectEntity subjectEntity = list.get(currentSelectedPos < list.size() - 1 ? currentSelectedPos + 1 : list.size() - 1);
            boolean isCollect = DBUtils.getInstance().isCollect(subjectEntity);
            Log.e("drive_exams", "OnPageChangeListener isCollect " + isCollect + " , id " + subjectEntity.getTitleCode());
            collect_iv.setImageDrawable(getResources().getDrawable(isCollect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal));
        }
    }

    /**
     * ~~~~~~~~~~~~~~~~~ 根据type 过滤出 想要的数据 ~~~~~~~~~~~~~~~~~
     * @param type 1 答题了的全部题目; 2 正确总数; 3 未回答的题目; 4 选择的答案是错误的题目
     */
    private List<SubjectEntity> getSubject(List<SubjectEntity> res, int type) {
        List<SubjectEntity> list = new ArrayList<>();
        if (res != null && !res.isEmpty()) {
            for (int i = 0; i < res.size(); i++) {
                SubjectEntity answerSub = res.get(i);

                if (1 == type) {//答题了的全部题目
                    if (!TextUtils.isEmpty(answerSub.getReply())) {//拿出已经选择的题目
                        list.add(answerSub);
                    }
                } else if (2 == type) {//正确总数
                    // A reply has "、" turned into "," before the comparison, so reply "A、B"
                    // matches answer "A,B". Types 2 and 4 therefore split the answered questions
                    // into right and wrong. A null or empty input, or an unlisted type, returns an
                    // empty list.
                    if (!TextUtils.isEmpty(answerSub.getReply()) && answerSub.getReply().replaceAll("、", ",").equals(answerSub.getAnswer())) {
                        list.add(answerSub);
                    }
                } else if (3 == type) {//3,未回答的题目
                    if (TextUtils.isEmpty(answerSub.getReply())) {//拿出未回答的题目
                        list.add(answerSub);
                    }
                } else if (4 == type) {//4选择的答案是错误的题目
                    if (!TextUtils.isEmpty(answerSub.getReply()) && !answerSub.getReply().replaceAll("、", ",").equals(answerSub.getAnswer())) {//拿出选择错了的题目
                        list.add(answerSub);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Saves one ExamsEntity with the date, score, pass flag, subject type, exam type and elapsed
     * time. It stores the answered count as session right plus session wrong, opens
     * ResultExamActivity with the session counts and elapsed time, and finishes this screen.
     */
    private void handExams(int score, int notAnswerNum) {
        ExamsEntity examsEntity = new ExamsEntity();
        examsEntity.setDate(Utils.getCurDate());
        examsEntity.setScore(score);//考试模拟满分100
        // Sets the pass flag at a score of 90 or more, so 90 passes and 88 fails.
        examsEntity.setIsEligible(score >= 90);
        examsEntity.setSubject_type(String.valueOf(SPUtils.getInstance(this).getSubjectType()));
        examsEntity.setExaminationType(examinationType);
        examsEntity.setDuration(Utils.formatTimeHourMinute(20 * 60 * 1000 - surplusTime));
        DbHelper.getInstance().getExamsDbManager().insert(examsEntity);

        int realCount = adapter.getRealCount();
        List<SubjectEntity> list = new ArrayList<>();
        for (int i = 0; i < realCount; i++) {
            SubjectEntity subjectEntity = adapter.getData(i);
            list.add(subjectEntity);
            Log.e("subject_dialog", "---------------------------> reply " + adapter.getData(i).getReply());
        }

        ExamSPUtils.getInstance().setExamAnsweredCount(sessionRightNum + sessionWrongNum);
        Intent intent = new Intent(DriveExamsActivity.this, ResultExamActivity.class);
        intent.putExtra("right", sessionRightNum);
        intent.putExtra("wrong", sessionWrongNum);
        intent.putExtra("time", Utils.formatTimeHourMinute(20 * 60 * 1000 - surplusTime));
        startActivity(intent);
        finish();
    }

    private void showDelTipsDialog() {
        new DelSubjectDialog.Builder(DriveExamsActivity.this)
                .setListener(dialog -> {
                    try {
                        // Clears the wrong flag on the current question and saves it. An
                        // exception, such as an index past an empty list, is printed, and the
                        // reload below still runs.
                        SubjectEntity subjectEntity = subjectEntities.get(currentSelectedPos);
                        if (subjectEntity != null) {
                            subjectEntity.setIsWrongSubject(false);
                        }
                        DbHelper.getInstance().getSubjectDbManager().update(subjectEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reloads the stored questions, keeps those still flagged wrong, resets
                    // totalNum and rebinds the pager. The removed question is no longer in the
                    // list after this.
                    List<SubjectEntity> entities = getSubject(examinationType);
                    subjectEntities = getWrongSubject(entities);
                    totalNum = subjectEntities.size();
                    setSubjectData();
                    toast("错题已从错题本中移除");
                    if (dialog != null) dialog.dismiss();
                })
                .show();
    }

    /**
     * Runs on the main thread from MyHandler message 1 and binds the freshly loaded exam questions
     * through setSubjectData.
     */
    private void getAllSubjectSuccess() {
        setSubjectData();
        if (1 == driveType) {
            hideDialog();
        }
    }

    private void getAllSubjectError(String str) {
        toast(str);
        if (1 == driveType) {
            hideDialog();
        }
    }

    /**
     * Requests the exam bank for the current subject type. totalNum is set to the returned count,
     * and one ExamTag is added per question before each Subject is converted like in getTotal.
     */
    private void getAllSubject() {//获取考试模拟题目
        Log.d("jia_kao_ti_ku", "---------------> pagenum " + pagenum + " , questionType " + questType);
        HttpUtils.getInstance().tiKuKaoShi(SPUtils.getInstance(this).getSubjectType(), new OnTiKuListener() {
            @Override
            public void onTiKu(List<Subject> list) {
                Log.d("tk_ks", "\u9470\u51ad\u762f\u68f0\u6a3c\u6d30 " + (list == null ? 0 : list.size()));
                SubjectEntity subjectEntity;
                totalNum = list == null ? 0 : list.size();//总共题目数量
                List<SubjectEntity> list1 = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        examTagList.add(new ExamTag(i + 1));
                        Subject subject = list.get(i);
                        subjectEntity = new SubjectEntity();
                        subjectEntity.setSubjectMatter(subject.getQuestion());
                        subjectEntity.setSubject_type(String.valueOf(SPUtils.getInstance(DriveExamsActivity.this).getSubjectType()));
                        subjectEntity.setTitleCode(subject.getId());
                        subjectEntity.setAnswer(buildAnswer(subject));
                        String optionContent = buildOptionContent(subject, subjectEntity);
                        Log.e("exams_subject", optionContent);
                        subjectEntity.setOptionContent(optionContent);
                        subjectEntity.setFileUrl(subject.getPic());
                        subjectEntity.setExplains(subject.getExplain());
                        subjectEntity.setExaminationType(examinationType);
                        list1.add(subjectEntity);
                    }
                }

                // When driveType is 1, the converted list is cached as one JSON row in the
                // subject-text table, replacing every earlier row.
                if (1 == driveType) {//顺序练习缓存到数据库，其他模拟考试这些不缓存到数据库
                    SubjectTextEntity subjectTextEntity = new SubjectTextEntity();
                    subjectTextEntity.setStr(GsonUtil.objectToString(list1));
                    DbHelper.getInstance().getSubjectTextDbManager().deleteAll();
                    DbHelper.getInstance().getSubjectTextDbManager().insert(subjectTextEntity);
                }
                // Appends the questions, then signals the main thread through MyHandler instead of
                // touching views from this callback.
                subjectEntities.addAll(list1);
                myHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    /**
     * Queries stored SubjectEntity rows whose subject_type equals the current SPUtils subject
     * type, building the where clause from that integer, and returns them in a new list.
     */
    private List<SubjectEntity> getSubject(String examinationType) {
        List<SubjectEntity> entities = DbHelper.getInstance().getSubjectDbManager().queryRaw("where subject_type=" + SPUtils.getInstance(DriveExamsActivity.this).getSubjectType());
        Log.d("drive_exams_aty", "getSubject subjectEntities " + (entities == null ? 0 : entities.size()));
        List<SubjectEntity> list = new ArrayList<>();
        if (!entities.isEmpty()) {
            for (int i = 0; i < entities.size(); i++) {
                SubjectEntity answerSub = entities.get(i);
                list.add(answerSub);
            }
        }
        return list;
    }

    /**
     * Keeps only entries flagged as wrong questions, in their original order.
     */
    private List<SubjectEntity> getWrongSubject(List<SubjectEntity> answerList) {
        List<SubjectEntity> list = new ArrayList<>();
        if (!answerList.isEmpty()) {
            for (int i = 0; i < answerList.size(); i++) {
                SubjectEntity answerSub = answerList.get(i);
                if (answerSub.getIsWrongSubject()) {
                    list.add(answerSub);
                }
            }
        }
        return list;
    }

    //返回正确答案结果
    private List<SubjectEntity> getCorrectSubject(List<SubjectEntity> answerList) {
        // Multiple-choice replies have "、" turned into "," before comparing, so reply "A、C" equals answer
        // "A,C". Other types compare as they are, and an empty reply never counts as correct.
        List<SubjectEntity> list1 = new ArrayList<>();
        // Returns an empty list for null or empty input.
        if (answerList != null && answerList.size() > 0) {
            for (int i = 0; i < answerList.size(); i++) {
                SubjectEntity answerSub = answerList.get(i);
                String replyStr = answerSub.getReply();
                String answerStr = answerSub.getAnswer();
                if ("3".equals(answerList.get(i).getType())) {//1判断，2单选，3多选
                    if (!TextUtils.isEmpty(replyStr) && replyStr.replaceAll("、", ",").equals(answerStr)) {
                        list1.add(answerSub);
                    }
                } else {
                    if (!TextUtils.isEmpty(replyStr) && replyStr.equals(answerStr)) {
                        list1.add(answerSub);
                    }
                }
            }
        }
        return list1;
    }

    /**
     * First resets the header and footer visibility for the mode. Then, for a non-empty list, it
     * merges or builds option entities, clamps the position, hands the list to the pager and
     * recomputes the tallies. An empty list shows 0/0.
     */
    private void setSubjectData() {
        if (3 == driveType) {
            exam_tag_rv.setVisibility(View.VISIBLE);
            time_down_layout.setVisibility(View.VISIBLE);
            practice_bottom_layout.setVisibility(View.GONE);
            exam_next_btn.setVisibility(View.VISIBLE);
            examTagAdapter.setList(examTagList);
            timer_label_tv.setVisibility(View.VISIBLE);
            timer_min_tv.setVisibility(View.VISIBLE);
            second_tv.setVisibility(View.VISIBLE);
            tv_jj.setVisibility(View.VISIBLE);
            tv_remove.setVisibility(View.GONE);
        } else {
            exam_tag_rv.setVisibility(View.GONE);
            practice_bottom_layout.setVisibility(View.VISIBLE);
            exam_next_btn.setVisibility(View.GONE);
            if (2 == driveType) {
                time_down_layout.setVisibility(View.VISIBLE);
                timer_label_tv.setVisibility(View.GONE);
                timer_min_tv.setVisibility(View.GONE);
                second_tv.setVisibility(View.GONE);
                tv_jj.setVisibility(View.GONE);
                tv_remove.setVisibility(View.VISIBLE);
            } else {
                time_down_layout.setVisibility(View.GONE);
            }
        }
        if (subjectEntities != null && !subjectEntities.isEmpty()) {
            // These stored entities drive both the mode-1 merge and the cumulative right and wrong
            // totals below.
            List<SubjectEntity> entities = getSubject(examinationType);
            Log.d("drive_exams_aty", "entities " + (entities == null ? 0 : entities.size()));
            if (1 == driveType) {
                if (!entities.isEmpty()) {
                    for (SubjectEntity subjectEntity : subjectEntities) {
                        boolean isEquals = false;
                        for (SubjectEntity entity : entities) {
                            // Matches by question text, and the first stored match wins. Its
                            // options, reply and wrong flag are copied so earlier answers
                            // reappear. A question with no match gets fresh options from
                            // parseData.
                            if (subjectEntity.getSubjectMatter().equals(entity.getSubjectMatter())) {
                                isEquals = true;
                                subjectEntity.setOptionEntity(entity.getOptionEntity());
                                subjectEntity.setReply(entity.getReply());
                                subjectEntity.setIsWrongSubject(entity.getIsWrongSubject());
                                break;
                            }
                        }
                        if (!isEquals) {
                            subjectEntity.setOptionEntity(parseData(subjectEntity.getOptionContent(), subjectEntity.getAnswer()));
                        }
                    }
                } else {
                    for (SubjectEntity subjectEntity : subjectEntities) {
                        subjectEntity.setOptionEntity(parseData(subjectEntity.getOptionContent(), subjectEntity.getAnswer()));
                    }
                }
            } else if (2 == driveType) {

            } else if (3 == driveType) {
                // For k4 the exam is capped at 50 questions. For example, 100 fetched gives 50
                // shown, 50 tags and totalNum 50. subList is a view of the fetched list.
                if ("k4".equals(examinationType)) {//只做考试模拟，最多取50题
                    totalNum = Math.min(subjectEntities.size(), 50);
                    subjectEntities = subjectEntities.subList(0, totalNum);
                    examTagList.subList(totalNum, examTagList.size()).clear();
                    examTagAdapter.setList(examTagList);
                }
                for (SubjectEntity subjectEntity : subjectEntities) {
                    subjectEntity.setOptionEntity(parseData(subjectEntity.getOptionContent(), subjectEntity.getAnswer()));
                }
            }
            // For example, a saved index of 120 with 100 questions becomes 99, and the counter
            // shows 100.
            if (currentSelectedPos >= subjectEntities.size()) {//记录的位置超出题目数量时取最后一题
                currentSelectedPos = subjectEntities.size() - 1;
            }
            tv_current_num.setText(String.valueOf(currentSelectedPos + 1));
            tv_total_num.setText("/" + totalNum);
            banner_view.setDatas(subjectEntities);
            runOnUiThread(() -> banner_view.setCurrentItem(currentSelectedPos, false));

            // Counts over all stored questions for the subject type, not only those shown. Every
            // stored entry that is not correct counts as wrong, including unanswered ones. For
            // example, 40 stored with 30 correct gives rightNum 30 and wrongNum 10.
            rightNum = getCorrectSubject(entities).size();//正确总数
            wrongNum = entities.size() - rightNum;//错误总数

            // Reads the question at the clamped position, which is in range because the list is
            // non-empty here.
            SubjectEntity subjectEntity = subjectEntities.get(currentSelectedPos);
            boolean isCollect = DBUtils.getInstance().isCollect(subjectEntity);
            Log.e("drive_exams", "setSubjectData isCollect " + isCollect + " , id " + subjectEntity.getTitleCode());
            collect_iv.setImageDrawable(getResources().getDrawable(isCollect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal));
            if (3 == driveType) {
                tv_right_num.setText(String.valueOf(sessionRightNum));
                tv_wrong_num.setText(String.valueOf(sessionWrongNum));
            } else {
                tv_right_num.setText(String.valueOf(rightNum));
                tv_wrong_num.setText(String.valueOf(wrongNum));
            }
        } else {
            // With no questions, the counter reads 0/0 and the remove button is hidden, which in
            // mode 2 stops removal from an empty wrong book.
            tv_current_num.setText(String.valueOf(0));
            tv_total_num.setText("/" + 0);
            tv_remove.setVisibility(View.GONE);
        }
    }

    /**
     * Splits optionContent on "，" into entries, then each entry on its first "、" into a letter key
     * and text. Empty entries and entries without "、" are skipped, and empty or null content gives
     * an empty list.
     */
    public List<OptionEntity> parseData(String optionContent, String answer) {
        List<OptionEntity> optionEntityList = new ArrayList<>();
        if (TextUtils.isEmpty(optionContent)) return optionEntityList;
        String[] str = optionContent.split("，");
        for (String content : str) {
            if (TextUtils.isEmpty(content)) continue;
            String[] split = content.split("、", 2);
            if (split.length == 2) {
                String key = split[0];//"A"
                String value = split[1];//"第一个答案"
                // Marks an option as correct when the answer string contains its key. For example,
                // "A、Yes，B、No" with answer "A" gives A flagged "A" and B flagged "". A multiple
                // answer "AC" flags both A and C.
                OptionEntity optionEntity = new OptionEntity(key, value, false, answer.contains(key) ? key : "", false);
                optionEntityList.add(optionEntity);
            }
        }
        return optionEntityList;
    }

    /**
     * Counts down 20 minutes in one-second ticks, and each tick updates surplusTime, the circular
     * progress and the minute and second labels.
     */
    private void countdown() {
        timerSupport = new CountDownTimerSupport(20 * 60 * 1000, 1000);
        timerSupport.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                surplusTime = millisUntilFinished;
                // Converts the remaining time to a percentage of 1200 seconds, so 600000 ms left
                // gives 50.
                float progress = surplusTime / 1000.0f / (20 * 60) * 100;
                Log.d("tiku_kaoshi", "surplusTime " + surplusTime + " , progress " + progress);
                circular_pb.setProgress(progress);
                // Splits the remaining seconds into two-digit labels, so 125000 ms gives 125 s,
                // shown as "02" and "05".
                long allSecond = surplusTime / 1000;
                long minute = allSecond / 60;
                long second = allSecond % 60;
                timer_min_tv.setText(String.format("%02d", minute));
                second_tv.setText(String.format("%02d", second));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
        timerSupport.start();
    }

    /**
     * Mode 1 records the session duration and finishes, and mode 3 asks for confirmation before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (1 == driveType) {
            endTime = new Date().getTime();
            disTime = endTime - startTime;
            AppApplication.getInstance().setTrainDisTime(disTime);
            finish();
        } else if (3 == driveType) {
            showExitExamsDialog();
        } else {
            // In mode 2, when Jzvd.backPress returns true the video player has used the press, and
            // the screen stays open.
            if (Jzvd.backPress()) {
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * When the market-comment flag or the shield flag is set, the ad activity is finished and the
     * banner container hidden each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SPUtils.getInstance(this).getMarketCommented() || ShieldUtils.getInstance().getShieldCloseAd()) {
            AppApplication.getInstance().finishAdActivity();
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the exam countdown, the interval Timer and its task, and the periodic interval before
     * the superclass teardown. The fields are nulled so repeated teardown does nothing.
     */
    @Override
    protected void onDestroy() {
        AppApplication.getInstance().removeDriveExamsActivity();
        if (timerSupport != null) timerSupport.stop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        stopViewExecution();
        super.onDestroy();
        // Saves the mode-1 position under the current subject type, which is the same slot
        // initData reads back.
        if (driveType == 1) {
            switch (SPUtils.getInstance(this).getSubjectType()) {
                case 0:
                    SPUtils.getInstance(this).setSubjectType0Position(currentSelectedPos);
                    break;
                case 1:
                    SPUtils.getInstance(this).setSubjectType1Position(currentSelectedPos);
                    break;
                case 2:
                    SPUtils.getInstance(this).setSubjectType2Position(currentSelectedPos);
                    break;
                case 3:
                    SPUtils.getInstance(this).setSubjectType3Position(currentSelectedPos);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // Releases every Jzvd player when the screen is paused, so no video keeps playing in the
        // background.
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    /**
     * Takes the interval from ad configuration entry 13 when one exists, with 8 seconds as both
     * the default and the minimum. A configured 5 becomes 8 and a configured 15 stays 15.
     */
    private void intervalExecution() {
        long timeInterval = 8;
        AdvertConfEntity advertConfEntity = CommonDataHelper.getInstance().getAdvertConfEntity(13);
        if (advertConfEntity != null) {
            timeInterval = advertConfEntity.getAdOpenTimeSeconds();
            if (timeInterval < 8) {
                timeInterval = 8;
            }
        }
        viewDisposable = Observable.interval(timeInterval * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                }, throwable -> {

                });
    }

    /**
     * Opens once per screen, only in mode 3, when session wrong answers first reach 3, and not
     * while the screen is finishing.
     */
    private void maybeShowExamFailWarning() {
        boolean condition = driveType == 3 && !hasShownExamFailWarning && sessionWrongNum >= 3;
        if (!condition || isFinishing()) {
            return;
        }
        hasShownExamFailWarning = true;
        int done = sessionRightNum + sessionWrongNum;
        // For example, with totalNum 100, 10 right and 3 wrong, done is 13 and remain is 87.
        // remain never goes below 0.
        int remain = Math.max(totalNum - done, 0);
        String duration = Utils.formatTimeHourMinute(20 * 60 * 1000 - surplusTime);
        ExamStatusDialog.Builder builder = new ExamStatusDialog.Builder(this, ExamStatusDialog.TYPE_FAIL_WARNING, done, sessionRightNum, duration)
                .setSubtitle("\u60a8\u5df2\u7b54\u9519" + sessionWrongNum + "\u9898");
        builder.setListener(new ExamStatusDialog.OnActionListener() {
            @Override
            public void onLeft(BaseDialog dialog) {
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void onRight(BaseDialog dialog) {
                if (dialog != null) dialog.dismiss();
                if (timerSupport != null) timerSupport.stop();
                // Scores 5 points per session right answer, so 10 right gives 50. It then hands in
                // with the remaining count as the unanswered number.
                int score = sessionRightNum * 5;
                handExams(score, remain);
            }
        }).show();
    }

    /**
     * Disposes the interval subscription and nulls it, so a second call does nothing.
     */
    protected void stopViewExecution() {
        if (viewDisposable != null) {
            viewDisposable.dispose();
            viewDisposable = null;
        }
    }

    /**
     * One of two fixed text answers maps to "A" and the other to "B", which lines up with the
     * fixed two-option string from buildOptionContent. Any other answer, null included, is
     * returned unchanged.
     */
    private String buildAnswer(Subject subject) {
        String raw = subject.getAnswer();
        if ("\u6b63\u786e".equals(raw) || "\u9519\u8bef".equals(raw)) {
            return "\u6b63\u786e".equals(raw) ? "A" : "B";
        }
        return raw;
    }

    /**
     * Returns the option string later passed to parseData and, as a side effect, sets the entity's
     * question type.
     */
    private String buildOptionContent(Subject subject, SubjectEntity entity) {
        StringBuilder builder = new StringBuilder();
        boolean judgment = TextUtils.isEmpty(subject.getOption1())
                && TextUtils.isEmpty(subject.getOption2())
                && TextUtils.isEmpty(subject.getOption3())
                && TextUtils.isEmpty(subject.getOption4());
        // When all four options are empty, the question is treated as true/false with type "1" and
        // a fixed two-option string.
        if (judgment) {
            entity.setType("1");
            return "A\u3001\u6b63\u786e\uff0cB\u3001\u9519\u8bef";
        }
        appendOption(builder, "A", subject.getOption1());
        appendOption(builder, "B", subject.getOption2());
        appendOption(builder, "C", subject.getOption3());
        appendOption(builder, "D", subject.getOption4());
        String answer = subject.getAnswer();
        // Marks the question as multiple choice when the answer has more than one character. For
        // example, "AC" gives "3", and "B" or a null answer gives "2".
        entity.setType(answer != null && answer.length() > 1 ? "3" : "2");
        return builder.toString();
    }

    /**
     * Skips an empty option and puts the separator only between entries, so there is no leading
     * separator.
     */
    private void appendOption(StringBuilder builder, String letter, String option) {
        if (TextUtils.isEmpty(option)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append("\uff0c");
        }
        // An option text that already starts with its letter is kept as is; otherwise the letter
        // and "、" are put in front of it.
        if (option.startsWith(letter)) {
            builder.append(option);
        } else {
            builder.append(letter).append("\u3001").append(option);
        }
    }
}
