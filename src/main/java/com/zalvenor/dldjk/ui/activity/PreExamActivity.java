/*
 * Shows a summary of past exam records for the current subject type. On every resume it queries
 * the stored exam rows for that type and hands up to ten of them, newest first, to the adapter. It
 * then derives the pass count, total, average score and pass rate, writes them to four text views
 * and sizes a progress bar. onResume uses the adapter and views that initViews assigns, so it
 * depends on initViews having run first. The start button opens DriveExamsActivity with driveType
 * 3 and "k1".
 */
package com.zalvenor.dldjk.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.db.DBManager;
import com.db.DbHelper;
import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.ExamsEntity;
import com.zalvenor.dldjk.ui.adapter.PreExamAdapter;
import com.leon.core.base.BaseActivity;
import com.leon.core.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PreExamActivity extends BaseActivity {

    /**
     * Text views for pass rate percent, pass count, total count and average score, filled in
     * onResume.
     */
    TextView percent_tv, he_ge_tv, zong_shu_tv, ping_jun_fen_tv;
    RecyclerView recycler_view;
    View progress_view;
    /**
     * Every exam row for the current subject type, replaced on each resume and used for both the
     * list and the statistics.
     */
    private List<ExamsEntity> list;
    private PreExamAdapter adapter;

    @Override
    protected int getViewId() {
        return R.layout.activity_pre_exam;
    }

    @Override
    protected void initViews() {
        recycler_view = findViewById(R.id.recycler_view);
        percent_tv = findViewById(R.id.percent_tv);
        he_ge_tv = findViewById(R.id.he_ge_tv);
        zong_shu_tv = findViewById(R.id.zong_shu_tv);
        ping_jun_fen_tv = findViewById(R.id.ping_jun_fen_tv);
        progress_view = findViewById(R.id.progress_view);
        findViewById(R.id.start_btn).setOnClickListener(v -> startBtnClick());
        findViewById(R.id.back_iv).setOnClickListener(v -> backClick());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(manager);
        adapter = new PreExamAdapter(this);
        recycler_view.setAdapter(adapter);
        // Starts the bar at zero width until onResume has computed the real rate.
        updateProgressWidth(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DBManager<ExamsEntity, Long> manager = DbHelper.getInstance().getExamsDbManager();
        // The subject type is concatenated into a raw where-clause fragment, so each resume
        // re-reads the setting and filters by it.
        String sql = "where subject_type=" + SPUtils.getInstance(this).getSubjectType();
        list = manager.queryRaw(sql);

        List<ExamsEntity> latest = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            // Lower bound for the newest ten rows in query order: with 25 rows start is 15, so the
            // loop takes indices 24 down to 15; with 4 rows start is 0 and all four are taken.
            int start = Math.max(0, list.size() - 10);
            // 从最近开始显示
            for (int i = list.size() - 1; i >= start; i--) {
                latest.add(list.get(i));
            }
        }
        adapter.setList(latest);

        float rate = 0f;
        if (list != null && !list.isEmpty()) {
            int total = list.size();
            int score = 0, heGe = 0;
            for (ExamsEntity entity : list) {
                // A score of 90 or more counts as a pass.
                if (entity.getScore() >= 90) {
                    heGe++;
                }
                score += entity.getScore();
            }
            // Average rounded to the nearest integer, e.g. scores 95, 88 and 92 sum to 275, and
            // 275/3 = 91.67 rounds to 92.
            int pingJunFen = Math.round(score / (float) total);
            if (heGe > 0) {
                // Pass rate as a fraction, e.g. 2 passes of 3 gives 0.667, shown as 67 and used
                // for the bar width.
                rate = heGe / (float) total;
            }
            percent_tv.setText(String.valueOf(Math.round(100 * rate)));
            he_ge_tv.setText(String.valueOf(heGe));
            zong_shu_tv.setText(String.valueOf(total));
            ping_jun_fen_tv.setText(String.valueOf(pingJunFen));
            updateProgressWidth(rate);
        } else {
            percent_tv.setText("0");
            he_ge_tv.setText("0");
            zong_shu_tv.setText("0");
            ping_jun_fen_tv.setText("0");
            updateProgressWidth(0);
        }
        Log.d("pre_exam", "list " + (list == null ? 0 : list.size()));
    }

    public void startBtnClick() {
        Intent it = new Intent(PreExamActivity.this, DriveExamsActivity.class);
        it.putExtra("driveType", 3);
        it.putExtra("examinationType", "k1");
        startActivity(it);
    }

    public void backClick() {
        finish();
    }

    /**
     * Posted to the view's queue so it runs after layout, when the parent's width is known. The
     * rate is clamped to 0..1 and scaled by that width, e.g. 600 px and 0.667 give 400 px. A
     * non-zero rate that rounds to 0 px is raised to 1 px so it stays visible.
     */
    private void updateProgressWidth(float rate) {
        progress_view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) progress_view.getParent();
                int w = parent.getWidth();
                int width = Math.round(w * Math.max(0, Math.min(rate, 1f)));
                if (rate > 0 && width == 0) {
                    width = 1;
                }
                ViewGroup.LayoutParams params = progress_view.getLayoutParams();
                params.width = width;
                progress_view.requestLayout();
            }
        });
    }


}
