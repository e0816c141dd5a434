/*
 * Walks the app from SplashActivity to the screen where it stops starting activities, with the
 * local backend running throughout. The finally block stops the backend even if a step throws.
 * launch drives the screens, and waitForNextActivity advances both app time and real time until
 * the current screen asks for another. save draws each screen's decor view into a numbered PNG,
 * and the shot counter keeps the files in the order the screens were reached.
 */
package com.zalvenor.dldjk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import com.android.providers.calendar.CalendarProviderStandIn;
import com.zalvenor.dldjk.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part and no more. Starts the backend stand-in, launches SplashActivity,
 * agrees to the privacy dialog, lets the app run to the main screen and saves a PNG of each screen it
 * passes under target/launch/. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private int shot;

    @Test
    public void launch() throws Exception {
        TestBackend.start();
        // Registers the calendar provider class under CalendarContract.AUTHORITY, so content
        // resolver calls the app makes on that authority find a provider.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle();
            // The privacy dialog is the latest one shown after setup and idle. Its screenshot is
            // named after the splash activity, since save names files by activity.
            Dialog consent = ShadowDialog.getLatestDialog();
            save(screen.getWindow().getDecorView(), screen);
            save(consent.getWindow().getDecorView(), screen);
            consent.findViewById(R.id.privacy_agree_tv).performClick();

            // Follow each screen the app starts until it rests on one that starts nothing more.
            for (int hops = 0; hops < 5; hops++) {
                // At most five hops are made. A null from waitForNextActivity means the current
                // screen started nothing within its wait, and the walk ends there.
                Intent next = waitForNextActivity(screen);
                if (next == null) {
                    break;
                }
                // The intent carries only a class name, so the class is loaded by name and built
                // with that same intent, keeping its extras.
                Class<?> cls = Class.forName(next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Activity started = Robolectric.buildActivity((Class<Activity>) cls, next).setup().get();
                screen = started;
                idle();
                save(screen.getWindow().getDecorView(), screen);
                System.out.println("LaunchApp: reached " + cls.getSimpleName());
            }
        } finally {
            TestBackend.stop();
        }
    }

    /**
     * Polls up to 300 times: each round moves the main looper 100 ms of app time, then sleeps 50
     * ms of real time. So up to 30 s of app time and at least 15 s of real sleep pass before it
     * gives up with null. Intents without a component are read and passed over, since they cannot
     * be built as an activity.
     */
    private Intent waitForNextActivity(Activity from) throws InterruptedException {
        // Real time for the backend's threads, app time for what the screens post with a delay (ads).
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(View view, Activity activity) throws Exception {
        // A view not yet laid out has width or height 0, so 1080 by 1920 is used instead;
        // createBitmap throws on a zero size.
        int w = view.getWidth() > 0 ? view.getWidth() : 1080;
        int h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/launch");
        dir.mkdirs();
        // Names run in order, e.g. 1-SplashActivity.png for the splash screen and
        // 2-SplashActivity.png for its dialog.
        File png = new File(dir, (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("LaunchApp: saved " + png);
    }
}
