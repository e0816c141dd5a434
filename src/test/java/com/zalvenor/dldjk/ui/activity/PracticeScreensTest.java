/*
 * Opens the three practice screens through their own start helpers, or with the intent their
 * callers build, after adding answered subjects to the database. It then checks the counts, rates
 * and follow-on intents each screen produces. launch builds and resumes an activity and then
 * drains the main looper with idle(), so values filled in by posted work are already on screen
 * when text reads them. Each button check reads the intent the click started with the next() call
 * that follows it.
 */
package com.zalvenor.dldjk.ui.activity;

import static com.zalvenor.dldjk.ui.PrepTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leon.core.utils.GsonUtil;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.SubjectEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** TrainActivity, QuestionPracticeActivity and TrainResultActivity started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class PracticeScreensTest {

    @Before
    public void setUp() {
        // The expected counts below assume the database holds only the subjects each test adds.
        clearDb();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, and idle() then runs its
        // posted main-thread work.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void trainShowsCountsAndRateAndItsButtonsOpenPractice() {
        // Four k1 answers, one of them wrong, plus a k4 answer the k1 screen must not count:
        // completed 4, wrong 1, rate 3 / 4 = 75.0.
        for (int i = 0; i < 3; i++) subject("k1", false);
        subject("k1", true);
        subject("k4", true);
        // start only fires the intent, and the activity is built from the intent next() returns,
        // so the extras are exactly the ones start put in.
        TrainActivity.start(RuntimeEnvironment.getApplication(), "k1", "1", "10");
        TrainActivity activity = launch(TrainActivity.class, next());
        assertEquals("4", text(activity, R.id.tv_completed));
        assertEquals("1", text(activity, R.id.tv_wrong));
        assertEquals("75.0", text(activity, R.id.tv_correct));

        activity.findViewById(R.id.tv_go_start).performClick();
        Intent intent = next();
        assertEquals(DriveExamsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("driveType", 0));
        // The expected position is 3, one below the four k1 answers counted.
        assertEquals(3, intent.getIntExtra("currentSelectedPos", -1));
        activity.findViewById(R.id.tv_go_wrong).performClick();
        // The wrong-answer button opens the same exam screen with driveType 2 instead of 1.
        assertEquals(2, next().getIntExtra("driveType", 0));
        activity.findViewById(R.id.ti_sheng_tv).performClick();
        assertEquals("7", next().getStringExtra("questType"));
    }

    @Test
    public void questionPracticeCountsUndoneFromTotalAndOpensWrongBook() {
        // One right and one wrong k4 answer out of totalNum "10" give completed 2, wrong 1, rate 1
        // / 2 = 50.0 and undone 10 - 2 = 8.
        subject("k4", false);
        subject("k4", true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuestionPracticeActivity.class)
                .putExtra("examinationType", "k4").putExtra("questType", "1").putExtra("totalNum", "10");
        QuestionPracticeActivity activity = launch(QuestionPracticeActivity.class, start);
        assertEquals("2", text(activity, R.id.tv_completed));
        assertEquals("1", text(activity, R.id.tv_wrong));
        assertEquals("50.0", text(activity, R.id.tv_correct));
        assertEquals("8", text(activity, R.id.tv_weizuo));

        activity.findViewById(R.id.tv_go_wrong).performClick();
        Intent intent = next();
        assertEquals("k4", intent.getStringExtra("examinationType"));
        assertEquals(2, intent.getIntExtra("driveType", 0));
        activity.findViewById(R.id.back_iv).performClick();
        // back_iv finishes the screen and starts nothing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trainResultShowsTheRunFromItsCounts() {
        // The stored list holds one right, one wrong and one unanswered subject, and the grid
        // shows one cell for each, so it has 3 cells.
        SubjectEntity right = new SubjectEntity(), wrong = new SubjectEntity(), open = new SubjectEntity();
        right.setReply("A");
        wrong.setReply("B");
        wrong.setIsWrongSubject(true);
        AppApplication.getInstance().setTrainSubjectEntities(GsonUtil.objectToString(Arrays.asList(right, wrong, open)));
        // 125000 ms is 2 minutes 5 seconds, shown zero-padded as "02分05".
        AppApplication.getInstance().setTrainDisTime(125000);
        // From these counts the progress reads 85, which is 17 / 20 * 100, and the unanswered
        // count reads 80, which is 100 - 20.
        TrainResultActivity.start(RuntimeEnvironment.getApplication(), 17, 3, 20, 17, 3, 1, 100);
        TrainResultActivity activity = launch(TrainResultActivity.class, next());
        assertEquals("85", text(activity, R.id.tv_progress));
        assertEquals("20", text(activity, R.id.tv_total));
        assertEquals("02分05", text(activity, R.id.tv_time));
        assertEquals("正确率不高，继续加油！", text(activity, R.id.accuracy_remark_tv));
        assertEquals("80", text(activity, R.id.tv_weida_num));
        assertEquals("/100", text(activity, R.id.tv_total_num));
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Cells are numbered from 1, so adapter position 1 shows "2".
        TextView cell = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.num_tv);
        assertEquals("2", cell.getText().toString());

        activity.findViewById(R.id.tv_go_start).performClick();
        assertTrue(activity.isFinishing());

        // The wrong book's result opens with no stored list too.
        AppApplication.getInstance().setTrainSubjectEntities("");
        // With an empty stored list the screen still opens, shows 0 wrong, and its unanswered
        // count equals the last argument, 5.
        TrainResultActivity.start(RuntimeEnvironment.getApplication(), 0, 0, 1, 0, 2, 2, 5);
        TrainResultActivity book = launch(TrainResultActivity.class, next());
        assertEquals("0", text(book, R.id.tv_wrong_num));
        assertEquals("5", text(book, R.id.tv_weida_num));
    }
}
