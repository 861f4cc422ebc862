// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

/**
 * The action mode that AppCompatActivity.b(Callback) starts; it is also a b.
 */
public abstract class ActionMode extends b {

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
