/*
 * Shows a study PDF picked by a question-type code from the launch intent, and can run a countdown
 * that asks for an interstitial ad at intervals. initData reads the extras, sets the title and
 * starts the interval stream. Type "3" then downloads a fixed PDF directly; any other type asks
 * HttpUtils for a URL, and the answer comes back as a PdfEvent. pdfEvent downloads that URL on a
 * worker thread and hands the stream to loadPdf on the UI thread. The ad timer decrements a shared
 * counter once a second only while isChaPingLooperAdClose is true, posting PdfIntervalAdEvent at
 * zero, and the ad callbacks flip that flag.
 */
package com.zalvenor.dldjk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.base.https.Logger;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.entity.AdvertConfEntity;
import com.zalvenor.dldjk.helper.CommonDataHelper;
import com.zalvenor.dldjk.widget.pdfview.PDFView;
import com.zalvenor.dldjk.widget.pdfview.listener.OnLoadCompleteListener;
import com.zalvenor.dldjk.widget.pdfview.util.FitPolicy;
import com.zalvenor.dldjk.widget.titlbar.TitleBar;
import com.leon.core.ad.AdChaPingLooperUtils;
import com.leon.core.event.PdfEvent;
import com.leon.core.event.PdfIntervalAdEvent;
import com.leon.core.listener.OnAdChaPingLooperListener;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;
import com.leon.core.widget.MyToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on MActivity to call getLayoutId and initData and to supply showDialog, hideDialog and
 * getStatusBarConfig.
 */
public class QuestionsActivity extends MActivity {

    TitleBar titlebar;
    PDFView pdfView;

    String examinationType;//题库类型
    String questType;//3.易错题集 4.新规技巧；5.速记技巧；6.英文缩写；7.精简500题；8.精选题库；9.专项细分；10.考前密卷 11.图标技巧

    /**
     * 插屏Ad间隔轮执行任务
     */
    private final int TASK_MAX = SPUtils.getInstance(this).getPDFShowSecond();
    /**
     * Seconds left before the next ad request; it counts down from TASK_MAX and is reset to it
     * each time it reaches zero.
     */
    private int taskCount;
    private Timer timer;
    private TimerTask task;
    /**
     * Written by the ad callbacks on the main thread and read by the Timer thread; while it is
     * false the countdown is paused, so a showing ad never triggers another.
     */
    private boolean isChaPingLooperAdClose = true; // “插屏轮播广告” 非显示状态

