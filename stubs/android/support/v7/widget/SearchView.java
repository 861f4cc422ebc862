// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework search view. Its listener type below is also a framework listener, so the
 * inherited setOnQueryTextListener takes it (and null) as the only overload.
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** a(query) is called on submit, b(text) on each change of the text. */
    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
        boolean a(String query);

        boolean b(String newText);

        @Override
        default boolean onQueryTextSubmit(String query) {
            return a(query);
        }

        @Override
        default boolean onQueryTextChange(String newText) {
            return b(newText);
        }
    }
}
