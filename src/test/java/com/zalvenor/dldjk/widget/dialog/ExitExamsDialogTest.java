/*
 * Checks ExitExamsDialog's counts for a k4 paper of five replies, and that the sure button hands
 * the dialog to the listener while cancel dismisses it.
 */
package com.zalvenor.dldjk.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.base.BaseDialog;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.SubjectEntity;
import com.zalvenor.dldjk.ui.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitExamsDialogTest {

    private static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void countsUnansweredWrongAndK4DoubleScoreAndExits() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        List<SubjectEntity> list = new ArrayList<>();
        // Every answer is A, so two replies are right, B is wrong, and the empty string and null
        // both count as unanswered.
        String[] replies = {"A", "A", "B", "", null};
        for (String reply : replies) {
            SubjectEntity entity = new SubjectEntity();
            entity.setAnswer("A");
            entity.setReply(reply);
            list.add(entity);
        }
        BaseDialog[] exited = new BaseDialog[1];
        ExitExamsDialog.Builder builder = new ExitExamsDialog.Builder(activity, list, "k4")
                .setListener(dialog -> exited[0] = dialog);
        BaseDialog dialog = builder.show();
        assertEquals("2", text(dialog, R.id.tv_not_answer));
        assertEquals("1", text(dialog, R.id.tv_wrong));
        // Two right replies give 4, two points each for k4.
        assertEquals("4", text(dialog, R.id.tv_score));
        assertEquals("您还有2道题未作答", text(dialog, R.id.tv_content));

        dialog.findViewById(R.id.tv_sure).performClick();
        // The listener gets the same dialog that show() returned.
        assertSame(dialog, exited[0]);
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
