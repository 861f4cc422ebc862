package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.t;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class c {
    /**
     * Moves the view by setting its translation, so the whole drag offset lives on the view
     * itself.
     */
    static class b implements android.support.v7.widget.a.b {
        @Override // android.support.v7.widget.a.b
        public void a(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        @Override // android.support.v7.widget.a.b
        public void b(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        /**
         * Zeroes both translations so a reused view does not keep the last offset.
         */
        @Override // android.support.v7.widget.a.b
        public void a(View view) {
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
        }

        @Override // android.support.v7.widget.a.b
        public void b(View view) {
        }
    }

    /**
     * Draws the view shifted on the canvas instead of moving it. The canvas is saved and restored,
     * so the shift affects only that one child.
     */
    static class a implements android.support.v7.widget.a.b {
        private void a(Canvas c, RecyclerView parent, View view, float dX, float dY) {
            c.save();
            c.translate(dX, dY);
            parent.drawChild(c, view, 0L);
            c.restore();
        }

        @Override // android.support.v7.widget.a.b
        public void a(Canvas c, RecyclerView parent, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // State 2 is skipped here and drawn in b(...) instead, so each view is painted in
            // exactly one of the two passes.
            if (actionState != 2) {
                a(c, parent, view, dX, dY);
            }
        }

        @Override // android.support.v7.widget.a.b
        public void b(Canvas c, RecyclerView parent, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == 2) {
                a(c, parent, view, dX, dY);
            }
        }

        @Override // android.support.v7.widget.a.b
        public void a(View view) {
            view.setVisibility(0);
        }

        /**
         * Hidden while its shifted copy is drawn on the canvas. a(View) makes it visible again.
         */
        @Override // android.support.v7.widget.a.b
        public void b(View view) {
            view.setVisibility(4);
        }
    }

    /**
     * While a view is active, raises it above every other child, and puts the old value back when
     * it is released.
     */
    static class c_2 extends b {
        /**
         * Highest t.k value among the other children, leaving out itemView. This is 0 when no
         * other child exists.
         */
        private float a(RecyclerView recyclerView, View itemView) {
            int childCount = recyclerView.getChildCount();
            float max = 0.0f;
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                if (childAt != itemView) {
                    float k = t.k(childAt);
                    if (k > max) {
                        max = k;
                    }
                }
            }
            return max;
        }

        @Override // android.support.v7.widget.a.c.b, android.support.v7.widget.a.b
        public void a(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The null tag check means the old value is stored only once. Later frames neither
            // raise it again nor overwrite the saved value.
            if (isCurrentlyActive && view.getTag(android.support.v7.e.a.b.item_touch_helper_previous_elevation) == null) {
                Float f = t.k(view);
                // One above the highest sibling: siblings at 2 and 4 give 5.
                t.a(view, 1.0f + a(recyclerView, view));
                view.setTag(android.support.v7.e.a.b.item_touch_helper_previous_elevation, f);
            }
            super.a(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        @Override // android.support.v7.widget.a.c.b, android.support.v7.widget.a.b
        public void a(View view) {
            Object tag = view.getTag(android.support.v7.e.a.b.item_touch_helper_previous_elevation);
            if (tag != null && (tag instanceof Float)) {
                t.a(view, ((Float) tag).floatValue());
            }
            // Cleared always, so the next active drag stores a fresh value.
            view.setTag(android.support.v7.e.a.b.item_touch_helper_previous_elevation, null);
            super.a(view);
        }
    }
}
