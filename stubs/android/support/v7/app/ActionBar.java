// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.app;

/**
 * Hands the app's action bar calls on to the activity's framework action bar.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    public void a(int resId) {
        bar.setTitle(resId);
    }

    public void a(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void b(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void e(boolean homeEnabled) {
        bar.setHomeButtonEnabled(homeEnabled);
    }
}
