// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Context helpers under the short name part of the app uses: a(context, id) gives a drawable.
 */
public class a_2 {

    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
