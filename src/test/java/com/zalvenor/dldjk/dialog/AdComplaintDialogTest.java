/*
 * Shows AdComplaintDialog over a TestActivity and checks that clicking its close_tv view dismisses
 * it.
 */
package com.zalvenor.dldjk.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.ui.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdComplaintDialogTest {

    @Test
    public void closeDismisses() {
        // setup takes the activity through create, start and resume, so the dialog has a window to
        // attach to when shown.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        AdComplaintDialog dialog = new AdComplaintDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close_tv).performClick();
        assertFalse(dialog.isShowing());
    }
}
