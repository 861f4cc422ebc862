// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.app;

import android.content.Context;

/**
 * Only the qualifier of Builder, which is the framework's AlertDialog.Builder.
 */
public class AlertDialog {

    private AlertDialog() {
    }

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
