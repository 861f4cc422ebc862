// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v4.app;

import android.support.v4.a.j;

/**
 * The fragment type the app names Fragment; it is the same framework fragment as j.
 */
public class Fragment extends j {
}
