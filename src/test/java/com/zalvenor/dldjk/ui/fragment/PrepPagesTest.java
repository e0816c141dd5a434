/*
 * Robolectric tests for the preparation pages: the pager that switches between k1 and k4, and the
 * Subject2, Subject3 and Subject4 pages, which show counts and start practice screens. setUp
 * empties the database, so every count comes only from the rows a test adds with subject and exam,
 * and the backend is stopped after each test. The tests bear out that backend(a, b) sets the k1
 * total to a and the k4 total to b, which the pages show as denominators. Each page is hosted and
 * then awaited on its counted text, because the numbers arrive after the view is shown.
 */
package com.zalvenor.dldjk.ui.fragment;

import static com.zalvenor.dldjk.ui.PrepTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.ui.activity.QuestionPracticeActivity;
import com.zalvenor.dldjk.ui.activity.QuestionsActivity;
import com.zalvenor.dldjk.ui.activity.TrainActivity;
import com.zalvenor.dldjk.widget.tablayout.DslTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** k1/k4 preparation: BeiKaoFragment's two pages and the Subject2/3/4 pages' counts and buttons. */
@RunWith(RobolectricTestRunner.class)
public class PrepPagesTest {

    @Before
    public void setUp() {
        clearDb();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Kept local so these tests only depend on PrepTestSupport for hosting, data and intents.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void beiKaoTabsAndHeadersSwitchPagesAndStoreExamType() throws Exception {
        backend(2, 1);
        BeiKaoFragment fragment = new BeiKaoFragment();
        host(fragment);
        View root = fragment.getView();
        ViewPager pager = root.findViewById(R.id.view_pager);
        DslTabLayout tabs = root.findViewById(R.id.tab_layout_inside);
        // Two pages, one for each exam type, with the second tab reading 科目四; k1 is the stored
        // type before any click.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("科目四", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("k1", AppApplication.getInstance().getCurrentExaminationType());

        // Clicking a header must move the pager and the tab together, store the new type and swap
        // which indicator is visible.
        root.findViewById(R.id.kemu_4_layout).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getCurrentItem());
        assertEquals("k4", AppApplication.getInstance().getCurrentExaminationType());
        assertEquals(View.VISIBLE, root.findViewById(R.id.kemu_4_indicator).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.kemu_1_indicator).getVisibility());

        // Clicking a tab goes the other way and stores k1 again, so both controls keep the pager,
        // tabs and stored type in step.
        tabs.getChildAt(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("k1", AppApplication.getInstance().getCurrentExaminationType());

        // The top image opens the current page's practice once.
        root.findViewById(R.id.top_iv).performClick();
        idle();
        // The intent carries the type of the current page, and the second next() being null shows
        // the click started only one screen.
        assertEquals("k1", next().getStringExtra("examinationType"));
        assertNull(next());
    }

    @Test
    public void subject4ShowsCountsAndOpensPractice() throws Exception {
        // Three k1 rows, one of them passed true, against a k1 total of 5: 3/5 done, 1 in
        // zuo_cuo_tv, 5 - 3 = 2 undone, and 67 agrees with 2 of 3 rounded; the k4 row must not be
        // counted.
        backend(5, 2);
        subject("k1", false);
        subject("k1", false);
        subject("k1", true);
        subject("k4", true);
        Subject4Fragment fragment = Subject4Fragment.newInstance("k1", "1");
        host(fragment);
        View root = fragment.getView();
        await(() -> text(root, R.id.tv_sxlx).equals("3/5"));
        assertEquals("1", text(root, R.id.zuo_cuo_tv));
        assertEquals("67", text(root, R.id.progress_percent_tv));
        assertEquals("2", text(root, R.id.wei_zuo_tv));

        root.findViewById(R.id.sxlx_layout).performClick();
        Intent intent = next();
        assertEquals(QuestionPracticeActivity.class.getName(), intent.getComponent().getClassName());
        // The practice screen gets the k1 total as a string, the same 5 shown as the denominator.
        assertEquals("5", intent.getStringExtra("totalNum"));
        root.findViewById(R.id.jj500t_cv).performClick();
        // The jj500t card starts its screen with questType "7".
        assertEquals("7", next().getStringExtra("questType"));

        // A k4 page counts its undone from the k4 total, on the first load and after it.
        for (int i = 0; i < 2; i++) {
            Subject4Fragment k4 = Subject4Fragment.newInstance("k4", "1");
            host(k4);
            // k4 total 2 with one k4 row gives 1/2 and 1 undone; the page is hosted twice so a
            // second load must agree with the first.
            await(() -> text(k4.getView(), R.id.tv_sxlx).equals("1/2"));
            assertEquals("1", text(k4.getView(), R.id.wei_zuo_tv));
        }
    }

    @Test
    public void subject2ShowsScoresPassRateAndMenu() throws Exception {
        backend(4, 1);
        subject("k1", false);
        // Only the two k1 exams count: 95 + 80 = 175, and one of the two counts as passed, which
        // gives 50.0%; the k4 exam of 100 is left out.
        exam("k1", 95);
        exam("k1", 80);
        exam("k4", 100);
        Subject2Fragment fragment = Subject2Fragment.newInstance("k1", "1");
        host(fragment);
        View root = fragment.getView();
        await(() -> text(root, R.id.tv_sxlx).equals("1/4"));
        assertEquals("175", text(root, R.id.score_tv));
        assertEquals("通过率50.0%", text(root, R.id.tv_mlks));

        RecyclerView menu = root.findViewById(R.id.recycler_view);
        // The menu has five entries; the third one, at position 2, opens QuestionsActivity with
        // questType "3".
        assertEquals(5, menu.getAdapter().getItemCount());
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = next();
        assertEquals(QuestionsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("questType"));
        // On this page the same sxlx_layout row opens TrainActivity, not QuestionPracticeActivity,
        // and passes the k1 total of 4.
        root.findViewById(R.id.sxlx_layout).performClick();
        intent = next();
        assertEquals(TrainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("totalNum"));
    }

    @Test
    public void subject3ShowsTotalOfItsTypeAndOpensSets() throws Exception {
        backend(1, 3);
        subject("k4", true);
        Subject3Fragment fragment = Subject3Fragment.newInstance("k4", "1");
        host(fragment);
        View root = fragment.getView();
        // k4 total 3 with one k4 row gives 1/3, so the page reads the total of its own type, not
        // the k1 total of 1.
        await(() -> text(root, R.id.tv_sxlx).equals("1/3"));
        root.findViewById(R.id.tbjq_tv).performClick();
        Intent intent = next();
        assertEquals("11", intent.getStringExtra("questType"));
        assertEquals("k4", intent.getStringExtra("examinationType"));
    }
}
