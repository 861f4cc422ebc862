// Stand-in for the Android Support Library's item-touch drawing interface, written from this app's
// callers (ItemTouchUIUtilImpl.java in this package) only; it is not the library's source.
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

interface ItemTouchUIUtil {
    /** Draws a moved row under the other rows' pass. */
    void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    /** Draws a moved row over the other rows. */
    void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    /** Puts a row back as it was before it was moved. */
    void clearView(View view);

    /** A row was picked up. */
    void onSelected(View view);
}
