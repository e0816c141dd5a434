/*
 * Runs the timed mock exam from PreExamActivity through DriveExamsActivity to ResultExamActivity,
 * and checks the records stored in DbHelper's exams table. The DriveTestSupport helpers serve a
 * question bank, answer pages and follow started activities. setUp serves a bank of twenty
 * questions, which startExam waits for through the "/20" total; a test that needs other questions
 * serves its own bank before starting. The pre controller is kept, so that a test can pause and
 * resume PreExamActivity and see its statistics change.
 */
package com.zalvenor.dldjk.ui.activity;

import static com.zalvenor.dldjk.ui.activity.DriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.db.DbHelper;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.entity.ExamsEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The timed paper, handing in, the result and the records. */
@RunWith(RobolectricTestRunner.class)
public class MockExamJobsTest {

    /**
     * Kept through the exam, so that a test can resume the pre-exam screen after the result.
     */
    private ActivityController<PreExamActivity> pre;

    @Before
    public void setUp() throws Exception {
        String[] bank = new String[20];
        for (int i = 0; i < bank.length; i++) {
            bank[i] = q(i + 1, "判断" + (i + 1), "正确");
        }
        serve(bank);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** Starts the exam from PreExamActivity and waits for its paper of the given size. */
    private DriveExamsActivity startExam(int questions) throws InterruptedException {
        // Built anew on each call, replacing any earlier controller in pre.
        pre = Robolectric.buildActivity(PreExamActivity.class).setup();
        pre.get().findViewById(R.id.start_btn).performClick();
        DriveExamsActivity exam = follow(DriveExamsActivity.class).get();
        // The total reads "/" plus the count once the paper has loaded, for example "/20" for
        // twenty questions.
        await(() -> ("/" + questions).equals(text(exam, R.id.tv_total_num)));
        return exam;
    }

    private static int secondsShown(DriveExamsActivity exam) {
        // Combines the minute and second views into total seconds; for example, 19 and 58 give
        // 1198.
        return Integer.parseInt(text(exam, R.id.timer_min_tv)) * 60 + Integer.parseInt(text(exam, R.id.second_tv));
    }

    @Test
    public void eighteenRightHandedInPassWithNinetyAndARecord() throws Exception {
        DriveExamsActivity exam = startExam(20);
        // Back during the exam asks for confirmation. fou_btn dismisses it and the exam stays
        // open.
        exam.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.fou_btn).performClick();
        assertFalse(exam.isFinishing());
        // After one second, the countdown must be below its 20-minute start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int shown = secondsShown(exam);
        assertTrue(shown < 20 * 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int later = secondsShown(exam);
        // Three more seconds take 3 or 4 off the shown time, depending on where the tick falls.
        assertTrue(later <= shown - 3 && later >= shown - 4);

        for (int i = 0; i < 20; i++) {
            // Option 1 for the first two pages and option 0 for the rest gives 18 right, as
            // asserted next.
            answer(exam, i, i < 2 ? 1 : 0);
        }
        assertEquals("18", text(exam, R.id.tv_right_num));
        exam.findViewById(R.id.rl_jj_sc).performClick();
        idle();
        Dialog hand = ShadowDialog.getLatestDialog();
        // 18 right out of 20 shows a score of 90, which is five points a question.
        assertEquals("90", ((TextView) hand.findViewById(R.id.tv_score)).getText().toString());
        hand.findViewById(R.id.tv_sure).performClick();
        idle();
        assertTrue(exam.isFinishing());

        List<ExamsEntity> records = DbHelper.getInstance().getExamsDbManager().queryRaw("where subject_type=0");
        assertEquals(1, records.size());
        assertEquals(90, records.get(0).getScore());
        assertTrue(records.get(0).getIsEligible());
        // Stored as mm:ss. With about four seconds gone, it lies between 00:00 and 00:19.
        assertTrue(records.get(0).getDuration().matches("00:[01]\\d"));

        ResultExamActivity result = follow(ResultExamActivity.class).get();
        assertEquals("90", text(result, R.id.score_tv));
        assertEquals("恭喜通过考试，你太棒了！", text(result, R.id.notify_tv));
        assertEquals("考试通过", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exam_status_title_tv)).getText().toString());

        // Resuming refreshes the pre-exam figures: 1 passed out of 1 taken, 100, and an average of
        // 90.
        pre.pause().resume();
        assertEquals("1", text(pre.get(), R.id.he_ge_tv));
        assertEquals("1", text(pre.get(), R.id.zong_shu_tv));
        assertEquals("100", text(pre.get(), R.id.percent_tv));
        assertEquals("90", text(pre.get(), R.id.ping_jun_fen_tv));
    }

    @Test
    public void thirdWrongAnswerWarnsAndHandInNowEndsTheExam() throws Exception {
        DriveExamsActivity exam = startExam(20);
        answer(exam, 0, 0);
        answer(exam, 1, 1);
        answer(exam, 2, 1);
        // Two wrong answers raise no dialog yet.
        assertNull(ShadowDialog.getLatestDialog());
        answer(exam, 3, 1);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("您已答错3题", ((TextView) warning.findViewById(R.id.exam_status_subtitle_tv)).getText().toString());
        TextView now = warning.findViewById(R.id.exam_status_right_btn);
        assertEquals("现在交卷", now.getText().toString());
        now.performClick();
        idle();
        assertTrue(exam.isFinishing());
        List<ExamsEntity> records = DbHelper.getInstance().getExamsDbManager().loadAll();
        assertEquals(1, records.size());
        // With only the first answer right, the score is 5, at five points each.
        assertEquals(5, records.get(0).getScore());
        ResultExamActivity result = follow(ResultExamActivity.class).get();
        assertEquals("5", text(result, R.id.score_tv));
        assertEquals("4", text(result, R.id.count_tv));
    }

    @Test
    public void rightMultipleChoiceIsNotCountedWrong() throws Exception {
        serve(q(1, "多选一", "A,C", "甲", "乙", "丙", "丁"), q(2, "多选二", "A,C", "甲", "乙", "丙", "丁"));
        DriveExamsActivity exam = startExam(2);
        // Options 0 and 2 are picked together on page 0. Page 1 gets only option 0, so only page 1
        // counts as wrong.
        answer(exam, 0, 0, 2);
        answer(exam, 1, 0);
        assertEquals(1, SPUtils.getInstance(exam).getExamsWrongCount());
    }

    @Test
    public void questionCollectedInAReExamIsInMyCollection() throws Exception {
        DriveExamsActivity exam = startExam(20);
        // Hands in at once with nothing answered, then restarts from the result screen to get a
        // second paper.
        exam.findViewById(R.id.rl_jj_sc).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle();
        follow(ResultExamActivity.class).get().findViewById(R.id.restart_btn).performClick();
        DriveExamsActivity again = follow(DriveExamsActivity.class).get();
        await(() -> "/20".equals(text(again, R.id.tv_total_num)));
        // Collecting page 0 of the re-exam must show up in CollectionActivity's list.
        page(again, 0).findViewById(R.id.collect_item_layout).performClick();
        idle();
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) collection.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
