// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

/**
 * The action mode that AppCompatActivity.startSupportActionMode starts: setTitle(title) sets the
 * title, finish() ends the mode.
 */
public abstract class ActionMode {

    public abstract void setTitle(CharSequence title);

    public abstract void finish();

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
