// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.view;

/**
 * An action mode as the app uses it: b(title) sets the title, c() finishes the mode.
 */
public abstract class b {

    public abstract void b(CharSequence title);

    public abstract void c();
}
