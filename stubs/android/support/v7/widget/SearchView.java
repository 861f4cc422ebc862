// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework search view, with its listener type SearchView.OnQueryTextListener.
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
