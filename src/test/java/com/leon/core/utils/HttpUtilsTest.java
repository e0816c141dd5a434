/*
 * Checks the events HttpUtils posts on the EventBus and the settings it stores in SPUtils, once
 * with the backend unreachable and once with it answering. Events queues every subscribed event so
 * the test thread can wait for them in order with next. setUp registers Events, and tearDown
 * unregisters it and stops the backend, so one test's server never reaches the next test.
 */
package com.leon.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.leon.core.event.AdConfigEvent;
import com.leon.core.event.MarketCommentAdConfigEvent;
import com.leon.core.event.SaveUserInfoEvent;
import com.leon.core.event.SplashAppInterfaceEvent;
import com.zalvenor.dldjk.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backendstub.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {

    /** Collects the events HttpUtils posts, on whatever thread they come. */
    public static class Events {
        /**
         * A blocking queue, so events added on network threads can be taken by the test thread
         * while it waits in poll.
         */
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

        @Subscribe
        public void on(SplashAppInterfaceEvent e) {
            queue.add(e);
        }

        @Subscribe
        public void on(SaveUserInfoEvent e) {
            queue.add(e);
        }

        @Subscribe
        public void on(AdConfigEvent e) {
            queue.add(e);
        }

        @Subscribe
        public void on(MarketCommentAdConfigEvent e) {
            queue.add(e);
        }

        <T> void next(Class<T> type) throws InterruptedException {
            Object event = queue.poll(10, TimeUnit.SECONDS);
            assertNotNull("no event, expected " + type.getSimpleName(), event);
            assertEquals(type, event.getClass());
        }
    }

    private final Events events = new Events();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        TestBackend.stop();
    }

    @Test
    public void chainEventsArePostedWhenTheBackendIsUnreachable() throws Exception {
        BackendServer server = TestBackend.start();
        server.stop(); // the port is closed now: every request fails

        // Each call posts its event even though the request fails, so the test can step through
        // appInterface, saveAppInfo and adConfig one at a time.
        HttpUtils.getInstance().appInterface(context);
        events.next(SplashAppInterfaceEvent.class);
        HttpUtils.getInstance().saveAppInfo(context);
        events.next(SaveUserInfoEvent.class);
        HttpUtils.getInstance().adConfig(context);
        events.next(AdConfigEvent.class);
        // A failed adConfig leaves the ad SDK flag off, and the 200 ms poll checks that no further
        // event followed.
        assertFalse(SPUtils.getInstance(context).getAdSDKInit());
        assertNull(events.queue.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void adConfigStoresTheAdsAndTellsAnOpenMarketCommentScreen() throws Exception {
        BackendServer server = TestBackend.start();
        SPUtils sp = SPUtils.getInstance(context);
        sp.setOaid("device-1");
        // With the market comment screen marked as showing, adConfig must post
        // MarketCommentAdConfigEvent first and AdConfigEvent after it, as the two next calls
        // require.
        sp.setMarketCommentShowing(true);

        HttpUtils.getInstance().adConfig(context);
        events.next(MarketCommentAdConfigEvent.class);
        events.next(AdConfigEvent.class);
        // The expected values are what BackendServer serves for adConfig from its data folder.
        assertTrue(sp.getAdSDKInit());
        assertTrue(sp.getSplashAdShow());
        assertEquals("887000001", sp.getSplashAdId());
        assertEquals(1, sp.getSplashAdSpaceType());
        assertEquals(60, sp.getPDFShowSecond());
        assertEquals("free_about", sp.getJiLiFixedFreeTimeId());
        // The oaid set above must reach the server as a parameter of the first api/adConfig
        // request.
        assertEquals("device-1", server.calls("api/adConfig").get(0).params.get("oaid"));
    }
}
