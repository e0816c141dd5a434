/*
 * Runs a question session in one of three modes chosen by driveType: sequential practice (1),
 * review of wrong questions (2) or a timed mock exam (3). Questions come from paged network calls
 * in mode 1, from the local subject table in mode 2, and from a single network call in mode 3.
 * Each question becomes a SubjectEntity with joined option text, which setSubjectData merges with
 * stored replies, parses into OptionEntity lists and shows one per page in a Banner.
 * subjectEntities, currentSelectedPos and two pairs of counters are shared by the page listener,
 * the answer callback, the dialogs and the result screens. Timers for interval ads and for the
 * exam countdown run alongside and are stopped in onDestroy.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Layout is picked once in initData from driveType, and most later branches test driveType again
 * rather than keeping separate state, so the value from the launching intent fixes the mode for
 * the activity's whole life.
 */
public class DriveExamsOriginActivity extends MActivity {
    private ExerciseExamsAdapter adapter;
    /**
     * Zero-based index of the question on screen. It is set by page changes, the answer callback
     * and the answer card, restored from SPUtils in mode 1, and clamped to the list size in
     * setSubjectData.
     */
    private int currentSelectedPos = 0;
    /**
     * List bound to the banner and read by index in the page listener, the collect button and the
     * delete dialog, so it must match the banner data. Mode 2 reassigns it after a deletion, and
     * for "k4" it is replaced by a subList view.
     */
    private List<SubjectEntity> subjectEntities = new ArrayList<>();
    FrameLayout rl_jj_sc;
    RelativeLayout rl_back;
    TextView tv_countdown;
    TextView tv_current_num, tv_total_num;
    /**
     * startTime is taken in initData. Leaving mode 1 stores disTime = endTime - startTime in
     * AppApplication, for example 90000 ms after a minute and a half.
     */
    private long startTime, endTime, disTime;
    FrameLayout mBannerContainer;
    Banner banner_view;
    /**
     * Count shown after the "/" and passed to the dialogs and result screens. It is set from the
     * loaded list size, or capped for "k4".
     */
    int totalNum;
    LinearLayout number_layout, ll_bottom;
    TextView tv_remove, tv_jj, tv_right_num, tv_wrong_num;
    String questType;
    private int curPage = 1;
    /**
     * One-based page number for tiKuXunLian. It is raised each time a full page of 100 questions
     * arrives, so the next call in getTotal fetches the following page.
     */
    private int pagenum = 1;
    /**
     * Subscription from intervalExecution, kept so stopViewExecution can dispose it in onDestroy.
     */
    private Disposable viewDisposable;
    /**
     * Twenty-minute countdown, created only in mode 3. It is stopped when the exam is handed in
     * and in onDestroy.
     */
    private CountDownTimerSupport timerSupport;
    /**
     * Remaining exam time in ms, updated on every tick. Duration is 1200000 - surplusTime, so
     * 900000 left gives 300000 ms, or five minutes.
     */
    long surplusTime;
    //正确
    private int rightNum;
    //错误
    private int wrongNum;
    //正确
    private int sessionRightNum;
    //错误
    private int sessionWrongNum;
    /**
     * Created lazily on the first exit request and reused after that.
     */
    private DriveExitDialog driveExitDialog;
    //1顺序练习 2错题 3模拟考试
    private int driveType = 1;
    String examinationType = "k1";
    /**
     * Grid of numbered tags for the exam questions. It is shown only in mode 3 and fed from
     * examTagList.
     */
    private ExamTagAdapter examTagAdapter;
    RecyclerView exam_tag_rv;
    LinearLayout collect_layout;
    ImageView collect_iv;
    FrameLayout time_down_layout;
    CircularProgressBar circular_pb;
    TextView second_tv;
    LinearLayout bottom_top_layout;
    /**
     * timer, task and taskCount drive the interval ad: taskCount counts down from TASK_MAX once a
     * second.
     */
    private Timer timer;
    private TimerTask task;
    private int taskCount;
    /**
     * Seconds between interval ads. The field initializer runs while the instance is constructed,
     * so the value is read once per activity and not refreshed later.
     */
    private final int TASK_MAX = SPUtils.getInstance(DriveExamsOriginActivity.this).getExamsDriveShowSecond();
    /**
     * True while no interval ad is showing. The timer task counts only while this is true, so time
     * spent with an ad open is not counted; the ad listener flips it.
     */
    private boolean isChaPingLooperAdClose = true;

    /**
     * One ExamTag per exam question, numbered from 1 in getAllSubject. Option click events update
     * the status of an entry, and the "k4" cap trims the list.
     */
    private List<ExamTag> examTagList = new ArrayList<>();

    /**
     * Moves results from getAllSubject onto the thread of the Looper this handler was built on;
     * what 0 carries an error text in obj and what 1 signals success. Because only a WeakReference
     * to the activity is held, a pending message does not keep the activity reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<DriveExamsOriginActivity> weakReference;

        public MyHandler(DriveExamsOriginActivity activity) {
            weakReference = new WeakReference<DriveExamsOriginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DriveExamsOriginActivity activity = weakReference.get();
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
     * The intent always carries all four extras, so when this method is used the position-restore
     * branch in initData, which needs currentSelectedPos to be absent, does not run.
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, since Android requires it to
     * start an activity from outside an activity.
     */
    public static void start(Context context, String examinationType, String questType, int driveType, int currentSelectedPos) {
        Intent intent = new Intent(context, DriveExamsOriginActivity.class);
        intent.putExtra("examinationType", examinationType);
        intent.putExtra("questType", questType);
        intent.putExtra("driveType", driveType);
        intent.putExtra("currentSelectedPos", currentSelectedPos);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_exams_origin;
    }

