/*
 * Runs EasyHttp requests under Robolectric against TestBackend, which is started and stopped
 * around each test. Every callback, success or failure, is appended to one list. The assertions
 * count and inspect these entries. settle waits for OkHttp to finish and then runs the main-thread
 * work, so callbacks land in the list before the assertions run.
 */
package com.base.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.base.https.listener.OnHttpListener;
import com.zalvenor.dldjk.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The request pipeline (EasyHttp with the app's RequestServer and RequestHandler) on its error paths. */
@RunWith(RobolectricTestRunner.class)
public class EasyHttpTest {

    /**
     * Holds results and exceptions in arrival order, so its size counts callbacks of either kind.
     */
    private final List<Object> results = new ArrayList<>();
    private final OnHttpListener<Object> listener = new OnHttpListener<Object>() {
        @Override
        public void onSucceed(Object result) {
            results.add(result);
        }

        @Override
        public void onFail(Exception e) {
            results.add(e);
        }
    };

    /**
     * A fresh backend for each test, so no state carries over between tests.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * An answer that parses as no JSON must end in exactly one failure callback.
     */
    @Test
    public void answerThatIsNotJsonFails() {
        // a static PDF of the stand-in: HTTP 200, but no JSON
        EasyHttp.post(new Page()).api("20260203/48fa5187b45e475693789294b06b46ab.pdf")
                .json(new HashMap<>()).request(listener);
        settle();

        // Exactly one callback arrived, not a success and a failure together.
        assertEquals(1, results.size());
        // The cast fails if a success was delivered instead of an Exception.
        assertEquals("数据解析异常，请稍后再试", ((Exception) results.get(0)).getMessage());
    }

    /**
     * The page is destroyed after the request starts but before the main looper runs. Any callback
     * would run only during settle.
     */
    @Test
    public void answerForADestroyedPageIsDropped() {
        Page page = new Page();
        EasyHttp.post(page).api("api/getQList").json(new HashMap<>()).request(listener);
        // This happens before settle, so the lifecycle is already DESTROYED when posted callbacks
        // could run.
        page.registry.setCurrentState(Lifecycle.State.DESTROYED);
        settle();

        // Neither onSucceed nor onFail may run for a destroyed owner.
        assertTrue(results.isEmpty());
    }

    /**
     * A minimal LifecycleOwner whose state the test sets directly through its registry.
     */
    private static final class Page implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Page() {
            // Starts RESUMED, so a request begins from a live page.
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /** Waits until OkHttp has no call left, then runs what it posted to the main thread. */
    private static void settle() {
        // Gives up after 10 000 ms. fail throws an AssertionError, which also ends the loop.
        long end = System.currentTimeMillis() + 10000;
        okhttp3.Dispatcher dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        // The check comes after the sleep, so the loop always waits at least 50 ms, even when the
        // dispatcher is already empty.
        do {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0);
        // Robolectric keeps posted main-thread work queued until the looper is idled. This runs
        // the listener callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
