/*
 * Shows a grid of twenty numbered exam tags with a back button. initViews binds the views, sets up
 * a ten-column grid with spacing and an ExamTagAdapter, and only then calls initTagData, which
 * fills tagList and hands it to the adapter.
 */
package com.zalvenor.dldjk.ui.activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.entity.ExamTag;
import com.zalvenor.dldjk.ui.adapter.ExamTagAdapter;
import com.zalvenor.dldjk.ui.adapter.ExerciseExamsAdapter;
import com.zalvenor.dldjk.widget.GridSpacingItemDecoration;
import com.leon.core.base.BaseActivity;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class JianFenExamActivity extends BaseActivity {

    RecyclerView tag_rv;
    Banner banner_view;
    private ExamTagAdapter tagAdapter;
    private List<ExamTag> tagList = new ArrayList<>();
    private ExerciseExamsAdapter examsAdapter;

    @Override
    protected int getViewId() {
        return R.layout.activity_jian_fen_exam;
    }

    @Override
    protected void initViews() {
        tag_rv = findViewById(R.id.tag_rv);
        banner_view = findViewById(R.id.banner_view);

        findViewById(R.id.back_iv).setOnClickListener(view -> backClick());

        // Each item takes the default span of one, so the twenty tags from initTagData fill two
        // rows of ten.
        int spanCount = 10;//列数
        tag_rv.addItemDecoration(new GridSpacingItemDecoration(3));

        //创建布局管理
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        tag_rv.setLayoutManager(layoutManager);

        tagAdapter = new ExamTagAdapter(this);
        tag_rv.setAdapter(tagAdapter);

        // This must come after setAdapter, because initTagData calls tagAdapter.setList and
        // tagAdapter is null until the line above it runs.
        initTagData();
    }

    private void initTagData() {
        // Tags are numbered from 1, so indexes 0 to 19 give ExamTag(1) to ExamTag(20). tagList is
        // never cleared, so a second call would append another twenty.
        for (int i = 0; i < 20; i++) {
            tagList.add(new ExamTag(i + 1));
        }
        tagAdapter.setList(tagList);
    }

    public void backClick() {
        finish();
    }
}
