/*
 * Tests for the main screen's tab pager, its toolbar menu, the confirm-on-back exit, and how the
 * Notes and Categories tabs pass changes and selection modes to each other. The tests reuse
 * NotesListTest's static helpers and its static main field, so open must run before any helper
 * that reads main. setUp calls NotesListTest.setUp directly to get the same default preferences,
 * English strings and loaded user "alice".
 */
package com.valsavel.securenotes;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valsavel.securenotes.activities.SettingsActivity;
import com.valsavel.securenotes.category.CategoryAdapter;
import com.valsavel.securenotes.database.users.CategoryDao;
import com.valsavel.securenotes.fragments.CategoriesFragment;
import com.valsavel.securenotes.fragments.NotesFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.valsavel.securenotes.NotesListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();
    @Before
    public void setUp() throws Exception {
        // Called as a plain method; the rule on the new NotesListTest instance is not applied, so
        // this class's own session rule is the one in effect.
        new NotesListTest().setUp();
    }

    /**
     * Clicks tab i and then idles, so the pager switch and any tab-change handling finish before
     * the caller checks.
     */
    static void tab(int i) {
        ((ViewGroup) main.findViewById(R.id.tlMainScreen)).getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test // tabs in a pager, Settings opened for result 99, back asks before exiting, Close finishes
    public void tabsMenuAndExit() throws Exception {
        open();
        assertEquals(List.of("Notes (All)", "Categories"), AppHost.texts(main.findViewById(R.id.tlMainScreen)));
        tab(1);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vpMainScreen)).getCurrentItem());
        assertTrue(list(R.id.rvCategoryFragment).isShown());
        assertFalse(list(R.id.rvNotesFragment).isShown());
        shadowOf(main).clickMenuItem(R.id.toolbarSettings);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(99, settings.requestCode);
        // The first back press is declined (activity keeps running); the second is confirmed
        // (activity finishes).
        main.onBackPressed();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // open is called again because main has finished; it replaces the shared main field.
        open();
        shadowOf(main).clickMenuItem(R.id.toolbarCloseApp);
        assertTrue(main.isFinishing());
    }

    @Test // switching tabs passes changes between the lists and ends the other tab's selection mode
    public void tabSwitchPassesChanges() throws Exception {
        // Alpha goes into Work and Beta into category 1, so the category rows read All,
        // Uncategorized, Work.
        int work = CategoryDao.insertCategory("Work").getId();
        note("Alpha", work, "1 10:00:00", false);
        note("Beta", 1, "2 10:00:00", false);
        open();
        // A long press starts the Notes selection mode; moving to Categories must end it and clear
        // the selected count.
        press(list(R.id.rvNotesFragment), 0, true);
        assertNotNull(NotesFragment.actionMode);
        tab(1);
        assertNull(NotesFragment.actionMode);
        assertEquals(0, NotesFragment.noteAdapter.getSelectedCount());
        RecyclerView categories = list(R.id.rvCategoryFragment);
        press(categories, 2, true);
        assertNotNull(CategoriesFragment.actionMode);
        tab(0);
        assertNull(CategoriesFragment.actionMode);
        assertEquals(0, CategoriesFragment.adapter.getSelectedCount());
        tab(1);
        // A short tap on Work switches the pager to Notes, filtered to Alpha.
        press(categories, 2, false);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vpMainScreen)).getCurrentItem());
        assertEquals("Notes (Work)", tab0());
        assertEquals(List.of("Alpha"), titles());
        // Alpha is deleted on the Notes tab; back on Categories, All shows 1 and Work shows 0, so
        // the change reached the other tab.
        swipe(list(R.id.rvNotesFragment), 0, true);
        answer(AlertDialog.BUTTON_POSITIVE);
        tab(1);
        assertEquals(List.of("All", "1"), AppHost.texts(categories.getChildAt(0)));
        assertEquals(List.of("Work", "0"), AppHost.texts(categories.getChildAt(2)));
    }
}
