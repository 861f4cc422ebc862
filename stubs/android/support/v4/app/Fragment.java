// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v4.app;

/**
 * The framework fragment, hosted by the activity's framework fragment manager.
 */
public class Fragment extends android.app.Fragment {
}
