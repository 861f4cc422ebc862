// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog type that part of the app names b; only its builder b.a is used.
 */
public class b {

    private b() {
    }

    /** The dialog builder, with a builder-level cancel listener besides AlertDialog.Builder's calls. */
    public static class a extends AlertDialog.Builder {

        public a(Context context) {
            super(context);
        }

        public a a(DialogInterface.OnCancelListener listener) {
            setOnCancelListener(listener);
            return this;
        }
    }
}
