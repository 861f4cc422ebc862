// Stand-in for the Android Support Library's ViewCompat under its short name, written from this app's
// callers (android/support/v7/widget/a/c.java) only; it is not the library's source.
package android.support.v4.view;

import android.view.View;

public class t {
    public static float k(View view) {
        return view.getElevation();
    }

    public static void a(View view, float elevation) {
        view.setElevation(elevation);
    }
}
