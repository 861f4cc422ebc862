// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v7.app;

import android.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/**
 * The activity base that part of the app names c: a(toolbar) sets the action bar, e() gives the
 * fragment manager and f() the action bar.
 */
public class c extends AppCompatActivity {

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public FragmentManager e() {
        return getSupportFragmentManager();
    }

    public ActionBar f() {
        return getSupportActionBar();
    }
}
