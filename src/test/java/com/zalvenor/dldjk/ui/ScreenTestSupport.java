/*
 * Launches activities through Robolectric and remembers each controller, so closeAll can take them
 * all down and stop the backend at the end of a test. await is the one waiting loop: it idles the
 * main looper between short real-time sleeps so work posted from network threads runs. find, text
 * and tab then read the resulting views by text or id.
 */
package com.zalvenor.dldjk.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Launch, wait and lookup helpers of the PDF, study and About screen tests. */
public final class ScreenTestSupport {

    /**
     * Holds every controller that launch created since the last closeAll, in launch order.
     */
    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<>();

    private ScreenTestSupport() {
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.add(controller);
        idle();
        return controller.get();
    }

    /** Closes the launched screens and the backend stand-in. */
    public static void closeAll() {
        for (ActivityController<?> controller : CONTROLLERS) {
            // Each screen is paused, stopped and destroyed in turn, so its lifecycle callbacks run
            // before the backend stops.
            controller.pause().stop().destroy();
        }
        CONTROLLERS.clear();
        TestBackend.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (answers come on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10000);
    }

    /** Idles the main looper until the condition holds, failing after the given milliseconds. */
    public static void await(BooleanSupplier condition, long millis) {
        // The deadline is checked only while the condition is false, so a condition true at the
        // first check passes at once. With 10000 ms the wait fails after about ten seconds of real
        // time, each round sleeping 20 ms and then idling.
        long end = System.currentTimeMillis() + millis;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so this overload needs no throws clause.
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The activity the app last asked to start. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The TextView under view showing exactly text, or null. */
    public static View find(View view, String text) {
        // Searches depth-first in child order and returns the first TextView whose text equals
        // text exactly. Only TextViews can match, and a ViewGroup with no match below it gives
        // null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the main screen on the tab that its bottom menu item names, and gives the tab. */
    public static <T extends Fragment> T tab(Class<T> cls, String menu) {
        MainActivity main = launch(MainActivity.class, null);
        // performClick throws a NullPointerException if no view under the bottom menu shows
        // exactly menu.
        find(main.findViewById(R.id.bottom_menu_view), menu).performClick();
        idle();
        // The first fragment of class cls, or of a subclass of it, is returned.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + cls);
    }
}
