// Stand-in for the Android Support Library's DividerItemDecoration under its short name, written from
// this app's callers only; it is not the library's source.
package android.support.v7.widget;

import android.content.Context;

public class ak extends DividerItemDecoration {
    public ak(Context context, int orientation) {
        super(context, orientation);
    }
}
