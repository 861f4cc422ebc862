// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Only the qualifier of Builder, which is a framework AlertDialog.Builder with the app's short
 * names added.
 */
public class AlertDialog {

    private AlertDialog() {
    }

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder a(CharSequence title) {
            setTitle(title);
            return this;
        }

        public Builder a(int titleId) {
            setTitle(titleId);
            return this;
        }

        public Builder a(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public Builder b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public Builder b(int messageId) {
            setMessage(messageId);
            return this;
        }

        public Builder b(View view) {
            setView(view);
            return this;
        }

        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public Builder c(int iconId) {
            setIcon(iconId);
            return this;
        }

        /** Shows the dialog and returns it. */
        public android.app.AlertDialog c() {
            return show();
        }
    }
}
