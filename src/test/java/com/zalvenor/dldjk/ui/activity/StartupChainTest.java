/*
 * Runs SplashActivity against the local test backend: the consent dialog's refuse, agree and
 * agreement link, the request chain that ends on MainActivity, and the splash ad. Every activity
 * goes through launch, which records its controller so tearDown can destroy it and drain the main
 * looper before stopping the backend. The backend answers on other threads while Robolectric's
 * main looper stays paused, so await alternates a real sleep with advancing the looper clock.
 * Tests read results from recorded calls, shared preferences and the next started intent.
 */
package com.zalvenor.dldjk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.leon.core.activity.WebActivity;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

/** First launch consent, the startup chain against the backend stand-in, splash ads and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class StartupChainTest {

    /**
     * Recorded calls and the served config are read and changed through this handle.
     */
    private BackendServer server;
    /** Activities are destroyed after each test, so none stays registered on EventBus. */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        destroyAll();
        // Delivers what is still queued for the main thread: an EventBus main-thread post left in a looper
        // that is reset stays pending for good and blocks all later main-thread posts.
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.stop();
    }

    /** Lets the stand-in answer and the main looper (with its clock) run until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms real time plus 50 ms looper time, about 10 s. The sleep
        // gives the backend threads time to answer, and the idle delivers results and delayed
        // posts.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more, so a timeout fails with a message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private SPUtils sp() {
        // The preferences are the app's own, so values the chain stores are visible here.
        return SPUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    private <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The controller is recorded before setup, so tearDown destroys the activity even when
        // setup throws partway.
        controllers.add(controller);
        return controller.setup().get();
    }

    private SplashActivity launch() {
        // A null intent starts the splash with no extras.
        return launch(SplashActivity.class, null);
    }

    private void destroyAll() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        // Clearing the list makes a second destroyAll, such as the one in tearDown after a test's
        // own, do nothing.
        controllers.clear();
    }

    private Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no consent dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static boolean startedHome(SplashActivity activity) {
        // peek leaves the intent queued, so repeated polls in await keep seeing it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && next.getComponent() != null
                && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static View childWithText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first and returns the first match in child order, or null when
        // nothing matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = childWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void refuseFinishesWithoutAnyRequest() throws Exception {
        SplashActivity activity = launch();
        consentDialog().findViewById(R.id.privacy_refuse_tv).performClick();
        // idle, then 300 ms of real time for any request already sent to arrive, then idle again,
        // so an empty call list means no request was made.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Refusing leaves the agreement flag false.
        assertEquals(false, sp().getUserAgree());
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void agreeRunsTheChainToMainAndTheNextLaunchAsksNothing() throws Exception {
        // The served config turns the splash ad off, so the chain goes on without one and no ad
        // request is expected.
        server.config().getAsJsonObject("ads").getAsJsonObject("splash").addProperty("show", false);
        SplashActivity activity = launch();
        consentDialog().findViewById(R.id.privacy_agree_tv).performClick();
        // The click stores the flag at once, before any request.
        assertTrue(sp().getUserAgree());

        // Waits for MainActivity to be started, for api/appInfo to be called and for the email
        // from its answer to be stored.
        await(() -> startedHome(activity) && !server.calls("api/appInfo").isEmpty()
                && "kefu@dldjk.example".equals(sp().getEmail()));
        assertTrue(activity.isFinishing());
        // Each endpoint of the chain must have been called at least once, and the path serves as
        // the failure message.
        for (String path : new String[]{"api/appInterface", "api/saveAppInfo", "api/featureList", "api/wechatConfig",
                "api/adConfig", "api/sceneConfig", "api/scenePraise", "api/expireStatus"}) {
            assertFalse(path, server.calls(path).isEmpty());
        }
        // These values were copied by the chain from the served config into preferences.
        assertEquals("5f00000000000000000000a1", sp().getUmengAppId());
        assertEquals(server.getBaseUrl() + "pages/privacy.html", sp().getYinSiZhengCe());
        assertEquals("scene_float", sp().getAdSceneFloatId());
        assertTrue(sp().getAdSDKInit());
        assertTrue(server.calls("api/ad/request").isEmpty());

        // Everything the first launch left is reset: activities, the dialog record, started
        // intents and recorded calls, so the second launch is judged alone.
        destroyAll();
        ShadowDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        server.clearCalls();
        SplashActivity second = launch();
        // The agreement is remembered, so no consent dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> startedHome(second) && second.isFinishing());
        // The chain runs again on every launch.
        assertFalse(server.calls("api/appInterface").isEmpty());
    }

    @Test
    public void chainStillEndsOnMainWhenTheBackendIsDown() throws Exception {
        String url = server.getBaseUrl();
        // With the backend stopped and the host pointing at its old address, every request fails
        // to connect.
        TestBackend.stop();
        System.setProperty("dldjk.host", url);
        // The flag is set beforehand, so no dialog holds up the chain.
        sp().setUserAgree(true);
        SplashActivity activity = launch();

        await(() -> startedHome(activity) && activity.isFinishing());
        // Without an answer, no email is stored.
        assertEquals("", sp().getEmail());
    }

    @Test
    public void splashAdIsShownReportedAndItsCloseGoesHome() throws Exception {
        sp().setUserAgree(true);
        SplashActivity activity = launch();
        FrameLayout adLayout = activity.findViewById(R.id.fl_content);
        // Polls until the ad view has been added to the layout.
        await(() -> adLayout.getChildCount() > 0);
        assertNotNull(childWithText(adLayout, "广告"));

        // The reports travel while the clock stands still, so the placeholder cannot close by itself meanwhile.
        for (int i = 0; i < 100 && server.calls("api/ad/show").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // All three ad reports carry the same ad id from the served config.
        for (String path : new String[]{"api/ad/request", "api/ad/back", "api/ad/show"}) {
            assertEquals(path, "887000001", server.calls(path).get(0).params.get("adId"));
        }
        // The looper clock has not moved, so the ad is still up and home has not been started.
        assertEquals(false, startedHome(activity));

        // Clicking the close label ends the ad, and idle runs the posted step that starts
        // MainActivity.
        childWithText(adLayout, "关闭").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedHome(activity));
    }

    @Test
    public void dialogLinkOpensTheAgreementPage() throws Exception {
        SplashActivity activity = launch();
        // The link in the dialog text opens the user agreement page.
        consentDialog().findViewById(R.id.privacy_user_agreement_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // get, unlike peek, removes the intent from the queue.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("用户协议", intent.getStringExtra("title"));
        String url = server.getBaseUrl() + "pages/agreement.html";
        assertEquals(url, intent.getStringExtra("url"));
        // The dialog stays open behind the page.
        assertTrue(consentDialog().isShowing());

        // Launching WebActivity with the captured intent checks that it reads the title and url
        // from those extras.
        WebActivity web = launch(WebActivity.class, intent);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.web_title_tv)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
