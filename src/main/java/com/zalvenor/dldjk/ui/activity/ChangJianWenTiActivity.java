package com.zalvenor.dldjk.ui.activity;

import android.widget.TextView;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.base.MActivity;
import com.zalvenor.dldjk.widget.titlbar.TitleBar;

/**
 * 常见问题: a title bar and the text shipped with the app.
 */
public class ChangJianWenTiActivity extends MActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_page;
    }

    @Override
    protected void initData() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("常见问题");
        TextView content_tv = findViewById(R.id.content_tv);
        content_tv.setText(R.string.chang_jian_wen_ti_text);
    }
}
