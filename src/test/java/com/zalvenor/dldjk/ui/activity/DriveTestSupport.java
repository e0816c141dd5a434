/*
 * Builds question-bank JSON with q, serves it for every car type with serve, and steps a started
 * question screen through its pages. follow opens the activity the app asked for, and page moves
 * the Banner to a question and returns its bound page view. answer taps options on that page,
 * confirms when needed and lets the timed move to the next question run.
 */
package com.zalvenor.dldjk.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.ui.ScreenTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

/** Question banks served through the backend stand-in, and steps through the question pages. */
final class DriveTestSupport {

    private DriveTestSupport() {
    }

    /** A bank item; no options make a true/false question (answer 正确/错误). */
    static String q(int id, String question, String answer, String... options) {
        // Missing options stay empty strings; more than four options makes arraycopy throw. For
        // example, q(1, "Q", "A", "x", "y") fills option1 and option2 and leaves option3 and
        // option4 empty.
        String[] o = {"", "", "", ""};
        System.arraycopy(options, 0, o, 0, options.length);
        // Every item is k1, and its explain field is a fixed prefix followed by the id.
        return "{\"id\":" + id + ",\"km\":\"k1\",\"question\":\"" + question + "\",\"option1\":\"" + o[0]
                + "\",\"option2\":\"" + o[1] + "\",\"option3\":\"" + o[2] + "\",\"option4\":\"" + o[3]
                + "\",\"answer\":\"" + answer + "\",\"pic\":\"\",\"explain\":\"解析" + id + "\"}";
    }

    /** Starts the stand-in on its own data with the given bank for every car type. */
    static BackendServer serve(String... items) throws IOException {
        // The copy keeps DATA as it is. Each of bank/0.json to bank/3.json is replaced by the same
        // array, so the screen gets these items whatever car type it asks for.
        Path dir = TestBackend.copyData();
        for (int type = 0; type < 4; type++) {
            Files.write(dir.resolve("bank/" + type + ".json"), ("[" + String.join(",", items) + "]").getBytes(StandardCharsets.UTF_8));
        }
        return TestBackend.start(dir.toFile());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (bank answers come on OkHttp's thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        ScreenTestSupport.await(condition, 8000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity the app last asked for, through its own intent. */
    static <T extends Activity> ActivityController<T> follow(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent, or one for another class, fails with both names in the message before
        // any activity is built.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    /** The page of the question at pos, after moving the banner there. */
    static View page(Activity activity, int pos) {
        Banner<?, ?> banner = activity.findViewById(R.id.banner_view);
        // Moving without smooth scrolling and then idling lets the ViewPager2 bind the page before
        // its holder is looked up.
        banner.setCurrentItem(pos, false);
        idle();
        // The ViewPager2's first child is the RecyclerView that holds its pages; a position not
        // bound there gives no holder and fails.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pos);
        if (holder == null) throw new AssertionError("no page " + pos);
        return holder.itemView;
    }

    /** Taps the options (from 0) of the question at pos; a multiple choice is then confirmed. */
    static void answer(Activity activity, int pos, int... options) {
        for (int option : options) {
            // The page is looked up again for each tap, so every tap works on the currently bound
            // page view. Option indexes are child positions in the rv_item list.
            RecyclerView rows = page(activity, pos).findViewById(R.id.rv_item);
            rows.getChildAt(option).performClick();
            idle();
        }
        View sure = page(activity, pos).findViewById(R.id.tv_sure);
        // A visible tv_sure is clicked once after all the taps; when it is hidden, the taps alone
        // make the answer.
        if (sure.getVisibility() == View.VISIBLE) {
            sure.performClick();
        }
        // The screen moves on to the next question 300 ms after an answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
