// Stands in for SwipeRevealLayout (com.chauthai.swipereveallayout): a row whose main view slides left to reveal the view behind it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Two children: the secondary view first, pinned to the right edge, then the main view on top.
 * A horizontal drag moves the main view left by up to the secondary view's width; on release it
 * settles open or closed, whichever is nearer.
 */
public class SwipeRevealLayout extends FrameLayout {

    /** Told when the layout opens or closes; ViewBinderHelper listens. */
    interface StateListener {
        void onStateChanged(boolean opened);
    }

    StateListener stateListener;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float startX;
    private final int touchSlop;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // None of the library's attributes are read, so the drag edge and mode are fixed: the main
        // view always slides left.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void open(boolean animation) {
        setOpened(true, animation);
    }

    public void close(boolean animation) {
        setOpened(false, animation);
    }

    private void setOpened(boolean open, boolean animation) {
        View main = getChildAt(1);
        float x = open ? -range() : 0;
        main.animate().cancel();
        if (animation) {
            main.animate().translationX(x);
        } else {
            main.setTranslationX(x);
        }
        if (opened != open) {
            opened = open;
            if (stateListener != null) {
                stateListener.onStateChanged(open);
            }
        }
    }

    private int range() {
        return getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = getChildAt(0);
        int width = right - left;
        secondary.layout(width - secondary.getMeasuredWidth(), secondary.getTop(), width, secondary.getBottom());
        if (changed && !dragging) {
            getChildAt(1).setTranslationX(opened ? -range() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /** Follows the finger once it has moved past the touch slop; returns whether it is dragging. */
    private boolean drag(MotionEvent event) {
        View main = getChildAt(1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startX = main.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    main.setTranslationX(Math.max(-range(), Math.min(0, startX + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The layout settles by position only; the library also opens or closes on a
                    // fast fling.
                    setOpened(main.getTranslationX() < -range() / 2f, true);
                    return true;
                }
                break;
        }
        return dragging;
    }
}
