// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short message: show() shows the text at the bottom of the nearest CoordinatorLayout (or of the
 * screen) and removes it when the duration is over.
 */
public class Snackbar {
    public static final int LENGTH_SHORT = -1;
    private final FrameLayout parent;
    private final TextView view;
    private final int duration;

    private Snackbar(FrameLayout parent, TextView view, int duration) {
        this.parent = parent;
        this.view = view;
        this.duration = duration;
    }

    public static Snackbar make(View view, int resId, int duration) {
        FrameLayout parent = null;
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v instanceof FrameLayout)
                parent = (FrameLayout) v;
            if (v instanceof CoordinatorLayout)
                break;
        }
        TextView text = new TextView(view.getContext());
        text.setText(resId);
        text.setTextColor(Color.WHITE);
        int padding = (int) (16 * view.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return new Snackbar(parent, text, duration);
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, duration > 0 ? duration : duration == LENGTH_SHORT ? 1500 : 2750);
    }
}
