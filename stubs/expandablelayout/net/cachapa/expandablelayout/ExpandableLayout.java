// Stands in for ExpandableLayout (net.cachapa:expandablelayout): a FrameLayout that grows to its content's height or shrinks to nothing.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/** Starts collapsed. Its height is its content's height times the expansion (0 to 1). */
public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    private static final int DURATION = 300;

    private float expansion;
    private int state = COLLAPSED;
    private Interpolator interpolator;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    /**
     * attrs is ignored, so el_expanded, el_duration and a horizontal orientation have no effect
     * here, unlike the library, which reads them from the layout.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return state == EXPANDING || state == EXPANDED;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpanded(final boolean expand, boolean animate) {
        if (expand == isExpanded()) {
            return;
        }
        final float target = expand ? 1 : 0;
        final int endState = expand ? EXPANDED : COLLAPSED;
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            setExpansion(target, endState);
            return;
        }
        state = expand ? EXPANDING : COLLAPSING;
        animator = ValueAnimator.ofFloat(expansion, target);
        // Until setInterpolator is called this passes null, which ValueAnimator treats as linear,
        // whereas the library starts with FastOutSlowInInterpolator.
        animator.setInterpolator(interpolator);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            setExpansion(value, value == target ? endState : state);
        });
        animator.start();
    }

    private void setExpansion(float expansion, int state) {
        this.expansion = expansion;
        this.state = state;
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
