// Stand-in for the Android Support Library's item-touch drawing interface, written from this app's
// callers (c.java in this package) only; it is not the library's source.
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

interface b {
    /** Draws a moved row under the other rows' pass (c.java's onDraw role). */
    void a(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    /** Draws a moved row over the other rows. */
    void b(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    /** Puts a row back as it was before it was moved. */
    void a(View view);

    /** A row was picked up. */
    void b(View view);
}
