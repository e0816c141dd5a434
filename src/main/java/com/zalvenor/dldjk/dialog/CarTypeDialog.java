/*
 * Shows seven vehicle-type rows in a bottom dialog and reports one pick to an OnCarTypeListener.
 * init looks up the seven TextViews, wires each to its own typeNClick handler and highlights
 * position 1. Each handler restyles the rows through typeChange, passes a fixed type code plus the
 * tapped row's trimmed text to the listener, then dismisses. The TextView fields are filled only
 * in init, so the click handlers and typeChange depend on init having run first.
 */
package com.zalvenor.dldjk.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvenor.dldjk.R;
import com.zalvenor.dldjk.listener.OnCarTypeListener;
import com.leon.core.base.BaseBottomDialog;

public class CarTypeDialog extends BaseBottomDialog {

    TextView selected_title_tv;

    /**
     * The seven option rows, numbered by on-screen position; typeChange and every typeNClick
     * handler dereference them, so they must be assigned before either runs.
     */
    TextView type_1_tv, type_2_tv, type_3_tv, type_4_tv, type_5_tv, type_6_tv, type_7_tv;

    private OnCarTypeListener onCarTypeListener;

    /**
     * The listener may be null; each handler checks it before calling and dismisses the dialog
     * either way.
     */
    public CarTypeDialog(Context context, OnCarTypeListener onCarTypeListener) {
        super(context);
        this.onCarTypeListener = onCarTypeListener;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_car_type;
    }

    @Override
    protected void init() {
        // All seven fields must be assigned here, before typeChange(1) below touches every one of
        // them.
        selected_title_tv = findViewById(R.id.selected_title_tv);
        type_1_tv = findViewById(R.id.type_1_tv);
        type_2_tv = findViewById(R.id.type_2_tv);
        type_3_tv = findViewById(R.id.type_3_tv);
        type_4_tv = findViewById(R.id.type_4_tv);
        type_5_tv = findViewById(R.id.type_5_tv);
        type_6_tv = findViewById(R.id.type_6_tv);
        type_7_tv = findViewById(R.id.type_7_tv);

        // Each row gets its own handler; the ids are the same ones stored in the fields above.
        findViewById(R.id.type_1_tv).setOnClickListener(view -> type1Click());
        findViewById(R.id.type_2_tv).setOnClickListener(view -> type2Click());
        findViewById(R.id.type_3_tv).setOnClickListener(view -> type3Click());
        findViewById(R.id.type_4_tv).setOnClickListener(view -> type4Click());
        findViewById(R.id.type_5_tv).setOnClickListener(view -> type5Click());
        findViewById(R.id.type_6_tv).setOnClickListener(view -> type6Click());
        findViewById(R.id.type_7_tv).setOnClickListener(view -> type7Click());

        // The first row starts highlighted whenever init runs, independent of any row picked
        // earlier.
        typeChange(1);
    }

    // 各选项回调的类型编号与其在界面上的位置不同
    public void type1Click() {
        // Highlights the tapped row before the callback and the dismiss.
        typeChange(1);
        if (onCarTypeListener != null) {
            // Position-to-code map across the seven handlers: 1→3, 2→4, 3→7, 4→1, 5→2, 6→6, 7→5;
            // for example a tap on the fourth row sends code 1 with that row's text, trimmed of
            // surrounding whitespace.
            onCarTypeListener.onCarType(3, type_1_tv.getText().toString().trim());
        }
        // Dismisses even when no listener is set, so any tap on a row closes the dialog.
        dismiss();
    }

    public void type2Click() {
        typeChange(2);
        if (onCarTypeListener != null) {
            onCarTypeListener.onCarType(4, type_2_tv.getText().toString().trim());
        }
        dismiss();
    }

    public void type3Click() {
        typeChange(3);
        if (onCarTypeListener != null) {
            onCarTypeListener.onCarType(7, type_3_tv.getText().toString().trim());
        }
        dismiss();
    }

    public void type4Click() {
        typeChange(4);
        if (onCarTypeListener != null) {
            onCarTypeListener.onCarType(1, type_4_tv.getText().toString().trim());
        }
        dismiss();
    }

    public void type5Click() {
        typeChange(5);
        if (onCarTypeListener != null) {
            onCarTypeListener.onCarType(2, type_5_tv.getText().toString().trim());
        }
        dismiss();
    }

    public void type6Click() {
        typeChange(6);
        if (onCarTypeListener != null) {
            onCarTypeListener.onCarType(6, type_6_tv.getText().toString().trim());
        }
        dismiss();
    }

    public void type7Click() {
        typeChange(7);
        if (onCarTypeListener != null) {
            // The last row sends code 5, not 7.
            onCarTypeListener.onCarType(5, type_7_tv.getText().toString().trim());
        }
        dismiss();
    }

    /**
     * Resets all seven rows to black text on white, then highlights only the row matching num; a
     * num outside 1 to 7 leaves every row in the reset style.
     */
    private void typeChange(int num) {
        // 白色bg,黑色文字
        type_1_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        type_1_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        type_2_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        type_2_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        type_3_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        type_3_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        type_4_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        type_4_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        type_5_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        type_5_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        type_6_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        type_6_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        type_7_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        type_7_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        // 选中项：蓝色文字，浅色bg
        switch (num) {
            case 1:
                type_1_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_3273f7));
                type_1_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f9fb));
                break;
            case 2:
                type_2_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_3273f7));
                type_2_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f9fb));
                break;
            case 3:
                type_3_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_3273f7));
                type_3_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f9fb));
                break;
            case 4:
                type_4_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_3273f7));
                type_4_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f9fb));
                break;
            case 5:
                type_5_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_3273f7));
                type_5_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f9fb));
                break;
            case 6:
                // Rows 6 and 7 use color_1d75fb for their text instead of the color_3273f7 used by
                // rows 1 to 5; all share the same background.
                type_6_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1d75fb));
                type_6_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f9fb));
                break;
            case 7:
                type_7_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1d75fb));
                type_7_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f8f9fb));
                break;
        }
    }
}
