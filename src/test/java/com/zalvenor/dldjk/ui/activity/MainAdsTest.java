/*
 * Drives MainActivity and its ad and comment flows under Robolectric against a local test backend,
 * checking what each config switch and lifecycle event puts on screen and which requests reach the
 * server. Each test first stores the server's config through loadConfig and then opens screens
 * through launch, which records every controller so that tearDown can pause, stop and destroy them
 * before the backend stops. Ad placeholders are recognised by their structure alone, through
 * isPlaceholder and overlay. closeAd dismisses one by clicking its 关闭 text and then drains the
 * main looper, so the close handlers have run before the next assertion.
 */
package com.zalvenor.dldjk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.leon.core.activity.MarketCommentActivity;
import com.leon.core.activity.MediationForegroundActivity;
import com.leon.core.ad.AdXinXiLiuUtils;
import com.leon.core.shield.ShieldUtils;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.ui.ScreenTestSupport;
import com.zalvenor.dldjk.ui.fragment.AboutFragment;
import com.zalvenor.dldjk.widget.MainBottomMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The main screen's jobs with the backend stand-in: tabs, Back and the exit ad, the home,
 * foreground and background ads, the shield, comment-for-no-ads and the reward ad. Ads are the ad
 * SDK stand-in's placeholders (a block with 广告 and 关闭).
 */
@RunWith(RobolectricTestRunner.class)
public class MainAdsTest {

    /**
     * Started fresh for each test. Its config is edited before loadConfig fetches it, and its
     * recorded calls are what called and the size checks read.
     */
    private BackendServer server;
    private Application app;
    private SPUtils sp;
    /**
     * Holds every controller made by launch so that tearDown can end it. Activities built with
     * Robolectric.buildActivity directly are not tracked here.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before anything else, since loadConfig and the launched screens send their
        // requests while the test runs.
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // A device creates the manifest's providers at start; Robolectric does so only when asked.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        sp = SPUtils.getInstance(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Robolectric's controller follows the Android lifecycle, so pause, stop and destroy
            // must come in this order.
            controller.pause().stop().destroy();
        }
        // Runs the work that the destroys posted before the backend goes away.
        idle();
        TestBackend.stop();
    }

    /** Stores the stand-in's config as the start chain does; "ad" gets the given switch first. */
    private void loadConfig(String ad, boolean show) {
        // A null name leaves the config as served; tests that need no particular ad switch pass
        // null.
        if (ad != null) {
            // Edits the server's config before the fetches below, so the switch is part of the
            // answers that get stored. For example, loadConfig("exitApp", true) sets
            // ads.exitApp.show to true.
            server.config().getAsJsonObject("ads").getAsJsonObject(ad).addProperty("show", show);
        }
        // The four requests are sent in the order the start chain sends them. Their answers land
        // asynchronously, hence the await below.
        HttpUtils.getInstance().getFeatureList(app);
        HttpUtils.getInstance().sceneConfig(app);
        HttpUtils.getInstance().scenePraise(app);
        HttpUtils.getInstance().adConfig(app);
        // The values of an answer are written one by one: wait for the last of each.
        await(() -> sp.getFeature("screenRecord") && sp.getAdSceneFloatStatus() == 1
                && sp.getMarketCommentLooperSecond() > 0 && !sp.getJiLiFixedFreeTimeId().isEmpty());
        // Set only after the await, so a main screen launched next finds both the config and a
        // finished welcome page.
        sp.setWelcomePageFinish(true);
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and on screen. A null intent builds the default intent for the class.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        // Lets a frame pass, so the views are laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    private MainActivity launchMain() {
        return launch(MainActivity.class, null);
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock, so delayed work
        // such as ad timers stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        // Used for conditions that other threads make true, such as recorded server calls and
        // stored settings, which idle alone cannot wait for.
        ScreenTestSupport.await(condition, 5000);
    }

    private boolean called(String path, String key, String value) {
        // True when any call on the path carried the given value for the key. Calling equals on
        // value tolerates calls that lack the key, but value itself must not be null.
        for (BackendServer.Call call : server.calls(path)) {
            if (value.equals(call.params.get(key))) {
                return true;
            }
        }
        return false;
    }

    /** The ad stand-in's placeholder: a block holding a TextView 广告. */
    private static boolean isPlaceholder(View view) {
        // Both texts must be direct children of the block, because findText does not look inside
        // nested groups.
        return view instanceof ViewGroup && findText((ViewGroup) view, "广告") != null && findText((ViewGroup) view, "关闭") != null;
    }

