/*
 * Hosts UsFragment and AboutUsFragment in an activity through PrepTestSupport's host, and starts
 * CollectionSelectActivity directly, with the database cleared before each test. Clicks are
 * checked through the next started intent, the confirm dialog and the preferences flag the switch
 * writes. Only the email test starts the test backend, but tearDown stops it after every test.
 */
package com.zalvenor.dldjk.ui.fragment;

import static com.zalvenor.dldjk.ui.PrepTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.leon.core.utils.DBUtils;
import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.TestBackend;
import com.zalvenor.dldjk.ui.activity.CollectionSelectActivity;
import com.zalvenor.dldjk.widget.tablayout.DslTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** UsFragment, AboutUsFragment and WrongFragment hosted in an activity, and CollectionSelectActivity. */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

    @Before
    public void setUp() {
        clearDb();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private static SPUtils sp() {
        return SPUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void usCollectionRowOpensSelectAndSwitchAsksBeforeTurningOff() {
        UsFragment fragment = new UsFragment();
        host(fragment);
        View root = fragment.getView();
        // The pjyx row is hidden on this page.
        assertEquals(View.GONE, root.findViewById(R.id.pjyx_layout).getVisibility());
        root.findViewById(R.id.sc_layout).performClick();
        assertEquals(CollectionSelectActivity.class.getName(), next().getComponent().getClassName());

        // Turning the switch off asks first, so the flag stays on until the dialog's confirm is
        // clicked.
        root.findViewById(R.id.switch_iv).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(sp().getSwitchOpen());
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertFalse(sp().getSwitchOpen());
        // Turning it back on needs no dialog, and the flag flips on the click.
        root.findViewById(R.id.switch_iv).performClick();
        assertTrue(sp().getSwitchOpen());
    }

    @Test
    public void aboutUsShowsTheBackendEmailAndContactWritesToIt() throws Exception {
        // The email must be in preferences before the fragment is created, so appInfo is called
        // directly and awaited.
        backend(0, 0);
        HttpUtils.getInstance().appInfo(RuntimeEnvironment.getApplication());
        await(() -> !sp().getEmail().isEmpty());
        AboutUsFragment fragment = new AboutUsFragment();
        host(fragment);
        View root = fragment.getView();
        assertEquals(sp().getEmail(), ((TextView) root.findViewById(R.id.email_tv)).getText().toString());
        root.findViewById(R.id.lxwm_layout).performClick();
        Intent intent = next();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // The contact row starts a mailto intent addressed to that same email.
        assertEquals("mailto:" + sp().getEmail(), intent.getDataString());
    }

    @Test
    public void collectionSelectSwitchesBetweenCollectionAndWrongPages() {
        // One collected k1 subject, plus wrong subjects in k1 and k4. The collection page shows 1
        // row and the wrong page shows 2, one per wrong subject across both types.
        DBUtils.getInstance().collect(subject("k1", false));
        subject("k1", true);
        subject("k4", true);
        CollectionSelectActivity activity = Robolectric.buildActivity(CollectionSelectActivity.class).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        DslTabLayout tabs = activity.findViewById(R.id.tab_layout);
        // instantiateItem returns the page's fragment, so its list can be read.
        RecyclerView collected = ((CollectionFragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.recycler_view);
        assertEquals(1, collected.getAdapter().getItemCount());

        // The tab layout's second child is the wrong tab, and clicking it moves the pager to page
        // 1.
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        WrongFragment wrong = (WrongFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(2, ((RecyclerView) wrong.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // back_iv finishes the activity.
        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
