// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework toolbar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
