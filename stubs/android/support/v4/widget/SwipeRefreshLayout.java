// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull to refresh: a downward pull, started while its list is scrolled to the top, calls the
 * listener and shows a spinner until setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private Runnable refreshListener;
    private ProgressBar spinner;
    private boolean refreshing;
    private float downY;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The spinner keeps the platform's colours. */
    public void setColorSchemeResources(int... colorResIds) {
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        refreshListener = listener::onRefresh;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && spinner == null) {
            spinner = new ProgressBar(getContext());
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (spinner != null)
            spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isPull(event)) {
            setRefreshing(true);
            if (refreshListener != null)
                refreshListener.run();
        }
        return true;
    }

    private boolean isPull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = event.getY();
        return isEnabled() && !refreshing && event.getY() - downY > touchSlop && !canScrollUp(this);
    }

    /** True when the view, or a shown view inside it, is not scrolled to its top. */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1))
            return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child))
                    return true;
            }
        }
        return false;
    }
}
