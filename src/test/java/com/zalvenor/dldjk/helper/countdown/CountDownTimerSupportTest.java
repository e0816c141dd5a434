/*
 * Runs CountDownTimerSupport on the Robolectric main looper, moving app time forward with pass.
 * Every listener callback is recorded in heard as text, so a whole run is compared with one list.
 */
package com.zalvenor.dldjk.helper.countdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The exam clock: ticks down each interval, ends with onFinish, and stop() ends it early. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimerSupportTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * Builds a timer of total milliseconds ticking every 1000 ms and starts it at once.
     */
    private CountDownTimerSupport timer(long total) {
        CountDownTimerSupport timer = new CountDownTimerSupport(total, 1000);
        timer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                heard.add(String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        timer.start();
        return timer;
    }

    private static void pass(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ticksDownToTheEndOrUntilStopped() {
        timer(2000);
        pass(5);
        // A 2000 ms timer ticks at 1000 and 0 remaining, with no tick for the full 2000, then
        // finishes. The later seconds of the five add nothing.
        assertEquals(List.of("1000", "0", "finish"), heard);

        heard.clear();
        CountDownTimerSupport timer = timer(60000);
        pass(2);
        // After two seconds stop gives onCancel; the five seconds after it bring no further ticks
        // and no onFinish.
        timer.stop();
        pass(5);
        assertEquals(List.of("59000", "58000", "cancel"), heard);
    }
}
