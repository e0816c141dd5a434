/*
 * Lets the user pick one of four vehicle-category cards, starting from the subject type stored in
 * SPUtils, and saves the choice on confirm. Every card click goes through updateSubjectType, which
 * sets the type and its display name and then repaints all four cards: each is reset, and the
 * chosen one is highlighted. Confirm stores both the type and the name, then opens MainActivity
 * unless the screen was opened with a nonzero from_practice_frg extra, and closes.
 */
package com.zalvenor.dldjk.ui.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvenor.dldjk.R;
import com.leon.core.base.BaseActivity;
import com.leon.core.utils.SPUtils;
import com.leon.core.widget.MyToast;

public class SubjectSelectActivity extends BaseActivity {

    /**
     * Cards are indexed 0 to 3, matching the subjectType values and the names in
     * getSubjectTypeName.
     */
    private LinearLayout subject0Layout, subject1Layout, subject2Layout, subject3Layout;
    private TextView subject0TopTv, subject1TopTv, subject2TopTv, subject3TopTv;
    private TextView subject0BottomTv, subject1BottomTv, subject2BottomTv, subject3BottomTv;

    /**
     * 0 when the extra is absent; in that case confirming also opens the home screen.
     */
    private int fromPracticeFrg;

    /**
     * The current selection. confirmClick treats -1 as nothing chosen, and the name is empty for
     * any value outside 0 to 3.
     */
    private int subjectType;
    private String subjectTypeName;

    @Override
    protected int getViewId() {
        return R.layout.activity_subject_select;
    }

    @Override
    protected void initViews() {
        subject0Layout = findViewById(R.id.subject_0_layout);
        subject1Layout = findViewById(R.id.subject_1_layout);
        subject2Layout = findViewById(R.id.subject_2_layout);
        subject3Layout = findViewById(R.id.subject_3_layout);

        subject0TopTv = findViewById(R.id.subject_0_top_tv);
        subject1TopTv = findViewById(R.id.subject_1_top_tv);
        subject2TopTv = findViewById(R.id.subject_2_top_tv);
        subject3TopTv = findViewById(R.id.subject_3_top_tv);

        subject0BottomTv = findViewById(R.id.subject_0_bottom_tv);
        subject1BottomTv = findViewById(R.id.subject_1_bottom_tv);
        subject2BottomTv = findViewById(R.id.subject_2_bottom_tv);
        subject3BottomTv = findViewById(R.id.subject_3_bottom_tv);

        findViewById(R.id.back_iv).setOnClickListener(view -> backClick());

        subject0Layout.setOnClickListener(view -> subject0Click());
        subject1Layout.setOnClickListener(view -> subject1Click());
        subject2Layout.setOnClickListener(view -> subject2Click());
        subject3Layout.setOnClickListener(view -> subject3Click());

        findViewById(R.id.confirm_btn).setOnClickListener(view -> confirmClick());

        // The initial selection comes from storage, so a stored type of 2 opens with the A2/B2
        // card highlighted.
        subjectType = SPUtils.getInstance(SubjectSelectActivity.this).getSubjectType();
        subjectTypeName = getSubjectTypeName(subjectType);

        fromPracticeFrg = getIntent().getIntExtra("from_practice_frg", 0);

        // Paints the cards once for the stored type before any click.
        subjectStatusChange();
    }

    public void backClick() {
        finish();
    }

    public void subject0Click() {
        updateSubjectType(0);
    }

    public void subject1Click() {
        updateSubjectType(1);
    }

    public void subject2Click() {
        updateSubjectType(2);
    }

    public void subject3Click() {
        updateSubjectType(3);
    }

    public void confirmClick() {
        // With no selection it only shows a toast, and nothing is saved or closed.
        if (subjectType == -1) {
            MyToast.show(SubjectSelectActivity.this, "请选择考试车型");
        } else {
            SPUtils.getInstance(SubjectSelectActivity.this).setSubjectType(subjectType);
            SPUtils.getInstance(SubjectSelectActivity.this).setSubjectTypeName(subjectTypeName);

            // A nonzero from_practice_frg skips MainActivity and only closes this screen.
            if (fromPracticeFrg == 0) {
                // 跳转首页
                startActivity(MainActivity.class);
            }
            finish();
        }
    }

    /**
     * Keeps the type and its name in step, then repaints the cards.
     */
    private void updateSubjectType(int subjectType) {
        this.subjectType = subjectType;
        subjectTypeName = getSubjectTypeName(this.subjectType);
        subjectStatusChange();
    }

    /**
     * All four cards are reset first so only one stays highlighted. A type outside 0 to 3 leaves
     * every card plain.
     */
    private void subjectStatusChange() {
        int blueColor = ContextCompat.getColor(SubjectSelectActivity.this, R.color.color_3273f7);
        int blackColor = ContextCompat.getColor(SubjectSelectActivity.this, android.R.color.black);
        int grayColor = ContextCompat.getColor(SubjectSelectActivity.this, R.color.color_c7cad1);

        resetCard(subject0Layout, subject0TopTv, subject0BottomTv, blackColor, grayColor);
        resetCard(subject1Layout, subject1TopTv, subject1BottomTv, blackColor, grayColor);
        resetCard(subject2Layout, subject2TopTv, subject2BottomTv, blackColor, grayColor);
        resetCard(subject3Layout, subject3TopTv, subject3BottomTv, blackColor, grayColor);

        switch (subjectType) {
            case 0:
                selectCard(subject0Layout, subject0TopTv, subject0BottomTv, blueColor);
                break;
            case 1:
                selectCard(subject1Layout, subject1TopTv, subject1BottomTv, blueColor);
                break;
            case 2:
                selectCard(subject2Layout, subject2TopTv, subject2BottomTv, blueColor);
                break;
            case 3:
                selectCard(subject3Layout, subject3TopTv, subject3BottomTv, blueColor);
                break;
        }
    }

    /**
     * Normal card look: the top text uses topColor (black) and the bottom text bottomColor (gray).
     */
    private void resetCard(LinearLayout cardLayout, TextView cardTopTv, TextView cardBottomTv, int topColor, int bottomColor) {
        cardLayout.setBackgroundResource(R.drawable.shape_subject_type_card_normal);
        cardTopTv.setTextColor(topColor);
        cardBottomTv.setTextColor(bottomColor);
    }

    /**
     * Selected card look: both texts take the same colour (blue).
     */
    private void selectCard(LinearLayout cardLayout, TextView cardTopTv, TextView cardBottomTv, int colorInt) {
        cardLayout.setBackgroundResource(R.drawable.shape_subject_type_card_selected);
        cardTopTv.setTextColor(colorInt);
        cardBottomTv.setTextColor(colorInt);
    }

    /**
     * Maps a type to its label; for example 2 gives "A2/B2", and any value outside 0 to 3 gives
     * "".
     */
    private String getSubjectTypeName(int subjectType) {
        String subjectTypeName = "";

        switch (subjectType) {
            case 0:
                subjectTypeName = "C1/C2/C3";
                break;
            case 1:
                subjectTypeName = "A1/A3/B1";
                break;
            case 2:
                subjectTypeName = "A2/B2";
                break;
            case 3:
                subjectTypeName = "D/E/F";
                break;
        }

        return subjectTypeName;
    }
}
