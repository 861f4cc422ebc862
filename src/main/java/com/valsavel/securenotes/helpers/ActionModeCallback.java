/*
 * The constructor fixes which list the mode serves: a fragmentName of exactly "NotesFragment"
 * picks the notes list, and any other name picks the categories list. Each callback then casts the
 * adapter and the activity's fragment to that list's types, so the two must match.
 */
package com.valsavel.securenotes.helpers;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.activities.MainActivity;
import com.valsavel.securenotes.category.CategoryAdapter;
import com.valsavel.securenotes.fragments.CategoriesFragment;
import com.valsavel.securenotes.fragments.NotesFragment;
import com.valsavel.securenotes.notes.NoteAdapter;

import java.util.List;

/**
 * The selection mode of the notes list ("NotesFragment") or the categories list
 * ("CategoriesFragment"): a delete action for the selected rows. The fragments finish the mode
 * themselves after deleting; when it ends, the selection is cleared and the fragment told.
 */
public class ActionModeCallback implements ActionMode.Callback {
    private final MainActivity activity;
    private final RecyclerView.Adapter<?> adapter;
    private final boolean notes;

    /**
     * The context must be a MainActivity, or this cast throws ClassCastException; a null
     * fragmentName throws NullPointerException.
     */
    public ActionModeCallback(Context context, RecyclerView.Adapter<?> adapter, List<?> items, String fragmentName) {
        this.activity = (MainActivity) context;
        this.adapter = adapter;
        this.notes = fragmentName.equals("NotesFragment");
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Adds a single always-shown item; returning true lets the mode start, while false would
        // cancel it.
        menu.add(R.string.sil).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed, since its one item never
        // varies.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Any click runs the delete, since the menu holds only that one item.
        if (notes) {
            ((NotesFragment) activity.getFragment(0)).onSelectionDeleted();
        } else {
            ((CategoriesFragment) activity.getFragment(1)).deleteSelectedCategories();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The selection is cleared however the mode ends, whether the user closes it or a fragment
        // finishes it after deleting.
        if (notes) {
            ((NoteAdapter) adapter).clearSelection();
            ((NotesFragment) activity.getFragment(0)).clearActionMode();
        } else {
            ((CategoryAdapter) adapter).clearSelection();
            ((CategoriesFragment) activity.getFragment(1)).finishActionMode();
        }
    }
}
