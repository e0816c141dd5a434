/*
 * A RecyclerView turned into a vertical picker that is exactly pageCount items tall. A snap helper
 * settles each scroll on the item nearest the centre, and the idle state selects the child under
 * the centre point. Taps scroll the tapped item to the centre, and setSelection jumps there at
 * once. Every change goes through select, which updates the adapter's highlight and the listener.
 * All positions outside the adapter are item positions, and the padding view at the start makes
 * each adapter position one higher.
 */
package com.obrivio.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivio.wheelview.adapter.WheelViewAdapter;
import com.obrivio.wheelview.adapter.WheelViewConfig;
import com.obrivio.wheelview.listener.OnSelectChangedListener;

/**
 * Vertical picker: a page of items with the selected one in the centre between two lines. A
 * scroll snaps an item to the centre and selects it; tapping an item scrolls it there.
 */
public class WheelView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelViewAdapter<?> wheelViewAdapter;
    private OnSelectChangedListener onSelectChangedListener;
    /**
     * -1 means nothing selected yet, so the first centred item is always reported.
     */
    private int selection = -1;

    public WheelView(@NonNull Context context) {
        this(context, null);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The snap helper finishes each fling or drag with a centred item, which the idle callback
        // then selects.
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    selectCentered();
                }
            }
        });
    }

    public <T> void setWheelViewAdapter(WheelViewAdapter<T> adapter) {
        wheelViewAdapter = adapter;
        // A tap only scrolls; the selection changes when that scroll becomes idle.
        adapter.setOnItemClickListener((item, position) -> scrollToCentre(position));
        setAdapter(adapter);
        // The measured height depends on the adapter's config, so a new layout pass is requested.
        requestLayout();
    }

    public void setOnSelectChangedListener(OnSelectChangedListener onSelectChangedListener) {
        this.onSelectChangedListener = onSelectChangedListener;
    }

    /**
     * Puts the item at position in the centre and reports it to the listener set at that time.
     */
    public void setSelection(int position) {
        if (wheelViewAdapter == null || wheelViewAdapter.getDataCount() == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, wheelViewAdapter.getDataCount() - 1));
        stopScroll();
        WheelViewConfig config = wheelViewAdapter.getConfig();
        // Adapter position is item position + 1 because of the leading padding view. An offset of
        // itemHeight × (pageCount / 2), e.g. 120 × 2 = 240, puts the item's top at 240 in a 600 px
        // view, so it spans 240–360 around the centre at 300.
        layoutManager.scrollToPositionWithOffset(position + 1, config.getItemHeight() * (config.getPageCount() / 2));
        // Reported even when the position equals the current selection.
        select(position);
    }

    private void select(int position) {
        selection = position;
        wheelViewAdapter.setSelectedPosition(position);
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectChanged(position);
        }
    }

    private void selectCentered() {
        if (wheelViewAdapter == null) {
            return;
        }
        View centre = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
        if (centre == null) {
            return;
        }
        // Minus one turns the adapter position back into an item position.
        int position = getChildAdapterPosition(centre) - 1;
        // The padding views map to -1 and to dataCount, so the range check drops them; an
        // unchanged position is not reported again.
        if (position >= 0 && position < wheelViewAdapter.getDataCount() && position != selection) {
            select(position);
        }
    }

    private void scrollToCentre(int position) {
        // Only an item already laid out can be scrolled to; a tap on an item gives a view that is
        // on screen.
        View view = layoutManager.findViewByPosition(position + 1);
        if (view != null) {
            // Scrolls by the gap between the item's centre and the view's centre: an item with top
            // 360 and height 120 in a 600 px view moves 360 + 60 − 300 = 120 px up.
            smoothScrollBy(0, view.getTop() + view.getHeight() / 2 - getHeight() / 2);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (wheelViewAdapter != null) {
            WheelViewConfig config = wheelViewAdapter.getConfig();
            // The height is forced to itemHeight × pageCount, 120 × 5 = 600 px with the defaults,
            // whatever the parent asks for.
            heightSpec = MeasureSpec.makeMeasureSpec(config.getItemHeight() * config.getPageCount(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void draw(Canvas c) {
        // The lines are drawn after the children so they sit on top of the items.
        super.draw(c);
        if (wheelViewAdapter == null) {
            return;
        }
        WheelViewConfig config = wheelViewAdapter.getConfig();
        linePaint.setColor(config.getFocusColor());
        // The configured width is in dp and is turned into pixels for the paint.
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                config.getCenterLineWidth(), getResources().getDisplayMetrics()));
        // Lines are centred horizontally: a 1000 px wide view with linePercentage 0.8 gives 800 px
        // lines starting at 100.
        float lineLength = getWidth() * config.getLinePercentage();
        float left = (getWidth() - lineLength) / 2;
        // Lines sit one item height apart around the vertical centre: 300 ± 60 gives 240 and 360
        // in a 600 px view.
        float top = getHeight() / 2f - config.getItemHeight() / 2f;
        float bottom = getHeight() / 2f + config.getItemHeight() / 2f;
        c.drawLine(left, top, left + lineLength, top, linePaint);
        c.drawLine(left, bottom, left + lineLength, bottom, linePaint);
    }
}
