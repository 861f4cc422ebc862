// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A framework Activity; the support calls are handed on to the framework's action bar, fragment
 * manager and action modes.
 */
public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Starts a framework action mode whose menu is the one the callback fills; returns null when
     * no mode could be started.
     */
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        FrameworkMode mode = new FrameworkMode(callback);
        return startActionMode(mode) == null ? null : mode;
    }

    /** Passes the framework mode's calls to the app's callback and the app's calls to the mode. */
    private static class FrameworkMode extends ActionMode implements android.view.ActionMode.Callback {
        private final ActionMode.Callback callback;
        private android.view.ActionMode mode;

        FrameworkMode(ActionMode.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void setTitle(CharSequence title) {
            mode.setTitle(title);
        }

        @Override
        public void finish() {
            mode.finish();
        }

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            this.mode = mode;
            return callback.onCreateActionMode(this, menu);
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            return callback.onPrepareActionMode(this, menu);
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            return callback.onActionItemClicked(this, item);
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            callback.onDestroyActionMode(this);
        }
    }
}