    private static TextView findText(ViewGroup group, String text) {
        // Returns the first direct child that is a TextView with exactly this text, or null when
        // there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares against the CharSequence that getText returns, which need not
            // be a String.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    /** The full-screen placeholder covering the activity, or null. */
    private static View overlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the last child of the content frame is checked, because a full-screen placeholder
        // is added on top. With an empty frame, getChildAt(-1) returns null, isPlaceholder is
        // false, and so overlay returns null.
        View last = content.getChildAt(content.getChildCount() - 1);
        return isPlaceholder(last) ? last : null;
    }

    private static void closeAd(View placeholder) {
        // Throws NullPointerException when the view is not a placeholder or is null, because
        // findText then finds no 关闭.
        findText((ViewGroup) placeholder, "关闭").performClick();
        idle();
    }

    private static void tap(View view, int x, int y) {
        // Both events share one down time, as a single gesture requires. The up event comes 50 ms
        // later, well below the long-press timeout.
        long now = SystemClock.uptimeMillis();
        // dispatchTouchEvent is called on the view itself, so x and y are taken relative to that
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static Intent nextStarted(Activity activity, String action) {
        Intent intent;
        // Consumes started intents in order and drops those with other actions until one matches.
        // A later call no longer sees what this call skipped.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void bottomMenuSwitchesPagesAndMarksItem() {
        loadConfig(null, false);
        MainActivity main = launchMain();
        MainBottomMenuView menu = main.bottom_menu_view;

        // Child 2 of the bottom menu matches page 2 of the view pager.
        menu.getChildAt(2).performClick();
        idle();

        assertEquals(2, main.view_pager.getCurrentItem());
        assertTrue(menu.getChildAt(2).isSelected());
        assertFalse(menu.getChildAt(0).isSelected());
    }

    @Test
    public void backWithExitAdOffGoesHome() {
        loadConfig("exitApp", false);
        MainActivity main = launchMain();

        // onKeyDown is called directly, so the activity's own Back handling runs without the
        // framework's key dispatch.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // With the exit ad off, Back at once starts the home intent, ACTION_MAIN with
        // CATEGORY_HOME, and finishes the activity.
        Intent home = nextStarted(main, Intent.ACTION_MAIN);
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithExitAdOnShowsPlaceholderThenGoesHomeOnClose() {
        loadConfig("exitApp", true);
        MainActivity main = launchMain();
        ViewGroup adLayout = main.ad_layout;
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The exit ad is shown from posted work, so the looper is drained before ad_layout is
        // read.
        idle();
        assertTrue(isPlaceholder(adLayout.getChildAt(0)));
        // Checks that no home intent has started while the ad is up. This also uses up the started
        // intents, so the check after closing sees only new ones.
        assertNull(nextStarted(main, Intent.ACTION_MAIN));

        closeAd(adLayout.getChildAt(0));
        assertNotNull(nextStarted(main, Intent.ACTION_MAIN));
    }

    @Test
    public void backWithAFullScreenVideoOnlyLeavesFullScreen() {
        loadConfig("exitApp", false);
        MainActivity main = launchMain();
        main.bottom_menu_view.getChildAt(1).performClick();
        idle();
        // Looked up after switching to tab 1, whose page holds the jz_video view.
        JzvdStd player = main.findViewById(R.id.jz_video);
        // Made the current player so that Back finds it in full screen.
        Jzvd.setCurrentJzvd(player);
        player.gotoFullscreen();

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
        assertNull(nextStarted(main, Intent.ACTION_MAIN));
        assertFalse(main.isFinishing());
        // The player was never started, so the pause has nothing of it to release.
        Jzvd.CURRENT_JZVD = null;
    }

    @Test
    public void exitAdWithoutFillStillGoesHome() {
        server.config().getAsJsonObject("ads").getAsJsonObject("exitApp").addProperty("id", "");
        loadConfig("exitApp", true);
        MainActivity main = launchMain();

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();

        // Even with the exit switch on, home is started here without any placeholder being closed.
        assertNotNull(nextStarted(main, Intent.ACTION_MAIN));
    }

    @Test
    public void homeInterstitialShowsWhenOnAndNotAfterComment() {
        loadConfig("homeFlash", true);
        MainActivity main = launchMain();
        // The home interstitial is the content frame's last child right after launch.
        assertNotNull(overlay(main));
        // The show report reaches the server asynchronously, hence await rather than a direct
        // check.
        await(() -> called("api/ad/show", "adId", "947000001"));

        // Once a store comment is recorded, a second launch with the same config shows no
        // interstitial.
        sp.setMarketCommented(true);
        MainActivity again = launchMain();
        assertNull(overlay(again));
    }

    @Test
    public void backFromBackgroundShowsForegroundAdThenBackgroundInterstitial() {
        loadConfig("homeFlash", false);
        MainActivity main = launchMain();
        // The process lifecycle is driven by hand. The cast relies on ProcessLifecycleOwner's
        // lifecycle being a LifecycleRegistry.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Moved to resumed first, so that each later ON_STOP and ON_START pair is a full trip to
        // the background and back.
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Drops the starts queued so far, so the later reads see only starts caused by the
        // transitions.
        shadowOf(app).clearNextStartedActivities();

        // No foreground ad during ad-free time, nor on the return from the store.
        AppApplication.getInstance().setFreeAdTime(true);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        AppApplication.getInstance().setFreeAdTime(false);
        AppApplication.getInstance().setUnShowBackAd(true);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Neither of the first two round trips started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);

        // The third round trip starts MediationForegroundActivity. It is then launched with that
        // same intent, because Robolectric only records starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MediationForegroundActivity.class.getName(), intent.getComponent().getClassName());
        MediationForegroundActivity foreground = launch(MediationForegroundActivity.class, intent);
        ViewGroup adLayout = foreground.findViewById(R.id.ad_layout);
        assertTrue(isPlaceholder(adLayout.getChildAt(0)));
        // The background interstitial waits for the foreground ad, so main has no overlay yet.
        assertNull(overlay(main));

        closeAd(adLayout.getChildAt(0));
        assertTrue(foreground.isFinishing());
        // Closing the foreground ad finishes its screen, and only then does the interstitial cover
        // main.
        assertNotNull(overlay(main));
        // Both placements must report their show, one id for each.
        await(() -> called("api/ad/show", "adId", "887000004") && called("api/ad/show", "adId", "947000002"));
    }

    @Test
    public void twoFeedSlotsEachShowAndReportTheirOwnAd() {
        // A plain TestActivity hosts the slots, and no config is loaded, so no main-screen ads
        // take part.
        TestActivity activity = launch(TestActivity.class, null);
        FrameLayout first = new FrameLayout(activity), second = new FrameLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(first);
        content.addView(second);

        // Both calls go out before any idle. Each slot must still keep its own ad, even though
        // both calls share one AdXinXiLiuUtils instance.
        AdXinXiLiuUtils.getInstance().showAd(activity, "947000101", 1, first);
        AdXinXiLiuUtils.getInstance().showAd(activity, "947000102", 1, second);
        idle();

        assertTrue(isPlaceholder(first.getChildAt(0)));
        assertTrue(isPlaceholder(second.getChildAt(0)));
        // Each ad id must come back in its own api/ad/back report.
        await(() -> called("api/ad/back", "adId", "947000101") && called("api/ad/back", "adId", "947000102"));
    }

    @Test
    public void trippedDetectorHidesAdsAndFloatMenus() {
        loadConfig("homeFlash", true);
        MainActivity main = launchMain();
        assertEquals(View.VISIBLE, main.float_menu.getVisibility());
        assertEquals(View.VISIBLE, main.obtain_time_menu.getVisibility());
        assertNotNull(overlay(main));

        // A second display appears: the screen is being recorded or cast.
        ShadowDisplayManager.addDisplay("w320dp-h480dp");
        // The display change reaches the app through the main looper, so the looper is drained
        // before the checks.
        idle();

        // The trip is recorded in ShieldUtils, and main hides its ad layout, both float menus and
        // the overlay.
        assertTrue(ShieldUtils.getInstance().getShieldCloseAd());
        assertEquals(View.GONE, main.ad_layout.getVisibility());
        assertEquals(View.GONE, main.float_menu.getVisibility());
        assertEquals(View.GONE, main.obtain_time_menu.getVisibility());
        assertNull(overlay(main));
    }

    @Test
    public void storeReturnSavesSceneAndHidesAds() {
        loadConfig("homeFlash", false);
        MainActivity main = launchMain();
        main.bottom_menu_view.getChildAt(2).performClick();
        idle();
        // Finds the AboutFragment among the attached fragments. get throws if opening tab 2 did
        // not attach it.
        Fragment about = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AboutFragment).findFirst().get();
        // The about page's own ad_layout, separate from main.ad_layout, holds a feed placeholder.
        ViewGroup feed = about.getView().findViewById(R.id.ad_layout);
        assertTrue(isPlaceholder(feed.getChildAt(0)));

        // A tap at (1, 1), inside float_menu's top-left corner, opens the store.
        tap(main.float_menu, 1, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        // The store intent's data names this app's package.
        assertTrue(store.intent.getDataString().contains(main.getPackageName()));
        // Delivers RESULT_OK to main for that request, as a return from the store does.
        shadowOf(main).receiveResult(store.intent, Activity.RESULT_OK, null);

        // The hiding follows the server round trip, so it is awaited before the scene save and the
        // settings are checked.
        await(() -> main.ad_layout.getVisibility() == View.GONE);
        assertTrue(called("api/sceneSave", "sceneId", "scene_float"));
        assertTrue(sp.getMarketCommented());
        assertEquals(View.GONE, main.float_menu.getVisibility());
        assertEquals(View.GONE, feed.getVisibility());
        // The config fetched again turns every ad off. Its answer is awaited up to its last switch,
        // so it is not written into the next test's settings.
        await(() -> !sp.getJiLiFixedFreeTimeAdShow());
    }

    @Test
    public void looperOffersCommentScreenThatClosesOnceGranted() {
        // Sets a one-second period, so idling one second below is enough for the comment screen to
        // be started.
        server.config().getAsJsonObject("praise").addProperty("looperSecond", 1);
        loadConfig("homeFlash", false);
        MainActivity main = launchMain();

        // Moves the clock by that period so the posted start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketCommentActivity.class.getName(), intent.getComponent().getClassName());
        MarketCommentActivity comment = launch(MarketCommentActivity.class, intent);
        // The showing flag is set while the comment screen is up, and cleared once the comment is
        // granted.
        assertTrue(sp.getMarketCommentShowing());

        comment.findViewById(R.id.market_comment_go_tv).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult store = shadowOf(comment).getNextStartedActivityForResult();
        // The result goes to the comment screen itself, which then finishes asynchronously.
        shadowOf(comment).receiveResult(store.intent, Activity.RESULT_OK, null);

        await(comment::isFinishing);
        assertTrue(sp.getMarketCommented());
        assertFalse(sp.getMarketCommentShowing());
    }

    @Test
    public void verifiedRewardGrantsFreeTimeAndToasts() {
        loadConfig("homeFlash", false);
        MainActivity main = launchMain();
        View menu = main.obtain_time_menu;
        int[] at = new int[2];
        // The tap point sits 2 px inside the menu's bottom-left corner, using its location on
        // screen. For example, a menu at (0, 400) with height 100 gives x = 2 and y = 498.
        menu.getLocationOnScreen(at);
        // A zero height would put the point outside the menu, so the layout is checked first.
        assertTrue(menu.getHeight() > 0);
        int x = at[0] + 2;
        int y = at[1] + menu.getHeight() - 2;

        // Closed before its end, the reward is not verified.
        tap(menu, x, y);
        closeAd(overlay(main));
        // The early close grants no free time.
        assertFalse(AppApplication.getInstance().getFreeAdTime());

        tap(menu, x, y);
        // Moves the clock by the full play time, so the reward counts as watched before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTRewardVideoAd.PLAY_MILLIS));
        closeAd(overlay(main));

        // The toast follows the server's answer, hence await.
        await(() -> "增加2小时免广告".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(called("api/freeTimeAdvert", "freeTimeId", "free_main"));
        // Exactly one report is expected: the early close must not have sent one as well.
        assertEquals(1, server.calls("api/freeTimeAdvert").size());
        assertTrue(AppApplication.getInstance().getFreeAdTime());
        // Free time also hides main's ad layout.
        assertEquals(View.GONE, main.ad_layout.getVisibility());
    }

    @Test
    public void verifiedRewardOnTheAboutTabLeavesTheNextStartWithoutAds() throws Exception {
        sp.setOaid("oaid-reward");
        loadConfig(null, false);
        MainActivity main = launchMain();
        // The interstitial shown at launch is closed first, so that later overlay calls find the
        // reward ad.
        closeAd(overlay(main));
        main.bottom_menu_view.getChildAt(2).performClick();
        idle();
        // Closed before its end, the reward is not reported (a report would arrive well within
        // the wait).
        main.findViewById(R.id.kspqgg_layout).performClick();
        idle();
        closeAd(overlay(main));
        // Sleeps in real time, because a report would arrive from another thread and the absence
        // of a report cannot be awaited.
        Thread.sleep(500);
        assertTrue(server.calls("api/freeTimeAdvert").isEmpty());
        main.findViewById(R.id.kspqgg_layout).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTRewardVideoAd.PLAY_MILLIS));
        closeAd(overlay(main));
        // This tab's reward toast has its own text, unlike the main menu's.
        await(() -> "增加1小时免广告".equals(ShadowToast.getTextOfLatestToast()));

        // With agreement set and old calls cleared, the next start is judged only by the ad
        // requests it sends.
        sp.setUserAgree(true);
        server.clearCalls();
        SplashActivity splash = launch(SplashActivity.class, null);
        // Waits until the splash either finishes or sends an ad request, whichever comes first.
        // The next line tells which of the two happened.
        await(() -> splash.isFinishing() || !server.calls("api/ad/request").isEmpty());
        assertTrue(server.calls("api/ad/request").isEmpty());
        // The main screen started by the splash has no overlay while the free time lasts.
        assertNull(overlay(launch(MainActivity.class, shadowOf(splash).getNextStartedActivity())));
    }
}
