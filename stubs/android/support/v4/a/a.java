// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v4.a;

import android.app.Activity;

/**
 * Activity helpers: a(activity, permissions, requestCode) asks for permissions.
 */
public class a {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