    /**
     * The two extras go under the same keys that initData reads back, so the caller passes the
     * bank type and a questType code such as "3" to "11".
     */
    public static void start(Context context, String type, String quest) {
        Intent intent = new Intent(context, QuestionsActivity.class);
        intent.putExtra("examinationType", type);
        intent.putExtra("questType", quest);
        if (!(context instanceof Activity)) {
            // 如果上下文不是Activity实例，则需要添加Intent.FLAG_ACTIVITY_NEW_TASK标志，以便在独立的任务栈中启动新的Activity。
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_questions;
    }

    @Override
    protected void initData() {
        pdfView = findViewById(R.id.pd_view);
        titlebar = findViewById(R.id.titlebar);

        examinationType = getIntent().getStringExtra("examinationType");
        questType = getIntent().getStringExtra("questType");
        Log.d("question_aty", "examinationType " + examinationType + " , questType " + questType);

        getStatusBarConfig().statusBarDarkFont(false).init();

        // Codes outside "3" to "11", or a missing extra, leave the title as the layout set it.
        if ("3".equals(questType)) {
            titlebar.setTitle("易错题集");
        } else if ("4".equals(questType)) {
            titlebar.setTitle("新规技巧");
        } else if ("5".equals(questType)) {
            titlebar.setTitle("速记技巧");
        } else if ("6".equals(questType)) {
            titlebar.setTitle("英文缩写");
        } else if ("7".equals(questType)) {
            titlebar.setTitle("精简500题");
        } else if ("8".equals(questType)) {
            titlebar.setTitle("精选题库");
        } else if ("9".equals(questType)) {
            titlebar.setTitle("专项细分");
        } else if ("10".equals(questType)) {
            titlebar.setTitle("考前密卷");
        } else if ("11".equals(questType)) {
            titlebar.setTitle("图标技巧");
        }

        // Starts before loading begins, so the tick delay counts from screen setup rather than
        // from when the PDF appears.
        intervalExecution();

        // Type "3" shows no loading dialog and sends no list request; it fetches its PDF straight
        // from a fixed path on the host.
        if ("3".equals(questType)) {
            loadYiCuoTiJiUrl();
        } else {
            showDialog("加载中...");
            getQList();
        }

        // The timer is created only here, so when these preferences are off, timer and task stay
        // null and the cleanup methods skip them.
        if (SPUtils.getInstance(this).getPDFAdShow() && !SPUtils.getInstance(this).getMarketCommented()) {
            // 未开启显示插屏Ad，不开启所有
            initPdfIntervalTask();
        }
    }

    /**
     * 屏蔽关闭广告
     */
    @Override
    protected void shieldCloseAd() {
        // Cancelling the Timer stops its thread so no further ad events are posted; nulling both
        // fields makes a later onDestroy skip them.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 配置 Timer 间隔开启 PdfIntervalAdEvent 时机事件
     */
    private void initPdfIntervalTask() {
        Log.e("pdf_interval", "TASK_MAX " + TASK_MAX);

        // With TASK_MAX 30, the first run at delay 0 leaves 29, the event fires on the run at 29 s
        // and then every 30 s. A TASK_MAX of 0 or less never reaches exactly 0, so no event fires.
        taskCount = TASK_MAX;

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (isChaPingLooperAdClose) {
                        taskCount--;
                        Log.d("pdf_interval", "taskCount " + taskCount);
                        if (taskCount == 0) {
                            taskCount = TASK_MAX;
                            // Posted from the Timer thread; the subscriber's MAIN thread mode
                            // moves delivery to the UI thread, where the ad can be shown.
                            EventBus.getDefault().post(new PdfIntervalAdEvent());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * 显示插屏广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pdfIntervalAdEvent(PdfIntervalAdEvent event) {
        // The ad id and space type come from preferences on every call, and the listener drives
        // the flag that pauses the countdown.
        AdChaPingLooperUtils.getInstance().showAD(this,
                SPUtils.getInstance(this).getPDFAdId(),
                SPUtils.getInstance(this).getPDFAdSpaceType(), new OnAdChaPingLooperListener() {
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

    private void getQList() {
        // Returns nothing; the server's answer arrives later as a PdfEvent handled by pdfEvent.
        HttpUtils.getInstance().getQList(examinationType, questType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pdfEvent(PdfEvent event) {
        // Dismisses the dialog shown in initData before the request, on both success and failure.
        hideDialog();
        Log.e("get_qlist", "success " + event.isSuccess() + " , url " + event.getUrl());
        if (event.isSuccess()) {
            // The download runs on a new thread because Android refuses network I/O on the main
            // thread; the view is then set up on the main thread and reads the stream on its own.
            new Thread(() -> {
                try {
                    URL url = new URL(event.getUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The 3000 ms limit covers only opening the connection, not reading the body.
                    conn.setConnectTimeout(3 * 1000);
                    InputStream inputStream = conn.getInputStream();
                    // The stream is handed over still open; PDFView reads it during load.
                    runOnUiThread(() -> loadPdf(inputStream));
                } catch (Exception e) {
                    // A failed download only logs the error, so the view stays empty with no
                    // message to the user.
                    hideDialog();
                    e.printStackTrace();
                }
            }).start();
        } else {
            MyToast.show(this, "数据获取失败");
        }
    }

    private void loadYiCuoTiJiUrl() {
        new Thread(() -> {
            try {
                // A fixed file path is appended to the HttpUtils host, then the download steps
                // match those in pdfEvent.
                URL url = new URL(HttpUtils.getInstance().getHost() + "20260203/48fa5187b45e475693789294b06b46ab.pdf");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                InputStream inputStream = conn.getInputStream();
                runOnUiThread(() -> loadPdf(inputStream));
            } catch (Exception e) {
                hideDialog();
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Sets up vertical swiping with each page fitted to the view width and no spacing, opens the
     * document with a set password, and starts on page 0.
     */
    private void loadPdf(InputStream inputStream) {
        pdfView.fromStream(inputStream)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        Logger.d("\n====loadComplete====" + nbPages);
                        // Hides the dialog only after PDFView reports the page count, so the
                        // spinner covers parsing as well as downloading.
                        hideDialog();
                    }
                })
                .onPageChange((page, pageCount) -> Logger.d("currentPage=" + page + "\ntotalPageCount=" + pageCount))
                .onLongPress(it -> it.getAction())
                .enableAnnotationRendering(false)
                .password("123456")
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .autoSpacing(false)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(false)
                .pageSnap(false)
                .pageFling(false)
                .nightMode(false)
                .load();
    }

    @Override
    protected void onDestroy() {
        // Disposes the interval stream and cancels the ad timer before super.onDestroy, so no tick
        // or event reaches a destroyed screen.
        stopViewExecution();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        super.onDestroy();
    }

    /**
     * Holds the interval subscription from intervalExecution so stopViewExecution can end it.
     */
    private Disposable viewDisposable;

    private void intervalExecution() {

        // The tick period comes from advert config 14 with a floor of 8 s. No config gives 8, a
        // config of 5 is raised to 8, and a config of 20 stays 20.
        AdvertConfEntity nativeAdvertConfEntity =
                CommonDataHelper.getInstance().getAdvertConfEntity(14);
        long second = 8;
        if (nativeAdvertConfEntity != null) {
            second = nativeAdvertConfEntity.getAdOpenTimeSeconds();
            if (second < 8) {
                second = 8;
            }
        }

        // Observable.interval waits one period before the first tick, then repeats until
        // stopViewExecution disposes it, and ticks are observed on the main thread.
        viewDisposable = Observable.interval(second * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (nativeAdvertConfEntity != null) {
                        String adSpaceId = nativeAdvertConfEntity.getAdSpaceId();
                        if (!TextUtils.isEmpty(adSpaceId)) {
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Nulling the field after disposing makes repeated calls harmless.
     */
    protected void stopViewExecution() {
        if (viewDisposable != null) {
            viewDisposable.dispose();
            viewDisposable = null;
        }
    }
}
