/*
 * Tests for the Notes tab of MainActivity and for the DAO filter query behind it: which notes are
 * listed and in what order, taps, swipes, long-press selection, the search and filter buttons
 * behind the FAB, and pull-to-refresh. The static members double as helpers for MainScreenTest.
 * Every view helper reads the static main field, which only open sets. setUp resets the
 * preferences to defaults, forces English so the expected strings match, adds the user and loads
 * "alice". note builds the creation date as "2024-01-0" plus the argument, so callers pass a day
 * digit and an optional time.
 */
package com.valsavel.securenotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;

import com.valsavel.securenotes.activities.MainActivity;
import com.valsavel.securenotes.activities.NoteActivity;
import com.valsavel.securenotes.database.models.Note;
import com.valsavel.securenotes.database.users.CategoryDao;
import com.valsavel.securenotes.database.users.NoteDao;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.fragments.NotesFragment;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.items.notes.NoteItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.valsavel.securenotes.database.users.NoteDao.SortField.*;
import static com.valsavel.securenotes.database.users.NoteDao.SortOrder.*;
import static com.valsavel.securenotes.database.users.NoteDao.StarFilter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesListTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();
    /**
     * Shared with MainScreenTest through static import; each call to open replaces it.
     */
    static Activity main;

    @Before
    public void setUp() throws Exception {
        PrefsHelper.setDefaults();
        // English is forced so that labels such as "Notes (All)" and "2 notes selected" match.
        PrefsHelper.saveString(s(R.string.settingAppLang), "en");
        AppHost.addUser();
        UserDao.loadUser("alice");
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static int note(String title, int category, String date, boolean star) {
        Note n = new Note();
        n.setTitle(title);
        n.setContent("text");
        n.setCategoryId(category);
        n.setCreationDate("2024-01-0" + date);
        // The returned id is used to set the star after insert and is also returned to callers for
        // later lookups.
        int id = NoteDao.insertNote(n);
        if (star) NoteDao.updateStarChecked(id, true);
        return id;
    }

    static Activity open() throws Exception {
        main = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Idles so the fragments' first load and bindings finish before any check.
        ShadowLooper.idleMainLooper();
        return main;
    }

    static RecyclerView list(int id) {
        return (RecyclerView) main.findViewById(id);
    }

    /**
     * Reads the first text of each current child row, so only bound rows are counted.
     */
    static List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(R.id.rvNotesFragment).getChildCount(); i++)
            out.add(AppHost.texts(list(R.id.rvNotesFragment).getChildAt(i)).get(0));
        return out;
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both "now", so each event stands alone; the gesture helpers
        // send them in order.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static void press(RecyclerView rv, int row, boolean hold) {
        float y = rv.getChildAt(row).getTop() + 10;
        touch(rv, MotionEvent.ACTION_DOWN, 20, y);
        // Holding idles one second between DOWN and UP so a long press fires; otherwise only tasks
        // already due run.
        ShadowLooper.idleMainLooper(hold ? 1 : 0, TimeUnit.SECONDS);
        touch(rv, MotionEvent.ACTION_UP, 20, y);
        ShadowLooper.idleMainLooper();
    }

    static void swipe(RecyclerView rv, int row, boolean left) {
        // A left swipe runs from width-5 to 5, a right swipe the other way. The first move covers
        // a tenth of the distance: with width 400 going left, that is (395*9+5)/10 = 356, then 5.
        float y = rv.getChildAt(row).getTop() + 10, to = left ? 5 : rv.getWidth() - 5, from = rv.getWidth() - to;
        touch(rv, MotionEvent.ACTION_DOWN, from, y);
        touch(rv, MotionEvent.ACTION_MOVE, (from * 9 + to) / 10, y);
        touch(rv, MotionEvent.ACTION_MOVE, to, y);
        touch(rv, MotionEvent.ACTION_UP, to, y);
        ShadowLooper.idleMainLooper();
    }

    static void pull() {
        // A downward drag from y 20 to 200 on the swipe container triggers its refresh.
        View pull = main.findViewById(R.id.swipeContainerNotesFragment);
        touch(pull, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pull, MotionEvent.ACTION_MOVE, 20, 200);
        touch(pull, MotionEvent.ACTION_UP, 20, 200);
        ShadowLooper.idleMainLooper();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String tab0() {
        // The first text in the tab layout is the Notes tab label.
        return AppHost.texts(main.findViewById(R.id.tlMainScreen)).get(0);
    }

    static Intent started() {
        // Returns and consumes the next intent main started, or null when none is pending.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test // remembered category's notes, starred first, kept by a refresh; star toggle saved; a date off the pattern shown as stored
    public void listsRememberedCategoryStarredFirst() throws Exception {
        int work = CategoryDao.insertCategory("Work").getId();
        // Alpha's date has no time part, so the row shows "2024-01-01" exactly as stored.
        note("Alpha", work, "1", false);
        int beta = note("Beta", work, "2 10:00:00", true);
        note("Gamma", 1, "3 10:00:00", false);
        // With Work remembered, startup shows "Notes (Work)", leaves out Gamma and puts the
        // starred Beta first.
        PrefsHelper.saveBoolean(s(R.string.settingRememberLastCategory), true);
        PrefsHelper.saveInt(s(R.string.settingLastViewedCategoryId), work);
        PrefsHelper.saveString(s(R.string.settingLastViewedCategoryName), "Work");
        open();
        assertEquals("Notes (Work)", tab0());
        assertEquals(List.of("Beta", "Alpha"), titles());
        assertEquals("2024-01-01", AppHost.texts(list(R.id.rvNotesFragment).getChildAt(1)).get(1));
        View star = list(R.id.rvNotesFragment).getChildAt(0).findViewById(R.id.cbNoteRowStar);
        // The star's position inside its row plus the row's top gives a point in the list's
        // coordinates. Tapping there turns the star off in the database without opening the note.
        float x = star.getLeft() + 5, y = ((View) star.getParent()).getTop() + star.getTop() + 5;
        touch(list(R.id.rvNotesFragment), MotionEvent.ACTION_DOWN, x, y);
        touch(list(R.id.rvNotesFragment), MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
        assertFalse(NoteDao.getNoteItemById(beta).isStarred());
        assertNull(started());
        // The refresh keeps the remembered category filter.
        pull();
        assertEquals("Notes (Work)", tab0());
        assertEquals(2, titles().size());
    }

    @Test // tap opens the note, read-only when set; FAB opens a new note; swipe right edits
    public void tapSwipeAndFabOpenNote() throws Exception {
        int id = note("Alpha", 1, "1 10:00:00", false);
        open();
        // A short tap opens NoteActivity with the note's id and, with the read-only setting off,
        // no isReadOnlyMode extra.
        press(list(R.id.rvNotesFragment), 0, false);
        Intent intent = started();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("noteId", -1));
        assertFalse(intent.hasExtra("isReadOnlyMode"));
        // A right swipe also opens the note; the FAB opens NoteActivity with no noteId, meaning a
        // new note.
        swipe(list(R.id.rvNotesFragment), 0, false);
        assertEquals(id, started().getIntExtra("noteId", -1));
        main.findViewById(R.id.btnFABNotesFragment).performClick();
        intent = started();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("noteId"));
        PrefsHelper.saveBoolean(s(R.string.settingOpenNoteReadOnlyModeBool), true);
        press(list(R.id.rvNotesFragment), 0, false);
        assertTrue(started().getBooleanExtra("isReadOnlyMode", false));
    }

    @Test // long press selects, the mode's delete removes the selected notes
    public void selectionModeDeletes() throws Exception {
        int a = note("Alpha", 1, "1 10:00:00", false);
        note("Beta", 1, "2 10:00:00", false);
        note("Gamma", 1, "3 10:00:00", false);
        open();
        // Rows 0 and 2 are selected; only Beta remains afterwards, and Alpha's id is gone from the
        // database.
        press(list(R.id.rvNotesFragment), 0, true);
        press(list(R.id.rvNotesFragment), 2, false);
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("2 notes selected"));
        AppHost.actionButton(main.getWindow().getDecorView()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Beta"), titles());
        assertNull(NotesFragment.actionMode);
        assertNull(NoteDao.getNoteItemById(a));
        assertEquals(1, NoteDao.countNotes());
    }

    @Test // swipe left asks and deletes; empty view; pull to refresh
    public void swipeDeleteEmptyViewAndRefresh() throws Exception {
        int id = note("Alpha", 1, "1 10:00:00", false);
        open();
        // The empty view stays hidden while a note exists. A declined delete keeps the note; a
        // confirmed one shows the empty view. A note added later appears only after a pull.
        View empty = main.findViewById(R.id.llWindNotesFragment);
        assertFalse(empty.isShown());
        swipe(list(R.id.rvNotesFragment), 0, true);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("Alpha"), titles());
        swipe(list(R.id.rvNotesFragment), 0, true);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(NoteDao.getNoteItemById(id));
        assertEquals(List.of(), titles());
        assertTrue(empty.isShown());
        note("Beta", 1, "2 10:00:00", false);
        pull();
        assertEquals(List.of("Beta"), titles());
        assertFalse(empty.isShown());
    }

    static void tapAt(int id) {
        int[] p = new int[2];
        // Touches go through the decor view at the button's window position, so they reach
        // whatever is drawn there. Before the FAB long press, tapping the search spot leaves the
        // search view hidden.
        main.findViewById(id).getLocationInWindow(p);
        View root = main.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5);
        touch(root, MotionEvent.ACTION_UP, p[0] + 5, p[1] + 5);
        ShadowLooper.idleMainLooper();
    }

    @Test // FAB long press opens the search button; search lists matching titles, empty lists all
    public void searchByTitle() throws Exception {
        note("Grocery", 1, "1 10:00:00", false);
        note("Green tea", 1, "2 10:00:00", false);
        note("Work plan", 1, "3 10:00:00", false);
        open();
        SearchView search = (SearchView) main.findViewById(R.id.searchViewNotesFragment);
        tapAt(R.id.btnFABSearchNotesFragment);
        assertFalse(search.isShown());
        main.findViewById(R.id.btnFABNotesFragment).performLongClick();
        tapAt(R.id.btnFABSearchNotesFragment);
        assertTrue(search.isShown());
        // "gr" matches regardless of case and lists the titles by name, with the label "Notes
        // (Search Results)".
        search.setQuery("gr", false);
        assertEquals(List.of("Green tea", "Grocery"), titles());
        assertEquals("Notes (Search Results)", tab0());
        // The one-letter query "w" is expected to leave the previous results in place.
        search.setQuery("w", false);
        assertEquals(List.of("Green tea", "Grocery"), titles());
        search.setQuery("xyz", false);
        assertEquals(List.of(), titles());
        assertTrue(main.findViewById(R.id.tvNoResultFoundNotesFragment).isShown());
        // Clearing the query lists all three notes again, hides the no-result text and restores
        // "Notes (All)".
        search.setQuery("", false);
        assertEquals(3, titles().size());
        assertFalse(main.findViewById(R.id.tvNoResultFoundNotesFragment).isShown());
        assertEquals("Notes (All)", tab0());
    }

    @Test // filter dialog: category, starred, sort field and order, title word
    public void filterDialog() throws Exception {
        int work = CategoryDao.insertCategory("Work").getId();
        note("Plan B", work, "1 10:00:00", true);
        note("Plan A", work, "2 10:00:00", true);
        note("Plan C", work, "3 10:00:00", false);
        note("Plan D", 1, "4 10:00:00", true);
        note("Memo", work, "5 10:00:00", true);
        open();
        main.findViewById(R.id.btnFABNotesFragment).performLongClick();
        tapAt(R.id.btnFABFilterNotesFragment);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) d.findViewById(R.id.spCategoriesFilterDialog)).setSelection(2);
        ((Spinner) d.findViewById(R.id.spStarStateFilterDialog)).setSelection(1);
        ((Spinner) d.findViewById(R.id.spOrderByDirectionFilterDialog)).setSelection(1);
        ((EditText) d.findViewById(R.id.etSearchInTitleFilterDialog)).setText(" plan ");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Plan B", "Plan A"), titles());
        assertEquals("Notes (Filter Results)", tab0());
    }

    /**
     * Runs the SQL built by buildFilteredQuery through queryNotes and returns the titles in result
     * order; category -1 means all categories.
     */
    static List<String> query(int category, NoteDao.StarFilter star, NoteDao.SortField field, NoteDao.SortOrder order, String word) {
        List<String> out = new ArrayList<>();
        for (NoteItem item : NoteDao.queryNotes(NoteDao.buildFilteredQuery(category, star, field, order, word)))
            out.add(item.getTitle());
        return out;
    }

    static void edit(int id, String date) {
        Note n = NoteDao.getNoteById(id);
        // Stores the edit date "2024-02-0" plus date and saves it through updateNote.
        n.setEditDate("2024-02-0" + date);
        NoteDao.updateNote(n);
    }

    @Test // rule: notes filter query - star filter, sort field and order, category, title word
    public void filterQuery() {
        int work = CategoryDao.insertCategory("Work").getId();
        int alpha = note("Alpha", 1, "3 10:00:00", false);
        int beta = note("Beta", work, "2 10:00:00", true);
        note("Cat's", work, "1 10:00:00", false);
        edit(alpha, "1 10:00:00");
        edit(beta, "2 10:00:00");
        // Creation days are Alpha 3, Beta 2, Cat's 1, so ascending creation order is Cat's, Beta,
        // Alpha.
        assertEquals(List.of("Alpha", "Beta", "Cat's"), query(-1, NONE, TITLE, ASC, ""));
        assertEquals(List.of("Cat's", "Beta", "Alpha"), query(-1, NONE, TITLE, DESC, ""));
        assertEquals(List.of("Beta"), query(-1, CHECKED, TITLE, ASC, ""));
        assertEquals(List.of("Alpha", "Cat's"), query(-1, UNCHECKED, TITLE, ASC, ""));
        assertEquals(List.of("Cat's", "Beta", "Alpha"), query(-1, NONE, CREATION_DATE, ASC, ""));
        assertEquals(List.of("Alpha", "Beta", "Cat's"), query(-1, NONE, CREATION_DATE, DESC, ""));
        // Cat's has no edit date and comes first ascending and last descending.
        assertEquals(List.of("Cat's", "Alpha", "Beta"), query(-1, NONE, MODIFY_DATE, ASC, ""));
        assertEquals(List.of("Beta", "Alpha", "Cat's"), query(-1, NONE, MODIFY_DATE, DESC, ""));
        assertEquals(List.of("Beta", "Cat's"), query(work, NONE, TITLE, ASC, ""));
        assertEquals(List.of("Alpha"), query(1, NONE, TITLE, ASC, ""));
        // The word match ignores case, and a word containing an apostrophe matches "Cat's"
        // literally.
        assertEquals(List.of("Alpha"), query(-1, NONE, TITLE, ASC, "ALP"));
        assertEquals(List.of("Cat's"), query(-1, NONE, TITLE, ASC, "t's"));
        // Filters combine: Work, unstarred and containing "a" leaves only Cat's; category 1 has no
        // starred notes.
        assertEquals(List.of("Cat's"), query(work, UNCHECKED, TITLE, ASC, "a"));
        assertEquals(List.of(), query(1, CHECKED, TITLE, ASC, ""));
    }
}
