// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v4.app;

import android.app.Activity;

/**
 * Activity helpers: requestPermissions(activity, permissions, requestCode) asks for permissions.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
