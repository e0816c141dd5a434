/*
 * Exercises practice through the real screens: choosing a car type, working through sequential
 * practice in DriveExamsActivity, and then checking what the wrong-question book and the
 * collection list and how the stored SubjectEntity rows change. Each test serves BANK and reaches
 * practice through PreTrainActivity, whose total_tv reads 5 once the bank has loaded. Answers are
 * given by page index and option index with the DriveTestSupport helpers. Later checks rebuild
 * screens from scratch, so they see only what was stored in the database and settings.
 */
package com.zalvenor.dldjk.ui.activity;

import static com.zalvenor.dldjk.ui.activity.DriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.db.DbHelper;
import com.leon.core.utils.DBUtils;
import com.leon.core.utils.SPUtils;
import com.youth.banner.Banner;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.ui.adapter.ExerciseExamsAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Car type, sequential practice, the wrong-question book and my collection. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    /**
     * Tests answer these by page index 0 to 4, in this order. The comments beside the answer calls
     * below say which picks are right.
     */
    static final String[] BANK = {
            q(1, "单选一", "A", "甲", "乙", "丙", "丁"),
            q(2, "单选二", "B", "甲", "乙", "丙", "丁"),
            q(3, "多选三", "A,C", "甲", "乙", "丙", "丁"),
            q(4, "判断四", "错误"),
            q(5, "单选五", "C", "甲", "乙", "丙", "丁")};

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private static PreTrainActivity openPreTrain() throws InterruptedException {
        PreTrainActivity pre = Robolectric.buildActivity(PreTrainActivity.class).setup().get();
        // Waits for total_tv to reach 5, the size of BANK.
        await(() -> "5".equals(text(pre, R.id.total_tv)));
        return pre;
    }

    private static ActivityController<DriveExamsActivity> practice() throws InterruptedException {
        openPreTrain().findViewById(R.id.start_btn).performClick();
        ActivityController<DriveExamsActivity> drive = follow(DriveExamsActivity.class);
        await(() -> "/5".equals(text(drive.get(), R.id.tv_total_num)));
        return drive;
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so the tabs' first loads have run before the caller reads them.
        idle();
        return main;
    }

    @Test
    public void chosenCarTypeIsStoredAndShownOnThePracticeTab() throws Exception {
        serve(BANK);
        SubjectSelectActivity select = Robolectric.buildActivity(SubjectSelectActivity.class,
                new Intent().putExtra("from_practice_frg", 1)).setup().get();
        select.findViewById(R.id.subject_2_layout).performClick();
        select.findViewById(R.id.confirm_btn).performClick();
        assertTrue(select.isFinishing());
        // Picking subject_2_layout stores type 2 under the name A2/B2.
        assertEquals(2, SPUtils.getInstance(select).getSubjectType());
        assertEquals("A2/B2", SPUtils.getInstance(select).getSubjectTypeName());

        MainActivity main = main();
        await(() -> "0/5".equals(text(main, R.id.sxlx_tv)));
        assertEquals("A2/B2", text(main, R.id.subject_tv));
        // With no exam stored, kcmn_tv reads 0/0.
        assertEquals("0/0", text(main, R.id.kcmn_tv));
    }

    @Test
    public void answersAreJudgedStoredCountedAndThePlaceIsKept() throws Exception {
        serve(BANK);
        ActivityController<DriveExamsActivity> controller = practice();
        DriveExamsActivity drive = controller.get();
        answer(drive, 0, 0);          // right
        answer(drive, 1, 0);          // wrong
        // Confirming page 2 with nothing chosen only shows a toast.
        page(drive, 2).findViewById(R.id.tv_sure).performClick();
        assertEquals("您尚未作答哦~", ShadowToast.getTextOfLatestToast());
        answer(drive, 2, 0, 2);       // right: A and C
        answer(drive, 3, 0);          // wrong: 正确 for an 错误
        List<SubjectEntity> stored = DbHelper.getInstance().getSubjectDbManager().queryRaw("where subject_type=0");
        // Four answers make four rows, because the unanswered fifth question is not stored.
        assertEquals(4, stored.size());
        assertEquals("k1", stored.get(0).getExaminationType());
        for (SubjectEntity entity : stored) {
            String question = entity.getSubjectMatter();
            // Exactly the questions ending in 二 and 四, the two wrong answers, are flagged wrong.
            assertEquals(question, question.endsWith("二") || question.endsWith("四"), entity.getIsWrongSubject());
        }

        // The answer sheet jumps to a question; Back keeps the place for next time.
        drive.findViewById(R.id.number_layout).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView cells = sheet.findViewById(R.id.subject_rv);
        // Cell 4 of the answer sheet jumps to question 5 and closes the sheet.
        cells.getChildAt(4).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals("5", text(drive, R.id.tv_current_num));
        // Back followed by a full teardown, so the next screen must read the kept place from
        // storage.
        drive.onBackPressed();
        controller.pause().stop().destroy();

        PreTrainActivity pre = openPreTrain();
        assertEquals("4", text(pre, R.id.answered_tv));
        assertEquals("2", text(pre, R.id.wrong_tv));
        // 2 out of 4 answered gives 50.
        assertEquals("50", text(pre, R.id.rate_tv));
        pre.findViewById(R.id.start_btn).performClick();
        DriveExamsActivity again = follow(DriveExamsActivity.class).get();
        await(() -> "/5".equals(text(again, R.id.tv_total_num)));
        assertEquals("5", text(again, R.id.tv_current_num));
        Banner<?, ?> banner = again.findViewById(R.id.banner_view);
        // The banner reopens at index 4, the fifth question, where the sheet left off.
        assertEquals(4, banner.getCurrentItem());
        // A reopened question shows the option chosen and its answer.
        SubjectEntity second = ((ExerciseExamsAdapter) banner.getAdapter()).getData(1);
        // Question index 1 was answered with option 0, which the reopened data still marks as
        // chosen.
        assertTrue(second.getOptionEntity().get(0).isChoiced());
        assertEquals(View.VISIBLE, page(again, 1).findViewById(R.id.cd_answer).getVisibility());
    }

    @Test
    public void wrongBookListsOnlyTheWrongOnesAndRemoveTakesOneOut() throws Exception {
        serve(BANK);
        ActivityController<DriveExamsActivity> controller = practice();
        answer(controller.get(), 0, 1);   // wrong
        answer(controller.get(), 1, 1);   // right
        answer(controller.get(), 3, 1);   // right
        answer(controller.get(), 4, 0);   // wrong
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        // The wdct_cv card opens the wrong book in DriveExamsActivity.
        main().findViewById(R.id.wdct_cv).performClick();
        DriveExamsActivity book = follow(DriveExamsActivity.class).get();
        assertEquals("/2", text(book, R.id.tv_total_num));
        assertEquals("错题练习", text(book, R.id.tv_countdown));
        Banner<?, ?> banner = book.findViewById(R.id.banner_view);
        // Item 1 of the book is question five, the second wrong one in bank order.
        assertEquals("单选五", ((ExerciseExamsAdapter) banner.getAdapter()).getData(1).getSubjectMatter());

        // Here rl_jj_sc, after confirmation, removes the shown question from the book.
        book.findViewById(R.id.rl_jj_sc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle();
        assertEquals("/1", text(book, R.id.tv_total_num));
        assertEquals("错题已从错题本中移除", ShadowToast.getTextOfLatestToast());
        int wrong = 0;
        for (SubjectEntity entity : DbHelper.getInstance().getSubjectDbManager().loadAll()) {
            if (entity.getIsWrongSubject()) wrong++;
        }
        // One row is still flagged wrong after the removal.
        assertEquals(1, wrong);
    }

    @Test
    public void questionCollectedInTheExamIsInMyCollectionUntilCollectedAgain() throws Exception {
        serve(BANK);
        // Collected from the exam rather than from practice, and the collection must still list
        // it.
        Robolectric.buildActivity(PreExamActivity.class).setup().get().findViewById(R.id.start_btn).performClick();
        DriveExamsActivity exam = follow(DriveExamsActivity.class).get();
        await(() -> "/5".equals(text(exam, R.id.tv_total_num)));
        View first = page(exam, 0);
        String question = ((ExerciseExamsAdapter) ((Banner<?, ?>) exam.findViewById(R.id.banner_view)).getAdapter())
                .getData(0).getSubjectMatter();
        first.findViewById(R.id.collect_item_layout).performClick();
        idle();
        // The collect label turns to 取消收藏.
        assertEquals("取消收藏", ((TextView) page(exam, 0).findViewById(R.id.collect_item_tv)).getText().toString());

        MainActivity main = main();
        main.findViewById(R.id.wdsc_layout).performClick();
        CollectionActivity collection = follow(CollectionActivity.class).get();
        RecyclerView list = collection.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list item ends with the question's text.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.subject_tv)).getText().toString().endsWith(question));

        // Collecting the same page again removes it, so collectList for k1 is empty.
        page(exam, 0).findViewById(R.id.collect_item_layout).performClick();
        idle();
        assertEquals(0, DBUtils.getInstance().collectList("k1").size());
        // Opened through wdsc_cv this time, the collection now lists nothing.
        main.findViewById(R.id.wdsc_cv).performClick();
        CollectionActivity again = follow(CollectionActivity.class).get();
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
