/*
 * Launches the less-used screens directly and checks what each one shows once its data arrives. It
 * reuses launch and text from PracticeScreensTest, and uses the PrepTestSupport helpers for the
 * database and backend. DriveExamsOriginActivity is opened through its start method with a drive
 * type of 1, 2 or 3, and the tests tell these apart by the title in tv_countdown and the total in
 * tv_total_num. setUp clears the database, so questions stored by one test do not reach the next.
 */
package com.zalvenor.dldjk.ui.activity;

import static com.zalvenor.dldjk.ui.PrepTestSupport.*;
import static com.zalvenor.dldjk.ui.activity.PracticeScreensTest.launch;
import static com.zalvenor.dldjk.ui.activity.PracticeScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

import backendstub.BackendServer;

/** JianFenExamActivity, the older exam screen in its three modes, SplashAdActivity and TestActivity. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() {
        clearDb();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private DriveExamsOriginActivity origin(int driveType) {
        // The intent that start produces is read back with next and then launched, because
        // Robolectric only records starts.
        DriveExamsOriginActivity.start(RuntimeEnvironment.getApplication(), "k1", "1", driveType, 0);
        return launch(DriveExamsOriginActivity.class, next());
    }

    @Test
    public void jianFenExamShowsTwentyNumberedTags() {
        JianFenExamActivity activity = Robolectric.buildActivity(JianFenExamActivity.class).setup().get();
        RecyclerView tags = activity.findViewById(R.id.tag_rv);
        // One tag for each of twenty numbers.
        assertEquals(20, tags.getAdapter().getItemCount());
        activity.findViewById(R.id.back_iv).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void driveExamsOriginPracticeLoadsTheBank() throws Exception {
        // Serves a bank whose total reads "/5", as awaited below.
        backend(3, 2);
        DriveExamsOriginActivity activity = origin(1);
        await(() -> text(activity, R.id.tv_total_num).equals("/5"));
        // Practice mode hides the exam tags.
        assertEquals(View.GONE, activity.findViewById(R.id.exam_tag_rv).getVisibility());

        // A full page of 100 is followed by the next page, which ends the loading.
        BackendServer server = backend(98, 2);
        DriveExamsOriginActivity paged = origin(1);
        await(() -> text(paged, R.id.tv_total_num).equals("/100"));
        // Exactly two requests: the full first page, then the second, whose arrival ends the
        // loading.
        assertEquals(2, server.calls("api/tiku/xunlian").size());
        assertEquals("2", server.calls("api/tiku/xunlian").get(1).params.get("pagenum"));
    }

    @Test
    public void driveExamsOriginWrongBookShowsStoredWrongOnes() {
        // Two of the three stored k1 questions are flagged true, and the wrong book lists two.
        subject("k1", true);
        subject("k1", true);
        subject("k1", false);
        DriveExamsOriginActivity activity = origin(2);
        assertEquals("错题", text(activity, R.id.tv_countdown));
        assertEquals("/2", text(activity, R.id.tv_total_num));
    }

    @Test
    public void driveExamsOriginExamDrawsAPaperWithTags() throws Exception {
        backend(4, 0);
        DriveExamsOriginActivity activity = origin(3);
        // Mode 3 is titled 模拟考试 and shows one tag per question, plus the collect layout.
        assertEquals("模拟考试", text(activity, R.id.tv_countdown));
        await(() -> text(activity, R.id.tv_total_num).equals("/4"));
        RecyclerView tags = activity.findViewById(R.id.exam_tag_rv);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(4, tags.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collect_layout).getVisibility());
    }

    @Test
    public void driveExamsOriginExamCountsARightMultipleChoiceAsRight() throws Exception {
        DriveTestSupport.serve(DriveTestSupport.q(1, "多选一", "A,C", "甲", "乙", "丙", "丁"),
                DriveTestSupport.q(2, "多选二", "A,C", "甲", "乙", "丙", "丁"));
        DriveExamsOriginActivity activity = origin(3);
        await(() -> text(activity, R.id.tv_total_num).equals("/2"));
        // Options 0 and 2 are picked together on page 0, and only page 1 is counted wrong.
        DriveTestSupport.answer(activity, 0, 0, 2);
        DriveTestSupport.answer(activity, 1, 0);
        assertEquals(1, SPUtils.getInstance(activity).getExamsWrongCount());
    }

    @Test
    public void splashAdAndTestActivityStart() {
        // start queues an intent whose splashAdCode extra is the first argument.
        SplashAdActivity.start(RuntimeEnvironment.getApplication(), "splash", "insert");
        Intent intent = next();
        assertEquals("splash", intent.getStringExtra("splashAdCode"));
        SplashAdActivity splash = launch(SplashAdActivity.class, intent);
        // Neither screen finishes on its own at launch.
        assertFalse(splash.isFinishing());
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertFalse(test.isFinishing());
    }
}
