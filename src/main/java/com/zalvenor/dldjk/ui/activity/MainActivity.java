/*
 * Runs the home screen: a three-page pager kept in step with a bottom menu, ad areas, and two
 * draggable floating menus. onResume reads flags from SPUtils on every resume and uses them to
 * show or hide the ads and menus, and EventBus handlers change them again on the main thread.
 * Tapping the comment menu sets a "jumping" flag and opens the market comment flow. On return,
 * through onActivityResult or onResume, marketCommentCallback clears that flag and calls
 * sceneSave. sceneSave passes its HTTP result through MyHandler to sceneSaveSuccess or
 * sceneSaveError. The back key goes through an optional exit ad before the launcher is brought up.
 */
package com.zalvenor.dldjk.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.event.FixedCommentEvent;
import com.zalvenor.dldjk.event.HideAdEvent;
import com.zalvenor.dldjk.event.MainBottomMenuEvent;
import com.zalvenor.dldjk.ui.fragment.AboutFragment;
import com.zalvenor.dldjk.ui.fragment.PracticeFragment;
import com.zalvenor.dldjk.ui.fragment.StudyFragment;
import com.zalvenor.dldjk.widget.MainBottomMenuView;
import com.leon.core.activity.MarketCommentActivity;
import com.leon.core.ad.AdAppLooperUtils;
import com.leon.core.ad.AdChaPingUtils;
import com.leon.core.ad.AdKaiPingExitAppUtils;
import com.leon.core.ad.AdSparkUtils;
import com.leon.core.ad.IncentiveAdUtils;
import com.leon.core.adapter.ViewPagerAdapter;
import com.leon.core.base.BaseActivity;
import com.leon.core.event.FreeTimeAdEvent;
import com.leon.core.event.MarketCommentAdConfigEvent;
import com.leon.core.event.MarketCommentEvent;
import com.leon.core.event.MarketCommentRemoveAdEvent;
import com.leon.core.event.MediationForegroundCloseEvent;
import com.leon.core.listener.OnAdKaiPingExitAppListener;
import com.leon.core.listener.OnHttpListener;
import com.leon.core.listener.OnIncentiveAdListener;
import com.leon.core.result.BaseResult;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.AppUtils;
import com.leon.core.utils.GsonUtil;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.MarketCommentUtils;
import com.leon.core.utils.SPUtils;
import com.leon.core.utils.Utils;
import com.leon.core.widget.DragMenuView;
import com.leon.core.widget.MyToast;
import com.leon.core.widget.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    /**
     * This is kept apart from fragmentList because several hide paths call aboutFragment.hideAd().
     * It is assigned only in initViews, so those paths assume initViews has already run.
     */
    private AboutFragment aboutFragment;
    FrameLayout ad_layout;
    MainBottomMenuView bottom_menu_view;
    NoScrollViewPager view_pager;
    /**
     * The order in which fragments are added gives the pager positions 0, 1 and 2. onPageSelected
     * and MainBottomMenuEvent both use these positions.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter adapter;
    DragMenuView float_menu;
    DragMenuView obtain_time_menu;
    ImageView obtain_time_close_iv;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     * sceneSave's HTTP callbacks therefore hand their results to that thread through messages
     * instead of touching views themselves.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * This is a static class holding only a weak reference, so queued messages do not keep a
     * finished activity reachable. A message that arrives after the activity is gone is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MainActivity> weakReference;

        public MyHandler(MainActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            MainActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            // what 0 carries an error string in obj for sceneSaveError. what 1 has no payload and
            // leads to sceneSaveSuccess. Any other code is ignored.
            switch (message.what) {
                case 0:
                    activity.sceneSaveError((String) message.obj);
                    break;
                case 1:
                    activity.sceneSaveSuccess();
                    break;
            }
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        view_pager = findViewById(R.id.view_pager);
        bottom_menu_view = findViewById(R.id.bottom_menu_view);
        ad_layout = findViewById(R.id.ad_layout);
        float_menu = findViewById(R.id.float_menu);
        obtain_time_menu = findViewById(R.id.obtain_time_menu);
        obtain_time_close_iv = findViewById(R.id.obtain_time_close_iv);

        // 初始化 AdSpark 广告
        AdSparkUtils.getInstance().initAdSpark(this);
        //进入主页，检测市场评论
        MarketCommentUtils.getInstance().marketCommentLooperTask(this);

        // Fragment order gives the pages: Practice at 0, Study at 1, About at 2.
        fragmentList.add(new PracticeFragment());
        fragmentList.add(new StudyFragment());
        aboutFragment = new AboutFragment();
        fragmentList.add(aboutFragment);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        view_pager.setAdapter(adapter);
        // Pages can change by swiping or by setCurrentItem from mainBottomMenuEvent. Either way,
        // onPageSelected moves the bottom menu highlight to match.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 底部菜单状态改变
                bottom_menu_view.menuStatusChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The home interstitial loads only when all four checks pass: the home-flash switch is on,
        // the user has not commented, no free-ad time is active, and the shield has not closed
        // ads.
        if (SPUtils.getInstance(this).getHomeFlashAdShow() && !SPUtils.getInstance(this).getMarketCommented()
                && !AppApplication.getInstance().getFreeAdTime() && !ShieldUtils.getInstance().getShieldCloseAd()) {
            // 加载首页插屏广告
            AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getHomeFlashAdId(), SPUtils.getInstance(this).getHomeFlashAdSpaceType());
        }

        // 循环加载应用级广告
        AdAppLooperUtils.getInstance(this).appLooperAd();

        float_menu.setOnClickListener(new DragMenuView.OnClickListener() {
            @Override
            public void onClick(int x, int y) {
                marketComment();
            }
        });

        // The listener gets raw screen coordinates, so one draggable view serves two actions. A
        // tap on the close icon hides the menu, and a tap anywhere else plays a rewarded ad.
        obtain_time_menu.setOnClickListener(new DragMenuView.OnClickListener() {
            @Override
            public void onClick(int x, int y) {
                int[] location = new int[2];
                obtain_time_close_iv.getLocationOnScreen(location);
                int leftX = location[0];
                int leftY = location[1];
                int rightX = leftX + obtain_time_close_iv.getWidth();
                int rightY = leftY + obtain_time_close_iv.getHeight();
                // The bounds include their edges. For an icon at screen (100,200) that is 40x40, a
                // tap at (140,240) counts as close, while (141,240) opens the rewarded ad.
                boolean isClose = x >= leftX && y >= leftY && x <= rightX && y <= rightY;
                Log.e("free_time_ad", "obtain_time_menu isClose " + isClose);

                if (isClose) {
                    obtain_time_menu.setVisibility(View.GONE);
                } else {
                    // The reward is handled only when onIncentiveAdClose reports isVerify as true.
                    // An unverified close does nothing beyond the log line.
                    IncentiveAdUtils.getInstance().incentiveAd(MainActivity.this, SPUtils.getInstance(MainActivity.this).getJiLiAdId(), SPUtils.getInstance(MainActivity.this).getJiLiAdSpaceType(), new OnIncentiveAdListener() {
                        @Override
                        public void onIncentiveAdClose(boolean isVerify) {
                            Log.d("free_time_ad", "是否赢得奖励 " + isVerify);
                            if (isVerify) {
                                MyToast.show(MainActivity.this, "领取奖励成功");
                                // After a reward, free-ad time is turned on in AppApplication and
                                // ad_layout and the About ad are hidden. The floating menus are
                                // left visible.
                                AppApplication.getInstance().setFreeAdTime(true);
                                hideAd();

                                // The stored reward count is read, increased by one and written
                                // back, so every verified reward adds exactly one.
                                SPUtils.getInstance(MainActivity.this).setCurrentJiLiCount(SPUtils.getInstance(MainActivity.this).getCurrentJiLiCount() + 1);

                                //激励广告异步上报
                                HttpUtils.getInstance().freeTimeAdvert(MainActivity.this, SPUtils.getInstance(MainActivity.this).getJiLiAdFreeTimeId());
                            }
                        }
                    });
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freeTimeAdEvent(FreeTimeAdEvent event) {
        // The hours are read from SPUtils when the toast is shown, not taken from the event.
        MyToast.show(this, "增加" + SPUtils.getInstance(this).getJiLiAdFreeTime() + "小时免广告");
    }

    @Override
    protected void shieldCloseAd() {
        // This override hides all three ad views and the About fragment's ad together.
        Log.d("main_aty", "shieldCloseAd");
        float_menu.setVisibility(View.GONE);
        ad_layout.setVisibility(View.GONE);
        obtain_time_menu.setVisibility(View.GONE);
        aboutFragment.hideAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentEvent(MarketCommentEvent event) {
        startActivity(MarketCommentActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The comment menu needs scene float status 1 and no comment yet. The reward menu needs
        // the JiLi show flag and no comment yet.
        boolean float_menu_show = SPUtils.getInstance(this).getAdSceneFloatStatus() == 1 && !SPUtils.getInstance(this).getMarketCommented();
        float_menu.setVisibility(float_menu_show ? View.VISIBLE : View.GONE);
        boolean obtain_time_menu_show = SPUtils.getInstance(this).getJiLiAdShow() && !SPUtils.getInstance(this).getMarketCommented();
        obtain_time_menu.setVisibility(obtain_time_menu_show ? View.VISIBLE : View.GONE);
        Log.d("main_resume", "float_menu visible " + float_menu_show);
        Log.d("main_resume", "obtain_time_menu visible " + obtain_time_menu_show);

        // This catches a return from the comment flow that onActivityResult did not handle.
        // marketCommentCallback clears the jumping flag, so if onActivityResult already ran it,
        // the flag is false here and the callback does not run a second time.
        if (SPUtils.getInstance(this).getAdSceneFloatStatus() == 1 && SPUtils.getInstance(this).getMarketCommentFloatJumping()) {
            marketCommentCallback();
        }
        // 已经评论或者vip 隐藏广告
        if (SPUtils.getInstance(this).getMarketCommented() || SPUtils.getInstance(this).getVip()) {
            // This runs after the visibility settings above, so a commented or VIP user always
            // ends up with every ad view hidden.
            ad_layout.setVisibility(View.GONE);
            float_menu.setVisibility(View.GONE);
            obtain_time_menu.setVisibility(View.GONE);
            aboutFragment.hideAd();
        }
        AppUtils.getInstance().shuangDianVpn(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainBottomMenuEvent(MainBottomMenuEvent event) {
        // If the position differs from the current page, the pager's onPageSelected updates the
        // bottom menu.
        view_pager.setCurrentItem(event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediationForegroundCloseEvent(MediationForegroundCloseEvent event) {
        // The background interstitial uses the same checks as the home interstitial, minus the
        // home-flash switch.
        if (!SPUtils.getInstance(this).getMarketCommented() && !AppApplication.getInstance().getFreeAdTime()
                && !ShieldUtils.getInstance().getShieldCloseAd()) {
            AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getBackgroundFlashAdId(), SPUtils.getInstance(this).getBackgroundFlashAdSpaceType());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: a full-screen video takes it first, else it goes through
        // exitAppAd. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!JzvdStd.backPress()) {
                exitAppAd();
            }
            return true;
        }
        return false;
    }

    private void exitAppAd() {
        // The exit ad shows only under the same four kinds of check used for the home
        // interstitial. When the ad closes, backToDesktop runs. If any check fails, backToDesktop
        // runs at once.
        if (SPUtils.getInstance(this).getExitAppAdShow() && !SPUtils.getInstance(this).getMarketCommented()
                && !AppApplication.getInstance().getFreeAdTime()
                && !ShieldUtils.getInstance().getShieldCloseAd()) {
            AdKaiPingExitAppUtils.getInstance(new OnAdKaiPingExitAppListener() {
                @Override
                public void onAdClose() {
                    backToDesktop();
                }
            }).showAd(this,
                    SPUtils.getInstance(this).getExitAppAdId(), SPUtils.getInstance(this).getExitAppAdSpaceType(), ad_layout);
        } else {
            backToDesktop();
        }
    }

    private void backToDesktop() {
        // onBackPressed finishes the activity (a full-screen video has already had the back press
        // in onKeyDown). The home intent then brings up the launcher.
        onBackPressed();
        // This empties ad_layout, which is the container handed to the exit ad in exitAppAd.
        ad_layout.removeAllViews();
        Intent home = new Intent();
        home.setAction(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is set because the launcher's home activity belongs outside this app's task.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }

    private void marketComment() {
        // The praise text is copied to the clipboard only when it is non-empty. The comment flow
        // below runs either way.
        if (!TextUtils.isEmpty(SPUtils.getInstance(this).getMarketCommentPraise())) {
            Utils.getInstance().copy(SPUtils.getInstance(this).getMarketCommentPraise(), this);
            MyToast.show(this, "已为您复制简便评论，粘贴即可使用");
        }
        // The flag is set before leaving the app, so marketCommentCallback can later tell that the
        // user came back from a comment started through the floating menu.
        SPUtils.getInstance(this).setMarketCommentFloatJumping(true);
        MarketCommentUtils.getInstance().marketComment(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentAdConfigEvent(MarketCommentAdConfigEvent event) {
        Log.d("market_comment_aty", "评论去广告成功，再次请求广告配置成功，关闭页面");
        // This passes the result on as MarketCommentRemoveAdEvent and clears the showing flag kept
        // in SPUtils.
        EventBus.getDefault().post(new MarketCommentRemoveAdEvent());
        SPUtils.getInstance(this).setMarketCommentShowing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("market_comment_aty", "onActivityResult requestCode " + requestCode + " , float status " + SPUtils.getInstance(this).getAdSceneFloatStatus());
        // Only the market and web request codes from MarketCommentUtils count, and only while
        // scene float status is 1. Other results are ignored.
        if ((requestCode == MarketCommentUtils.REQUEST_MARKET || requestCode == MarketCommentUtils.REQUEST_WEB) && SPUtils.getInstance(this).getAdSceneFloatStatus() == 1) {
            marketCommentCallback();
        }
    }

    private void marketCommentCallback() {
        // The flag is cleared first, so each trip to the comment flow is rewarded at most once,
        // whether the return is seen in onActivityResult or in onResume.
        if (SPUtils.getInstance(this).getMarketCommentFloatJumping()) {
            SPUtils.getInstance(this).setMarketCommentFloatJumping(false);
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            Log.d("market_comment_aty", "brand " + brand);
            // The brand is lowercased, so "Xiaomi" or "HONOR" match. For these four brands the
            // reward also needs getMarketCommentTime to be true. Every other brand goes straight
            // to sceneSave without that check.
            if (brand.equals("xiaomi") || brand.equals("redmi") || brand.equals("huawei") || brand.equals("honor")) {
                Log.d("market_comment_aty", "time " + SPUtils.getInstance(this).getMarketCommentTime());
                if (SPUtils.getInstance(this).getMarketCommentTime()) {
                    MyToast.show(this, "领取成功，已为您去除广告" + SPUtils.getInstance(this).getMarketCommentBenefit() + "小时~");
                    sceneSave();
                } else {
                    MyToast.show(this, "还没有给好评哦!");
                }
            } else {
                sceneSave();
            }
        }
    }

    /**
     * 上报场景领取，结果交给 Handler 处理
     */
    private void sceneSave() {
        // Each outcome becomes a message to myHandler instead of a direct UI call. That covers
        // success, a server error code, an unparsable body and a transport error.
        HttpUtils.getInstance().sceneSave(this, SPUtils.getInstance(this).getAdSceneFloatId(), new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                BaseResult stringBaseResult = GsonUtil.stringToObject(result, BaseResult.class);
                if (stringBaseResult != null) {
                    // Code 0 saves the commented flag, requests the ad config again and then
                    // signals success. Any other code sends the server's msg as the error text.
                    if (stringBaseResult.getCode() == 0) {
                        SPUtils.getInstance(MainActivity.this).setMarketCommented(true);

                        //设置已经评论了，重新拉取广告配置
                        HttpUtils.getInstance().adConfig(MainActivity.this);
                        myHandler.obtainMessage(1).sendToTarget();
                    } else {
                        Message message = myHandler.obtainMessage(0);
                        message.obj = stringBaseResult.getMsg();
                        message.sendToTarget();
                    }
                } else {
                    Message message = myHandler.obtainMessage(0);
                    message.obj = "服务器错误";
                    message.sendToTarget();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Message message = myHandler.obtainMessage(0);
                // toString gives the exception's class name and its message.
                message.obj = throwable.toString();
                message.sendToTarget();
            }
        });
    }

    private void sceneSaveSuccess() {
        // 全局通知，隐藏广告
        EventBus.getDefault().post(new HideAdEvent());
        AdChaPingUtils.getInstance().destoryAd();
        //销毁所有广告页面
        AppApplication.getInstance().finishAdActivity();
        hideSceneAd();
    }

    private void sceneSaveError(String msg) {
        MyToast.show(this, msg);
    }

    /**
     * 隐藏场景广告
     */
    public void hideSceneAd() {
        // Unlike hideAd, this also hides float_menu. Neither method touches obtain_time_menu.
        ad_layout.setVisibility(View.GONE);
        float_menu.setVisibility(View.GONE);
        aboutFragment.hideAd();
    }

    /**
     * 隐藏广告
     */
    public void hideAd() {
        // The floating menus stay visible here, so the user can still comment or earn more free
        // time.
        ad_layout.setVisibility(View.GONE);
        aboutFragment.hideAd();
    }

    /**
     * 固定评论，隐藏广告布局和悬浮菜单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fixedCommentEvent(FixedCommentEvent event) {
        // The About fragment's ad and obtain_time_menu are left as they are.
        ad_layout.setVisibility(View.GONE);
        float_menu.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // backToDesktop also calls this method. When a video consumes the press, the activity is
        // not finished, but backToDesktop still clears ad_layout and starts the launcher.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Videos are released on pause as well as on destroy, so playback does not continue behind
        // another screen.
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JzvdStd.releaseAllVideos();
    }
}
