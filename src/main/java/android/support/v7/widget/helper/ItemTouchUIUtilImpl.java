/*
 * Three ways to draw a RecyclerView row while it is swiped or dragged. Honeycomb moves the real
 * view by setting its translation. Gingerbread hides the real view when selected and paints a
 * shifted copy onto the list canvas, in the over-pass for drags and the normal pass otherwise.
 * Lollipop also lifts the active row above every other child's elevation, keeping the old
 * elevation in a view tag until clearView puts it back.
 */
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemTouchUIUtilImpl {
    static class Honeycomb implements ItemTouchUIUtil {
        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Translation shifts only where the view is drawn, not its layout, so the list's
            // normal drawing shows it offset.
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        @Override
        public void clearView(View view) {
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
        }

        @Override
        public void onSelected(View view) {
        }
    }

    static class Gingerbread implements ItemTouchUIUtil {
        /**
         * save and restore keep the translate from shifting anything drawn on this canvas
         * afterwards.
         */
        private void draw(Canvas c, RecyclerView parent, View view, float dX, float dY) {
            c.save();
            c.translate(dX, dY);
            parent.drawChild(c, view, 0L);
            c.restore();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // A drag is skipped here and drawn in onDrawOver instead, so each view is painted in
            // exactly one of the two passes.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                draw(c, parent, view, dX, dY);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Painting in the over-pass puts the dragged row above every other row.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                draw(c, parent, view, dX, dY);
            }
        }

        @Override
        public void clearView(View view) {
            // Undoes the INVISIBLE set by onSelected.
            view.setVisibility(View.VISIBLE);
        }

        /**
         * Hidden while its shifted copy is drawn on the canvas. clearView makes it visible again.
         */
        @Override
        public void onSelected(View view) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    static class Lollipop extends Honeycomb {
        /**
         * Highest elevation among the other children, leaving out itemView. This is 0 when no
         * other child exists.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemView) {
            int childCount = recyclerView.getChildCount();
            float max = 0.0f;
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                if (childAt != itemView) {
                    float elevation = ViewCompat.getElevation(childAt);
                    if (elevation > max) {
                        max = elevation;
                    }
                }
            }
            return max;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The null tag check saves the elevation only on the first active frame; saving it
            // again would record the raised value and the row would never drop back.
            if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                Float f = ViewCompat.getElevation(view);
                // For example, if the other rows' highest elevation is 4, the row gets 5 and the
                // tag holds its own earlier value, say 2.
                ViewCompat.setElevation(view, 1.0f + findMaxElevation(recyclerView, view));
                view.setTag(R.id.item_touch_helper_previous_elevation, f);
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(View view) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag != null && (tag instanceof Float)) {
                ViewCompat.setElevation(view, ((Float) tag).floatValue());
            }
            // Clearing the tag lets the next touch save a fresh elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }
    }
}
