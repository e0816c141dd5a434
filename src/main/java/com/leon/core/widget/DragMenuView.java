/*
 * A floating menu the user can drag around inside its parent, where a tap reports screen
 * coordinates instead of going to a child view. Every touch is taken from the children and handled
 * in onTouchEvent. The press position and the view's starting position are recorded on down.
 * Movement past the system touch slop turns the gesture into a drag, which moves the view by the
 * finger's offset, clamped to the parent. An up that never became a drag is a tap, passed to the
 * listener with raw screen coordinates.
 */
package com.leon.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮菜单：按住移动即拖动（不出父布局），轻点则把点击位置（屏幕坐标）交给 OnClickListener，
 * 由页面按坐标判断点的是哪个子控件。
 */
public class DragMenuView extends FrameLayout {

    public interface OnClickListener {
        void onClick(int x, int y);
    }

    private OnClickListener onClickListener;
    private final int touchSlop;
    /**
     * Raw screen position of the finger at the press; offsets are measured in screen space so they
     * stay correct while the view itself moves.
     */
    private float downRawX, downRawY;
    /**
     * The view's own x/y at the press; each move sets it to this start plus the finger offset
     * rather than adding small steps.
     */
    private float startX, startY;
    private boolean isDragging;

    public DragMenuView(Context context) {
        this(context, null);
    }

    public DragMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels the finger must travel before a press counts as a drag, scaled for
        // the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Clickable so the view takes the down event and goes on to receive the move and up
        // events.
        setClickable(true);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The whole menu takes the touches; its children are told apart by the tap's coordinates.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always true, so children never get a touch and every gesture, including a tap on a
        // child, reaches onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once the finger has gone farther than the slop (e.g. 10 px across and 10 px down
                // is about 14.1 px), the gesture stays a drag until up or cancel, even if the
                // finger comes back near the start.
                if (!isDragging && Math.hypot(dx, dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop counts as a tap; a finished drag
                // reports nothing.
                if (!isDragging) {
                    performClick();
                    if (onClickListener != null) {
                        onClickListener.onClick((int) event.getRawX(), (int) event.getRawY());
                    }
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports no tap and leaves the view wherever the drag last
                // put it.
                isDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            // Keeps the view inside its parent: with a parent 1080 px wide and a view 200 px wide,
            // a target of 950 becomes 880 and -30 becomes 0; if the view is wider than its parent,
            // x ends at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
