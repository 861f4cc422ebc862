// Stand-in for the Android Support Library, written from this app's callers (not the library's source).
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * Pages of fragments for a ViewPager: getItem(position) gives a page's fragment, getCount() the
 * number of pages and getPageTitle(position) its tab title.
 */
public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Adds every page's fragment to the container in one transaction; the fragment manager creates
     * their views when it runs the transaction. Fragments a recreated activity restored for the
     * container are replaced.
     */
    public void finishUpdate(ViewGroup container) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            String tag = "pager:" + container.getId() + ":" + i;
            android.app.Fragment restored = fragmentManager.findFragmentByTag(tag);
            if (restored != null)
                transaction.remove(restored);
            transaction.add(container.getId(), getItem(i), tag);
        }
        transaction.commit();
    }
}
