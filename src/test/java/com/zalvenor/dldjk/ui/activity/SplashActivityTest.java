/*
 * Checks that a first SplashActivity start shows the privacy consent dialog with its agree button.
 */
package com.zalvenor.dldjk.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.zalvenor.dldjk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchShowsThePrivacyDialog() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Draining the main looper runs posted work, so the dialog is already showing when the
        // latest one is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.privacy_agree_tv));

        // Leaves no subscriber behind for the tests after it.
        splash.destroy();
        // The second drain runs whatever the destroy posted, so none of it is left queued for the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