    /**
     * Built during field initialization, so the handler binds to the Looper of the thread
     * constructing the activity.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * Order matters here: views, adapter and banner are set up before loading starts, because
     * setSubjectData, which every load path reaches, calls banner_view.setDatas and reads the
     * counter views. Ads are set up last and depend on flags in SPUtils.
     */
    @Override
    protected void initData() {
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
        bottom_top_layout = findViewById(R.id.bottom_top_layout);

        findViewById(R.id.collect_layout).setOnClickListener(v -> collectClick());
        findViewById(R.id.pre_btn).setOnClickListener(v -> preClick());
        findViewById(R.id.next_btn).setOnClickListener(v -> nextClick());
        // Tag grid with ten columns and a spacing of 5 between cells.
        GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration(5);
        exam_tag_rv.addItemDecoration(spacingItemDecoration);
        GridLayoutManager examsGridLayoutManager = new GridLayoutManager(DriveExamsOriginActivity.this, 10);
        exam_tag_rv.setLayoutManager(examsGridLayoutManager);
        examTagAdapter = new ExamTagAdapter(this);
        exam_tag_rv.setAdapter(examTagAdapter);

        // Start of the session for the duration stored on leaving mode 1. The stored duration is
        // reset to 0 first, so a stale value does not remain while this session runs.
        startTime = new Date().getTime();
        AppApplication.getInstance().setTrainDisTime(0);
        // Registers this instance with AppApplication; onDestroy removes it again.
        AppApplication.getInstance().addDriveExamsOriginActivity(this);
        examinationType = getIntent().getStringExtra("examinationType");
        questType = getIntent().getStringExtra("questType");
        // driveType defaults to 1 and currentSelectedPos to 0 when the extras are missing.
        driveType = getIntent().getIntExtra("driveType", 1);
        currentSelectedPos = getIntent().getIntExtra("currentSelectedPos", 0);
        // 顺序练习未指定位置时，恢复上次保存的位置
        if (driveType == 1 && !getIntent().hasExtra("currentSelectedPos")) {
            // Subject types 0 to 3 each have their own saved position, written in onDestroy. Any
            // other value keeps the default 0.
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
        // The collect button shows only in the exam. INVISIBLE rather than GONE keeps its space in
        // the layout.
        if (driveType == 3) {
            collect_layout.setVisibility(View.VISIBLE);//收藏
        } else {
            collect_layout.setVisibility(View.INVISIBLE);//收藏
        }
        Log.e("drive_exams_aty", "examinationType: " + examinationType + " , questType: " + questType + " , driveType: " + driveType + " , currentSelectedPos: " + currentSelectedPos);
        subjectEntities = new ArrayList<>();
        // These three views are routed to onClick. pre_btn, next_btn and collect_layout have their
        // own listeners above.
        setOnClickListener(rl_back, number_layout, rl_jj_sc);
        // The tag on rl_jj_sc records the mode. Mode 1 hides that button, mode 2 shows it as
        // "remove", and any other value falls through to the exam layout with the hand-in label
        // and the top bar hidden.
        if (1 == driveType) {//顺序练习
            Log.d("drive_exams_aty", "顺序练习");
            bottom_top_layout.setVisibility(View.VISIBLE);
            rl_jj_sc.setTag("1");
            rl_jj_sc.setVisibility(View.GONE);
            tv_countdown.setText("");
            ll_bottom.setVisibility(View.VISIBLE);
        } else if (2 == driveType) {
            bottom_top_layout.setVisibility(View.VISIBLE);
            rl_jj_sc.setTag("2");
            tv_countdown.setText("错题");
            tv_countdown.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            rl_jj_sc.setVisibility(View.VISIBLE);
            tv_remove.setVisibility(View.VISIBLE);
            tv_jj.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        } else {
            bottom_top_layout.setVisibility(View.GONE);
            rl_jj_sc.setTag("3");
            tv_countdown.setText("模拟考试");
            rl_jj_sc.setVisibility(View.VISIBLE);
            tv_remove.setVisibility(View.GONE);
            tv_jj.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
        }

        // The interval polling starts in every mode except the exam.
        if (3 != driveType) {
            intervalExecution();
        }

        // The adapter starts with an empty list; questions reach the banner later through setDatas
        // in setSubjectData.
        adapter = new ExerciseExamsAdapter(subjectEntities, getContext(), driveType);
        // Every callback adds to both counter pairs. sessionRightNum and sessionWrongNum are
        // changed only here, so they count answers given in this session. rightNum and wrongNum
        // are also overwritten by setSubjectData from stored data.
        adapter.setAnswerCallback((pos, isWrongAnswer, isToNext) -> {
            if (isWrongAnswer) {
                wrongNum++;
                sessionWrongNum++;
            } else {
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
            // The move waits 300 ms and happens only when isToNext is set. pos is the index to
            // move to, so the counter shows pos + 1 and the banner jumps without animation.
            postDelayed(() -> {
                if (isToNext) {
                    currentSelectedPos = pos;
                    tv_current_num.setText(String.valueOf(pos + 1));
                    banner_view.setCurrentItem(currentSelectedPos, false);
                }
            }, 300);
        });
        // The banner does no auto-looping, follows the activity lifecycle and has
        // setIntercept(false). Page selection keeps currentSelectedPos, the counter and the
        // collect icon in step with the visible page.
        banner_view.setAdapter(adapter, false)
                .isAutoLoop(false)
                .addBannerLifecycleObserver(DriveExamsOriginActivity.this)
                .setIntercept(false)
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Reads subjectEntities at the banner position, so the list and the banner
                        // data must hold the same items in the same order.
                        currentSelectedPos = position;
                        tv_current_num.setText("" + (position + 1));
                        // The collect state is looked up in DBUtils on each page change, not
                        // cached, so the icon follows what is stored.
                        SubjectEntity subjectEntity = subjectEntities.get(currentSelectedPos);
                        boolean collect = DBUtils.getInstance().isCollect(subjectEntity);
                        Log.e("drive_exams", "OnPageChangeListener isCollect " + collect + " , id " + subjectEntity.getTitleCode());
                        collect_iv.setImageDrawable(getResources().getDrawable(collect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                .setOnBannerListener((data, position) -> {
                    // The click only logs the position; a null item returns early.
                    SubjectEntity exam = (SubjectEntity) data;
                    if (null == exam) {
                        return;
                    }
                    Log.d("drive_exams", "position " + position);
                });

        // Mode 1 pages through the network and then calls setSubjectData on the main thread. Mode
        // 2 reads the local table synchronously and keeps only flagged wrong questions. Mode 3
        // starts the countdown before it requests the exam questions.
        if (1 == driveType) {
            getTotal();
        } else if (2 == driveType) {
            // A local list that shadows the field. Only its filtered result is stored in
            // this.subjectEntities.
            List<SubjectEntity> subjectEntities = getSubject(examinationType);
            this.subjectEntities = getWrongSubject(subjectEntities);
            totalNum = this.subjectEntities.size();
            Log.d("drive_exams_aty", "---> 错题 list " + (null == subjectEntities ? 0 : subjectEntities.size()) + " , subjectEntities " + (null == this.subjectEntities ? 0 : this.subjectEntities.size()));
            setSubjectData();
        } else if (3 == driveType) {
            countdown();
            getAllSubject();
        }
        // The interval ad timer starts only if exam ads are enabled and the market-commented flag
        // is not set.
        if (SPUtils.getInstance(DriveExamsOriginActivity.this).getExamsDriveAdShow() && !SPUtils.getInstance(DriveExamsOriginActivity.this).getMarketCommented()) {
            initExamIntervalTask();
        }
        // The feed ad goes into mBannerContainer only when all four conditions hold: feed ads on,
        // no market comment, no ad-free time and no shield flag.
        if (SPUtils.getInstance(DriveExamsOriginActivity.this).getXinXiLiuAdShow() && !SPUtils.getInstance(DriveExamsOriginActivity.this).getMarketCommented() && !AppApplication.getInstance().getFreeAdTime() && !ShieldUtils.getInstance().getShieldCloseAd()) {
            AdXinXiLiuUtils.getInstance().showAd(this, SPUtils.getInstance(DriveExamsOriginActivity.this).getXinXiLiuAdId(), SPUtils.getInstance(DriveExamsOriginActivity.this).getXinXiLiuAdSpaceType(), mBannerContainer);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideAdEvent(HideAdEvent event) {
        // Hides the ad container once; a container that is already GONE is left alone.
        if (null != mBannerContainer && mBannerContainer.getVisibility() != View.GONE) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void shieldCloseAd() {
        mBannerContainer.setVisibility(View.GONE);
    }

    /**
     * After calling collect, the state is read back through isCollect, and the icon is set from
     * that read rather than from any assumed result of the call.
     */
    public void collectClick() {
        SubjectEntity subjectEntity = subjectEntities.get(currentSelectedPos);
        DBUtils.getInstance().collect(subjectEntity);
        boolean collect = DBUtils.getInstance().isCollect(subjectEntity);
        Log.d("drive_exams", "--------- 收藏 " + collect);
        collect_iv.setImageDrawable(getResources().getDrawable(collect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal));
    }

    public void preClick() {
        // Moves one page back, never below index 0.
        banner_view.setCurrentItem(Math.max(0, banner_view.getCurrentItem() - 1));
    }

    public void nextClick() {
        // Moves one page forward, with the target limited by the banner's item count.
        banner_view.setCurrentItem(Math.min(banner_view.getItemCount(), banner_view.getCurrentItem() + 1));
    }

    @Override
    @SingleClick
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
     * Each call fetches page pagenum and converts it. A page of exactly 100 questions means more
     * may follow, so the batch is appended and the method calls itself with the next page. A
     * shorter page ends the run: the batch is appended, totalNum is set, and setSubjectData is
     * posted to the main looper so UI work runs on the main thread whatever thread the callback
     * used. Example: 250 questions come as pages 100, 100 and 50 in three calls, and totalNum ends
     * at 250.
     */
    private void getTotal() {
        HttpUtils.getInstance().tiKuXunLian(SPUtils.getInstance(this).getSubjectType(), pagenum, new OnTiKuListener() {
            @Override
            public void onTiKu(List<Subject> subjectList) {
                // Batch for this page only; the activity's list grows by addAll below.
                List<SubjectEntity> subjectEntities = new ArrayList<>();
                if (null != subjectList && subjectList.size() > 0) {
                    for (int i = 0; i < subjectList.size(); i++) {
                        Subject subject = subjectList.get(i);
                        SubjectEntity subjectEntity = new SubjectEntity();
                        subjectEntity.setSubjectMatter(subject.getQuestion());
                        subjectEntity.setTitleCode(subject.getId());
                        subjectEntity.setSubject_type(String.valueOf(SPUtils.getInstance(DriveExamsOriginActivity.this).getSubjectType()));
                        // Answers "对" and "错" become "A" and "B", matching the two options of the
                        // fixed true/false text below. Any other answer string is kept as given.
                        String answer = (subject.getAnswer().equals("对") || subject.getAnswer().equals("错")) ?
                                (subject.getAnswer().equals("对") ? "A" : "B") : subject.getAnswer();
                        subjectEntity.setAnswer(answer);
                        String optionContent = "";
                        // A question with no options is type "1" and gets the fixed two-option
                        // text. Otherwise the options are joined with "，", each given its letter
                        // and "、" unless it already starts with that letter; for example "Red" and
                        // "B、Blue" give "A、Red，B、Blue". parseData later splits on this same
                        // format.
                        if (TextUtils.isEmpty(subject.getOption1()) && TextUtils.isEmpty(subject.getOption2()) && TextUtils.isEmpty(subject.getOption3()) && TextUtils.isEmpty(subject.getOption4())) {
                            subjectEntity.setType("1");
                            optionContent = "A、正确，B、错误";
                        } else {
                            Log.d("drive_exams_aty", "option1 " + subject.getOption1() + " , option2 " + subject.getOption2() + " , option3 " + subject.getOption3() + " , option4 " + subject.getOption4());
                            if (!TextUtils.isEmpty(subject.getOption1())) {
                                if (subject.getOption1().startsWith("A")) {
                                    optionContent += subject.getOption1();
                                } else {
                                    optionContent += "A、" + subject.getOption1();
                                }
                            }
                            if (!TextUtils.isEmpty(subject.getOption2())) {
                                if (subject.getOption2().startsWith("B")) {
                                    optionContent += "，" + subject.getOption2();
                                } else {
                                    optionContent += "，B、" + subject.getOption2();
                                }
                            }
                            if (!TextUtils.isEmpty(subject.getOption3())) {
                                if (subject.getOption3().startsWith("C")) {
                                    optionContent += "，" + subject.getOption3();
                                } else {
                                    optionContent += "，C、" + subject.getOption3();
                                }
                            }
                            if (!TextUtils.isEmpty(subject.getOption4())) {
                                if (subject.getOption4().startsWith("D")) {
                                    optionContent += "，" + subject.getOption4();
                                } else {
                                    optionContent += "，D、" + subject.getOption4();
                                }
                            }
                            // An answer longer than one character, such as "AC", gives type "3",
                            // which getCorrectSubject compares after turning "、" into ","; a
                            // single letter gives type "2".
                            subjectEntity.setType(subject.getAnswer().length() > 1 ? "3" : "2");
                        }
                        Log.e("exams_subject", optionContent);
                        subjectEntity.setOptionContent(optionContent);
                        subjectEntity.setFileUrl(subject.getPic());
                        subjectEntity.setExplains(subject.getExplain());
                        subjectEntity.setExaminationType(examinationType);
                        subjectEntities.add(subjectEntity);
                    }
                }
                // 100 is the page size this loop assumes. An empty final page, for example the
                // third call when there are exactly 200 questions, also ends the run.
                if (subjectList.size() == 100) {
                    pagenum++;
                    DriveExamsOriginActivity.this.subjectEntities.addAll(subjectEntities);
                    getTotal();
                } else {
                    DriveExamsOriginActivity.this.subjectEntities.addAll(subjectEntities);
                    totalNum = DriveExamsOriginActivity.this.subjectEntities.size();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setSubjectData();
                        }
                    });
                }
            }
        });
    }

    /**
     * The Timer fires every second with no initial delay on its own background thread. With
     * TASK_MAX at 60, ExamIntervalAdEvent is posted after 60 counted seconds and the count
     * restarts, and EventBus delivers the event to the main-thread subscriber below.
     */
    private void initExamIntervalTask() {
        Log.e("pdf_interval", "TASK_MAX " + TASK_MAX);
        taskCount = TASK_MAX;
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                try {
                    if (isChaPingLooperAdClose) {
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
        timer.schedule(task, 0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void examIntervalAdEvent(ExamIntervalAdEvent event) {
        // Shows the looping interstitial. onAdShow pauses the interval count and onAdClose resumes
        // it, through isChaPingLooperAdClose.
        AdChaPingLooperUtils.getInstance().showAD(this, SPUtils.getInstance(DriveExamsOriginActivity.this).getExamsDriveAdId(), SPUtils.getInstance(DriveExamsOriginActivity.this).getExamsDriveAdSpaceType(), new OnAdChaPingLooperListener() {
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

    /**
     * Copies the adapter's items 0 to realCount - 1, stores the totals and the list as JSON in
     * AppApplication, and opens TrainResultActivity. The exam passes its session counters and the
     * other modes pass the totals that include stored answers.
     */
    private void jumpTrainResult() {
        Log.d("drive_exams_aty", "jumpTrainResult 跳转到练习结果");
        int realCount = adapter.getRealCount();
        List<SubjectEntity> list = new ArrayList<>();
        for (int i = 0; i < realCount; i++) {
            list.add(adapter.getData(i));
            Log.e("subject_dialog", "---------------------------> reply " + adapter.getData(i).getReply());
        }
        AppApplication.getInstance().setTrainTotalCount(totalNum);
        AppApplication.getInstance().setTrainZuoDuiCount(3 == driveType ? sessionRightNum : rightNum);
        AppApplication.getInstance().setTrainZuoCuoCount(3 == driveType ? sessionWrongNum : wrongNum);
        AppApplication.getInstance().setTrainSubjectEntities(GsonUtil.objectToString(list));
        TrainResultActivity.start(DriveExamsOriginActivity.this.getContext(), sessionRightNum, sessionWrongNum, currentSelectedPos + 1, 3 == driveType ? sessionRightNum : rightNum, 3 == driveType ? sessionWrongNum : wrongNum, driveType, totalNum);
    }

    /**
     * Passes a snapshot of the adapter's questions and the remaining time to the hand-in dialog.
     * On confirmation the countdown stops before handExams records the result.
     */
    private void showHandExamsDialog() {
        int realCount = adapter.getRealCount();
        List<SubjectEntity> list = new ArrayList<>();
        for (int i = 0; i < realCount; i++) {
            list.add(adapter.getData(i));
        }
        new HandExamsDialog.Builder(getContext(), list, surplusTime, examinationType)
                .setListener((dialog, score, notAnswerNum, wrongNum) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (null != timerSupport) {
                        timerSupport.stop();
                    }
                    handExams(score, notAnswerNum);
                }).show();
    }

    /**
     * Confirming in the exit dialog finishes the activity without recording an exam result.
     */
    private void showExitExamsDialog() {
        if (null == driveExitDialog) {
            driveExitDialog = new DriveExitDialog(this, new OnDriveExitListener() {
                @Override
                public void onDriveExit() {
                    DriveExamsOriginActivity.this.finish();
                }
            });
        }
        driveExitDialog.show();
    }

    /**
     * The answer card gets the question snapshot, the mode, totalNum, the one-based position and
     * the counter pair for the mode: session counts in the exam, stored totals otherwise.
     */
    private void showSubjectDialog() {
        Log.d("drive_exams_aty", "showSubjectDialog()");
        int realCount = adapter.getRealCount();
        List<SubjectEntity> list = new ArrayList<>();
        for (int i = 0; i < realCount; i++) {
            list.add(adapter.getData(i));
            Log.e("subject_dialog", "---------------------------> reply " + adapter.getData(i).getReply());
        }
        Log.d("drive_exams_aty","弹出答题卡 driveType "+driveType+" , totalNum "+totalNum+" , currentSelectedPos "+(currentSelectedPos + 1)+" , wrongNum "+(3 == driveType ? sessionWrongNum : wrongNum)+" , rightNum "+(3 == driveType ? sessionRightNum : rightNum));
        new SubjectDialog.Builder(DriveExamsOriginActivity.this.getContext(), list, driveType, totalNum, currentSelectedPos + 1, 3 == driveType ? sessionWrongNum : wrongNum, 3 == driveType ? sessionRightNum : rightNum)
                .setListener(new SubjectDialog.OnListener() {
                    @Override
                    public void handExams(BaseDialog dialog, int score, int wrong) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Handing in from the answer card goes through the same confirmation
                        // dialog as the hand-in button.
                        showHandExamsDialog();
                    }

                    @Override
                    public void goPos(BaseDialog dialog, int position) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            // Jumps to the chosen question without animation and updates the
                            // counter directly. Exceptions during the jump are caught and logged.
                            currentSelectedPos = position;
                            tv_current_num.setText(String.valueOf(currentSelectedPos + 1));
                            banner_view.setCurrentItem(currentSelectedPos, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }).show();
    }

    // 模拟考试选项点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void examsOptionsClickEvent(ExamsOptionsClickEvent event) {
        // Acts only in the exam. It sets the tag status for the question in the event, refreshes
        // the grid, stores in SPUtils the number of answered questions whose reply does not match,
        // and sets the collect icon for the next question. nextPos is currentSelectedPos + 1,
        // except on the last question: with 100 questions and position 99 it stays 99.
        Log.d("drive_exams", "examsOptionsClickEvent driveType " + driveType);
        if (driveType == 3) {
            ExamTag examTag = examTagList.get(event.getParentPosition());
            examTag.setStatus(event.getStatus());
            examTagAdapter.setList(examTagList);
            int realCount = adapter.getRealCount();
            List<SubjectEntity> list = new ArrayList<>();
            for (int i = 0; i < realCount; i++) {
                list.add(adapter.getData(i));
            }
            List<SubjectEntity> answeredSubjectList = getSubject(list, 1);
            List<SubjectEntity> wrongSubjectList = getSubject(answeredSubjectList, 4);
            SPUtils.getInstance(DriveExamsOriginActivity.this).setExamsWrongCount(wrongSubjectList.size());
            int nextPos = currentSelectedPos < list.size() - 1 ? currentSelectedPos + 1 : list.size() - 1;
            SubjectEntity subjectEntity = list.get(nextPos);
            boolean collect = DBUtils.getInstance().isCollect(subjectEntity);
            Log.e("drive_exams", "OnPageChangeListener isCollect " + collect + " , id " + subjectEntity.getTitleCode());
            collect_iv.setImageDrawable(getResources().getDrawable(collect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal));
        }
    }

    /**
     * @param flag 1 获取答案不空的
     *             2 获取对的
     *             3 获取答案空的
     *             4 获取错的
     * */
    private List<SubjectEntity> getSubject(List<SubjectEntity> subjectList, int flag) {
        // Always returns a new list, empty for null or empty input and for a flag outside 1 to 4.
        // Flags 1 and 3 split on whether a reply exists; flags 2 and 4 also require a reply, so
        // unanswered questions are in neither.
        List<SubjectEntity> list = new ArrayList<>();
        if (null == subjectList || subjectList.isEmpty()) {
            return list;
        }
        for (int i = 0; i < subjectList.size(); i++) {
            SubjectEntity subjectEntity = subjectList.get(i);
            // Flags 2 and 4 compare the reply with "、" turned into ",", as getCorrectSubject does
            // for type "3", so a multiple-choice reply "A、C" matches the answer "A,C".
            if (1 == flag) {
                if (!TextUtils.isEmpty(subjectEntity.getReply())) {
                    list.add(subjectEntity);
                }
            } else if (2 == flag) {
                if (!TextUtils.isEmpty(subjectEntity.getReply())) {
                    if (subjectEntity.getReply().replaceAll("、", ",").equals(subjectEntity.getAnswer())) {
                        list.add(subjectEntity);
                    }
                }
            } else if (3 == flag) {
                if (TextUtils.isEmpty(subjectEntity.getReply())) {
                    list.add(subjectEntity);
                }
            } else if (4 == flag) {
                if (!TextUtils.isEmpty(subjectEntity.getReply())) {
                    if (!subjectEntity.getReply().replaceAll("、", ",").equals(subjectEntity.getAnswer())) {
                        list.add(subjectEntity);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Stores an ExamsEntity with today's date, the score, the eligibility flag, the subject type
     * and the time used, then opens ResultExamActivity and finishes. With 420000 ms left the
     * duration is formatted from 780000 ms, thirteen minutes.
     */
    private void handExams(int score, int notAnswerNum) {
        ExamsEntity examsEntity = new ExamsEntity();//成绩
        examsEntity.setDate(Utils.getCurDate());
        examsEntity.setScore(score);
        // The score is the one the dialog reports. A score of 90 or more is stored as eligible.
        if (score >= 90) {
            examsEntity.setIsEligible(true);
        } else {
            examsEntity.setIsEligible(false);
        }
        examsEntity.setSubject_type(String.valueOf(SPUtils.getInstance(this).getSubjectType()));
        examsEntity.setExaminationType(examinationType);
        // 1200000 matches the countdown length set in countdown().
        examsEntity.setDuration(Utils.formatTimeHourMinute(1200000L - surplusTime));
        DbHelper.getInstance().getExamsDbManager().insert(examsEntity);
        int realCount = adapter.getRealCount();
        List<SubjectEntity> list = new ArrayList<>();
        for (int i = 0; i < realCount; i++) {
            list.add(adapter.getData(i));
            Log.e("subject_dialog", "---------------------------> reply " + adapter.getData(i).getReply());
        }
        // The answered count uses this session's counters, not the values passed in from the
        // dialog.
        ExamSPUtils.getInstance().setExamAnsweredCount(sessionRightNum + sessionWrongNum);
        Intent intent = new Intent(this, ResultExamActivity.class);
        intent.putExtra("right", sessionRightNum);
        intent.putExtra("wrong", sessionWrongNum);
        intent.putExtra("time", Utils.formatTimeHourMinute(1200000L - surplusTime));
        startActivity(intent);
        finish();
    }

    /**
     * On confirmation, clears the wrong flag of the current question and writes it to the table,
     * then reloads the wrong list from storage so the view matches what is stored. Exceptions in
     * the update are caught and the reload still runs. Example: with three wrong questions and
     * position 2, removing one leaves two, and setSubjectData moves the position to 1.
     */
    private void showDelTipsDialog() {
        new DelSubjectDialog.Builder(getContext())
                .setListener(dialog -> {
                    try {
                        SubjectEntity subjectEntity = subjectEntities.get(currentSelectedPos);
                        if (null != subjectEntity) {
                            subjectEntity.setIsWrongSubject(false);
                        }
                        DbHelper.getInstance().getSubjectDbManager().update(subjectEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    subjectEntities = getSubject(examinationType);
                    subjectEntities = getWrongSubject(subjectEntities);
                    totalNum = subjectEntities.size();
                    setSubjectData();
                    toast("错题已从错题本中移除");
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }).show();
    }

    /**
     * Handler target for what 0: shows the error text, and hides the loading dialog only in mode
     * 1.
     */
    private void getAllSubjectError(String msg) {
        toast(msg);
        if (1 == driveType) {
            hideDialog();
        }
    }

    /**
     * Handler target for what 1. It runs on the handler's thread after getAllSubject has appended
     * the questions.
     */
    private void getAllSubjectSuccess() {
        setSubjectData();
        if (1 == driveType) {
            hideDialog();
        }
    }

    /**
     * One request loads the whole exam. totalNum becomes the list size, 0 for null, and one
     * numbered tag is added per question. Conversion follows the same rules as getTotal. In mode 1
     * the batch is saved as JSON, replacing all stored text rows with a single delete followed by
     * an insert. Questions are appended and message 1 hands off to getAllSubjectSuccess.
     */
    private void getAllSubject() {
        Log.d("jia_kao_ti_ku", "---------------> pagenum " + pagenum + " , questionType " + questType);
        HttpUtils.getInstance().tiKuKaoShi(SPUtils.getInstance(this).getSubjectType(), new OnTiKuListener() {
            @Override
            public void onTiKu(List<Subject> subjectList) {
                Log.d("tk_ks", "考试题目 " + (null == subjectList ? 0 : subjectList.size()));
                // The "k4" cap in setSubjectData may lower this value later.
                totalNum = null == subjectList ? 0 : subjectList.size();
                List<SubjectEntity> subjectEntities = new ArrayList<>();
                if (null != subjectList && subjectList.size() > 0) {
                    for (int i = 0; i < subjectList.size(); i++) {
                        examTagList.add(new ExamTag(i + 1));

                        Subject subject = subjectList.get(i);
                        SubjectEntity subjectEntity = new SubjectEntity();
                        subjectEntity.setSubjectMatter(subject.getQuestion());
                        subjectEntity.setSubject_type(String.valueOf(SPUtils.getInstance(DriveExamsOriginActivity.this).getSubjectType()));
                        subjectEntity.setTitleCode(subject.getId());
                        String answer = (subject.getAnswer().equals("对") || subject.getAnswer().equals("错")) ?
                                (subject.getAnswer().equals("对") ? "A" : "B") : subject.getAnswer();
                        subjectEntity.setAnswer(answer);
                        String optionContent = "";
                        if (TextUtils.isEmpty(subject.getOption1()) && TextUtils.isEmpty(subject.getOption2()) && TextUtils.isEmpty(subject.getOption3()) && TextUtils.isEmpty(subject.getOption4())) {
                            subjectEntity.setType("1");
                            optionContent = "A、正确，B、错误";
                        } else {
                            if (!TextUtils.isEmpty(subject.getOption1())) {
                                if (subject.getOption1().startsWith("A")) {
                                    optionContent += subject.getOption1();
                                } else {
                                    optionContent += "A、" + subject.getOption1();
                                }
                            }
                            if (!TextUtils.isEmpty(subject.getOption2())) {
                                if (subject.getOption2().startsWith("B")) {
                                    optionContent += "，" + subject.getOption2();
                                } else {
                                    optionContent += "，B、" + subject.getOption2();
                                }
                            }
                            if (!TextUtils.isEmpty(subject.getOption3())) {
                                if (subject.getOption3().startsWith("C")) {
                                    optionContent += "，" + subject.getOption3();
                                } else {
                                    optionContent += "，C、" + subject.getOption3();
                                }
                            }
                            if (!TextUtils.isEmpty(subject.getOption4())) {
                                if (subject.getOption4().startsWith("D")) {
                                    optionContent += "，" + subject.getOption4();
                                } else {
                                    optionContent += "，D、" + subject.getOption4();
                                }
                            }
                            subjectEntity.setType(subject.getAnswer().length() > 1 ? "3" : "2");
                        }
                        Log.e("exams_subject", optionContent);
                        subjectEntity.setOptionContent(optionContent);
                        subjectEntity.setFileUrl(subject.getPic());
                        subjectEntity.setExplains(subject.getExplain());
                        subjectEntity.setExaminationType(examinationType);
                        subjectEntities.add(subjectEntity);
                    }
                }
                if (1 == driveType) {
                    SubjectTextEntity entity = new SubjectTextEntity();
                    entity.setStr(GsonUtil.objectToString(subjectEntities));
                    DbHelper.getInstance().getSubjectTextDbManager().deleteAll();
                    DbHelper.getInstance().getSubjectTextDbManager().insert(entity);
                }
                DriveExamsOriginActivity.this.subjectEntities.addAll(subjectEntities);
                myHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    /**
     * Loads every stored question of the subject type held in SPUtils and copies it into a new
     * list; the filter comes from SPUtils, not from the parameter.
     */
    private List<SubjectEntity> getSubject(String examinationType) {
        List<SubjectEntity> subjectEntities = DbHelper.getInstance().getSubjectDbManager().queryRaw("where subject_type=" + SPUtils.getInstance(DriveExamsOriginActivity.this).getSubjectType());
        Log.d("drive_exams_aty", "getSubject subjectEntities " + (null == subjectEntities ? 0 : subjectEntities.size()));
        List<SubjectEntity> list = new ArrayList<>();
        if (!subjectEntities.isEmpty()) {
            for (int i = 0; i < subjectEntities.size(); i++) {
                list.add(subjectEntities.get(i));
            }
        }
        return list;
    }

    /**
     * Keeps, in order, the questions whose wrong flag is set.
     */
    private List<SubjectEntity> getWrongSubject(List<SubjectEntity> subjectEntities) {
        List<SubjectEntity> list = new ArrayList<>();
        if (!subjectEntities.isEmpty()) {
            for (int i = 0; i < subjectEntities.size(); i++) {
                SubjectEntity entity = subjectEntities.get(i);
                if (entity.getIsWrongSubject()) {
                    list.add(entity);
                }
            }
        }
        return list;
    }

    /**
     * A question counts as correct only with a non-empty reply. Type "3" compares after turning
     * "、" into ",", so reply "A、C" matches answer "A,C"; other types must match exactly.
     */
    private List<SubjectEntity> getCorrectSubject(List<SubjectEntity> subjectEntities) {
        List<SubjectEntity> list = new ArrayList<>();
        if (null == subjectEntities || subjectEntities.size() <= 0) {
            return list;
        }
        for (int i = 0; i < subjectEntities.size(); i++) {
            SubjectEntity subjectEntity = subjectEntities.get(i);
            String reply = subjectEntity.getReply();
            String rightAnswer = subjectEntity.getAnswer();
            if ("3".equals(subjectEntities.get(i).getType())) {
                if (null != reply && !TextUtils.isEmpty(reply) && reply.replaceAll("、", ",").equals(rightAnswer)) {
                    list.add(subjectEntity);
                }
            } else {
                if (null != reply && !TextUtils.isEmpty(reply) && reply.equals(rightAnswer)) {
                    list.add(subjectEntity);
                }
            }
        }
        return list;
    }

    /**
     * Shows the tag grid and countdown only in the exam. When questions exist it prepares their
     * options by mode, keeps the position in range, binds the banner and refreshes counters and
     * the collect icon. An empty list shows 0 of 0 and hides the remove button.
     */
    private void setSubjectData() {
        if (driveType == 3) {
            exam_tag_rv.setVisibility(View.VISIBLE);
            time_down_layout.setVisibility(View.VISIBLE);//倒计时
            examTagAdapter.setList(examTagList);
        } else {
            exam_tag_rv.setVisibility(View.GONE);
            time_down_layout.setVisibility(View.GONE);//倒计时
        }
        if (null != subjectEntities && !subjectEntities.isEmpty()) {
            // Stored rows for the current subject type. Mode 1 merges from them, and every mode
            // takes rightNum and wrongNum from them.
            List<SubjectEntity> entities = getSubject(examinationType);
            Log.d("drive_exams_aty", "entities " + (null == entities ? 0 : entities.size()));
            if (1 == driveType) {
                // Questions are matched by their text. The first stored match supplies options,
                // reply and wrong flag, so earlier answers reappear; a question with no match gets
                // freshly parsed options.
                if (!entities.isEmpty()) { //不为空用老数据
                    for (SubjectEntity subjectEntity : subjectEntities) {
                        boolean matched = false;
                        for (SubjectEntity subject : entities) {
                            if (subjectEntity.getSubjectMatter().equals(subject.getSubjectMatter())) {
                                subjectEntity.setOptionEntity(subject.getOptionEntity());
                                subjectEntity.setReply(subject.getReply());
                                subjectEntity.setIsWrongSubject(subject.getIsWrongSubject());
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            subjectEntity.setOptionEntity(parseData(subjectEntity.getOptionContent(), subjectEntity.getAnswer()));
                        }
                    }
                } else {      //取最新数据
                    for (SubjectEntity subjectEntity : subjectEntities) {
                        subjectEntity.setOptionEntity(parseData(subjectEntity.getOptionContent(), subjectEntity.getAnswer()));
                    }
                }
            } else if (3 == driveType) {
                if ("k4".equals(examinationType)) {
                    // For "k4" the exam is capped at 50 questions, and totalNum and the tag grid
                    // follow the cap. If 100 arrive, the counter shows "/50". subList returns a
                    // view backed by the loaded list.
                    totalNum = Math.min(subjectEntities.size(), 50);
                    subjectEntities = subjectEntities.subList(0, totalNum);
                    examTagList.subList(totalNum, examTagList.size()).clear();
                    examTagAdapter.setList(examTagList);
                }
                // Exam questions always get fresh options, so no earlier reply is carried into an
                // exam. Mode 2 questions come from storage and are not parsed here.
                for (SubjectEntity subjectEntity : subjectEntities) {
                    subjectEntity.setOptionEntity(parseData(subjectEntity.getOptionContent(), subjectEntity.getAnswer()));
                }
            }
            // 列表变短时（如移除最后一道错题）保持位置在范围内
            if (currentSelectedPos >= subjectEntities.size()) {
                // This runs only in the non-empty branch, so the result is at least 0: size 2 with
                // position 2 gives 1.
                currentSelectedPos = subjectEntities.size() - 1;
            }
            tv_current_num.setText(String.valueOf(currentSelectedPos + 1));
            tv_total_num.setText("/" + totalNum);
            // setDatas comes before setCurrentItem so the target index exists. runOnUiThread runs
            // the jump at once when already on the UI thread and posts it otherwise.
            banner_view.setDatas(subjectEntities);
            DriveExamsOriginActivity.this.runOnUiThread(() -> banner_view.setCurrentItem(currentSelectedPos, false));
            // These overwrite the counters built by the answer callback. With 40 stored rows of
            // which 25 are correct, rightNum is 25 and wrongNum is 15, because every row not
            // counted correct goes to wrongNum.
            rightNum = getCorrectSubject(entities).size();
            wrongNum = entities.size() - rightNum;
            SubjectEntity subjectEntity = subjectEntities.get(currentSelectedPos);
            boolean isCollect = DBUtils.getInstance().isCollect(subjectEntity);
            Log.e("drive_exams", "setSubjectData isCollect " + isCollect + " , id " + subjectEntity.getTitleCode());
            collect_iv.setImageDrawable(getResources().getDrawable(isCollect ? R.mipmap.icon_collect_selected : R.mipmap.icon_collect_normal));
            // The exam shows session counts, while the other modes show the stored totals just
            // computed.
            if (3 == driveType) {//模拟考试
                tv_right_num.setText(String.valueOf(sessionRightNum));
                tv_wrong_num.setText(String.valueOf(sessionWrongNum));
            } else {
                tv_right_num.setText(String.valueOf(rightNum));
                tv_wrong_num.setText(String.valueOf(wrongNum));
            }
        } else {
            tv_current_num.setText(String.valueOf(0));
            tv_total_num.setText("/0");
            tv_remove.setVisibility(View.GONE);
        }
    }

    /**
     * Splits text such as "A、Red，B、Blue" into options: each match is one or more letters, "、",
     * then text up to the next "，". An option's fourth argument is its identifier when the answer
     * contains it, else "". With answer "B" this gives A with "" and B with "B". Null or empty
     * text gives an empty list.
     */
    public List<OptionEntity> parseData(String data, String answer) {
        List<OptionEntity> list = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return list;
        }
        String regex = "([A-Za-z]+)、([^，]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            String identifier = matcher.group(1);
            String description = matcher.group(2);
            OptionEntity entity = new OptionEntity(identifier, description, false, answer.contains(identifier) ? identifier : "", false);
            list.add(entity);
        }
        return list;
    }

    /**
     * Counts down 1200000 ms in 1000 ms steps. Progress is the remaining share in percent: 600000
     * ms left gives 600000 / 1000 / 1200 * 100 = 50, and the label reads "600s". The cancel and
     * finish callbacks do nothing, so reaching zero does not hand in the exam.
     */
    private void countdown() {
        timerSupport = new CountDownTimerSupport(1200000, 1000);
        timerSupport.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long timeRemaining) {
                surplusTime = timeRemaining;
                float progress = surplusTime / 1000.0F / 1200.0F * 100.0F;
                Log.d("tiku_kaoshi", "surplusTime " + surplusTime + " , progress " + progress);
                circular_pb.setProgress(progress);
                second_tv.setText(surplusTime / 1000 + "s");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        });
        timerSupport.start();
    }

    /**
     * Mode 1 records the duration and finishes, and the exam asks for confirmation. Mode 2 first
     * lets the Jzvd player consume the press, for example to leave a full-screen video, and only
     * then does the default back action.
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
        } else if (Jzvd.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * If the market-commented or shield flag became set while away, the ad activity is finished
     * and the feed ad hidden on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SPUtils.getInstance(DriveExamsOriginActivity.this).getMarketCommented() || ShieldUtils.getInstance().getShieldCloseAd()) {
            AppApplication.getInstance().finishAdActivity();
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters from AppApplication and stops the countdown, the interval Timer and its task,
     * and the polling subscription. In mode 1 it then saves the position under the current subject
     * type, which initData reads back when no position extra is given.
     */
    @Override
    protected void onDestroy() {
        AppApplication.getInstance().removeDriveExamsOriginActivity();
        if (null != timerSupport) {
            timerSupport.stop();
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != task) {
            task.cancel();
            task = null;
        }
        stopViewExecution();
        super.onDestroy();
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

    /**
     * Releases every Jzvd video when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    /**
     * 启动界面定时轮询
     */
    private void intervalExecution() {
        // The period defaults to 8 seconds. Advert config entry 13 overrides it only with a value
        // of at least 8, so 5 gives 8 s and 15 gives 15 s. The first emission comes after one full
        // period, and both subscriber callbacks are empty.
        long adTime = 8;
        AdvertConfEntity entity = CommonDataHelper.getInstance().getAdvertConfEntity(13);
        if (null != entity) {
            long time = entity.getAdOpenTimeSeconds();
            if (time >= 8) {
                adTime = time;
            }
        }
        viewDisposable = Observable.interval(adTime * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                }, throwable -> {

                });
    }

    /**
     * Disposes the subscription and clears the field, so a second call does nothing.
     */
    protected void stopViewExecution() {
        if (null != viewDisposable) {
            viewDisposable.dispose();
            viewDisposable = null;
        }
    }

}
