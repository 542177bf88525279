/*
 * Turns its single child and swaps the measured sides when the angle is near a quarter turn.
 * setAngle rotates the child and requests layout. onMeasure measures the child with the width and
 * height specs exchanged when the angle is sideways, and onLayout centres the child so the
 * rotation stays inside this view.
 */
package com.renriro.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its one child turned counterclockwise by the angle, in degrees, about the child's centre.
 * Touches reach the child through the same turn. Nearer a quarter turn than a half, width and
 * height are swapped.
 */
public class RotateLayout extends FrameLayout {

    private int angle;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        // Needs the child to be in place already, since getChildAt(0) is null before it is added.
        getChildAt(0).setRotation(-angle);
        requestLayout();
    }

    private boolean isSideways() {
        // 45 to 134 degrees (and so on every half turn) count as sideways.
        return (Math.abs(angle) + 45) / 90 % 2 == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        if (isSideways()) {
            // At 90 degrees, a 100x300 layout measures its child against 300 wide and 100 high, so
            // the turned child fills 100x300.
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
                    resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Centred, so turning about the child's centre keeps it inside this layout.
        View child = getChildAt(0);
        // A sideways child wider than this layout gets a negative left edge; after the turn it
        // fits again.
        int childLeft = (right - left - child.getMeasuredWidth()) / 2;
        int childTop = (bottom - top - child.getMeasuredHeight()) / 2;
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
    }
}
