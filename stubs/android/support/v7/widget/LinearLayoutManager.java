// Stand-in for the Android Support Library's LinearLayoutManager, written from this app's callers only;
// it is not the library's source. RecyclerView always lays its rows out vertically.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }
}
