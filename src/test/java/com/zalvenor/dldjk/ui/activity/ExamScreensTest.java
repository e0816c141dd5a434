/*
 * Seeds exam records through PrepTestSupport and launches each exam screen with the intent the app
 * itself produced. It then checks both the numbers shown and the intent each button starts. launch
 * and text come from PracticeScreensTest, and next reads the start requests the screens made.
 */
package com.zalvenor.dldjk.ui.activity;

import static com.zalvenor.dldjk.ui.PrepTestSupport.*;
import static com.zalvenor.dldjk.ui.activity.PracticeScreensTest.launch;
import static com.zalvenor.dldjk.ui.activity.PracticeScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;


import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ExamsActivity, ExamsDescribeActivity and the result pages reached through ExamsResultActivity.start. */
@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest {

    @Before
    public void setUp() {
        // Exam rows left by earlier tests would shift the counts and averages checked below.
        clearDb();
    }

    @Test
    public void examsSummaryOfItsTypeAndStart() {
        exam("k1", 95);
        exam("k1", 80);
        exam("k4", 100);
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).setExamsWrongCount(4);
        ExamsActivity.start(RuntimeEnvironment.getApplication(), "k1", "2");
        ExamsActivity activity = launch(ExamsActivity.class, next());
        // Only the k1 records count: 95 passes and 80 fails, giving 1/2, and (95 + 80) / 2 = 87.5,
        // with the k4 100 left out. The wrong count 4 is read from SPUtils, not from the records.
        assertEquals("1/2", text(activity, R.id.tv_eligible));
        assertEquals("87.5", text(activity, R.id.tv_score));
        assertEquals("4", text(activity, R.id.tv_wrong));

        activity.findViewById(R.id.tv_go_start).performClick();
        Intent intent = next();
        assertEquals(DriveExamsActivity.class.getName(), intent.getComponent().getClassName());
        // Starting the exam opens DriveExamsActivity with driveType 3 and the same
        // examinationType.
        assertEquals(3, intent.getIntExtra("driveType", 0));
        assertEquals("k1", intent.getStringExtra("examinationType"));
    }

    @Test
    public void examsDescribeStartsTheExamWithItsTypes() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ExamsDescribeActivity.class)
                .putExtra("examinationType", "k4").putExtra("questType", "2");
        ExamsDescribeActivity activity = launch(ExamsDescribeActivity.class, start);
        activity.findViewById(R.id.go_exams_cv).performClick();
        Intent intent = next();
        assertEquals(3, intent.getIntExtra("driveType", 0));
        assertEquals("k4", intent.getStringExtra("examinationType"));
        assertEquals("2", intent.getStringExtra("questType"));
    }

    @Test
    public void examsResultStartOpensResult2WithPassRateAndReExam() {
        exam("k1", 95);
        exam("k1", 60);
        // This call adds no exam row. The 50 below comes from the two seeded k1 records: 95 passed
        // and 60 failed, one pass out of two.
        ExamsResultActivity.start(RuntimeEnvironment.getApplication(), 90, 2, 1, "k1", "2", "05:00");
        Intent intent = next();
        assertEquals(ExamsResult2Activity.class.getName(), intent.getComponent().getClassName());
        ExamsResult2Activity activity = launch(ExamsResult2Activity.class, intent);
        assertEquals("恭喜您，成绩合格！", text(activity, R.id.score_remark_tv));
        // The 2 and 05:00 given to start show on the screen unchanged.
        assertEquals("2", text(activity, R.id.tv_not_answer));
        assertEquals("05:00", text(activity, R.id.duration_tv));
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("50.0%", text(activity, R.id.progress_tv));

        activity.findViewById(R.id.re_exams_tv).performClick();
        // Re-exam starts another drive of type 3 and finishes this result screen.
        assertEquals(3, next().getIntExtra("driveType", 0));
        assertTrue(activity.isFinishing());
    }
}
