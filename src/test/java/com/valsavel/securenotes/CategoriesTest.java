/*
 * Robolectric tests that drive the Categories tab of MainActivity with simulated taps, swipes,
 * long presses and dialog button clicks. They then check the rows, the Notes tab label, the stored
 * preferences and the database. setUp loads user "alice", adds two categories and three notes,
 * starts MainActivity and clicks tab 1, so every test begins on the category list held in rv. The
 * gesture helpers build on one another: y waits and picks a point inside a row, tap and swipe turn
 * that point into coordinate lists for drag, and row lets queued looper work run before it reads a
 * row's texts.
 */
package com.valsavel.securenotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valsavel.securenotes.activities.MainActivity;
import com.valsavel.securenotes.database.models.Note;
import com.valsavel.securenotes.database.users.CategoryDao;
import com.valsavel.securenotes.database.users.NoteDao;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.fragments.CategoriesFragment;
import com.valsavel.securenotes.helpers.PrefsHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();
    /**
     * main is the MainActivity started in setUp; rv is the category list, looked up only after the
     * Categories tab is clicked.
     */
    private Activity main;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        AppHost.addUser();
        UserDao.loadUser("alice");
        CategoryDao.insertCategory("Work");
        CategoryDao.insertCategory("Home");
        // The first test later shows that category 2 is Work. This loop therefore gives Work two
        // notes and category 1 one note, and leaves Home empty, which is why that test expects the
        // counts 3, 1, 0 and 2.
        for (int cat : new int[]{2, 1, 2}) note(cat);
        main = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.tlMainScreen)).getChildAt(1).performClick();
        rv = main.findViewById(R.id.rvCategoryFragment);
    }

    /**
     * Each note gets the fixed creation date and a title built from its category id; only the
     * category matters to these tests.
     */
    private static void note(int cat) {
        Note n = new Note();
        n.setTitle("t" + cat);
        n.setContent("c");
        n.setCategoryId(cat);
        n.setCreationDate("2024-01-01 10:00:00");
        NoteDao.insertNote(n);
    }

    private List<String> row(int i) {
        // Idling first lets pending adapter updates bind before child i is read; i counts the
        // RecyclerView's current children.
        ShadowLooper.idleMainLooper();
        return AppHost.texts(rv.getChildAt(i));
    }

    /**
     * xy holds x,y pairs: the first pair becomes ACTION_DOWN, the last pair ACTION_UP and any
     * pairs between ACTION_MOVE, all sharing down time t. For example, tap passes (20, y, 20, y):
     * DOWN at (20, y), then i = 2 equals length minus 2, so the next event is UP at the same
     * point.
     */
    private static void drag(View v, boolean hold, float... xy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Holding one second of looper time between DOWN and the later events lets a long-press
        // timeout fire.
        if (hold) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 2; i < xy.length; i += 2)
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                    i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        // Runs whatever the touch handling posted, such as click callbacks or dialogs, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private float y(int i) {
        // Waits one second of looper time so earlier changes settle before the row's top is read;
        // adding 5 keeps the point inside row i.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return rv.getChildAt(i).getTop() + 5;
    }

    private void tap(int i, boolean hold) {
        float y = y(i);
        drag(rv, hold, 20, y, 20, y);
    }

    private void swipe(int i, boolean left) {
        float y = y(i);
        int w = rv.getWidth();
        // a is the start x and b the end x, each 10 px in from an edge. With w = 320 and left =
        // true the gesture runs DOWN 310, MOVE 290, MOVE 10, UP 10; a right swipe mirrors it from
        // 10 to 310.
        float a = left ? w - 10 : 10, b = w - a;
        drag(rv, false, a, y, left ? a - 20 : a + 20, y, b, y, b, y);
        // Draws the list once so that drawing-time item decoration work, such as setting swipe
        // translation, runs before translationX is checked.
        rv.draw(new Canvas(Bitmap.createBitmap(w, rv.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * button is one of the DialogInterface.BUTTON_* constants; the latest dialog must be an
     * AlertDialog.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    // "all" and "uncategorized" first with counts; a tap filters and names the Notes tab, remembered.
    @Test
    public void listsCountsAndTapFiltersNotes() {
        // All and Uncategorized come first; the rest follow by name (Home before Work although
        // Work was inserted first), with counts 3 total, 1 in category 1, 0 and 2.
        assertEquals(Arrays.asList("All", "3"), row(0));
        assertEquals(Arrays.asList("Uncategorized", "1"), row(1));
        assertEquals(Arrays.asList("Home", "0"), row(2));
        assertEquals(Arrays.asList("Work", "2"), row(3));
        ViewGroup tabs = main.findViewById(R.id.tlMainScreen);
        TextView notesTab = (TextView) tabs.getChildAt(0);
        // Without the remember setting, a tap filters the Notes tab but saves nothing, so the
        // lookup still returns its -1 default.
        tap(1, false);
        assertEquals("Notes (Uncategorized)", notesTab.getText().toString());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvNotesFragment)).getChildCount());
        assertEquals(-1, PrefsHelper.getInt("settingLastViewedCategoryId", -1));
        // The tap switched the pager to Notes, so Categories must be clicked again before the next
        // row tap.
        tabs.getChildAt(1).performClick();
        // With remember on, tapping Work stores its id 2 and its name, and the Notes tab becomes
        // the selected tab.
        PrefsHelper.saveBoolean("settingRememberLastCategory", true);
        tap(3, false);
        assertEquals("Notes (Work)", notesTab.getText().toString());
        assertTrue(notesTab.isSelected());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvNotesFragment)).getChildCount());
        assertEquals(2, PrefsHelper.getInt("settingLastViewedCategoryId", 0));
        assertEquals("Work", PrefsHelper.getString("settingLastViewedCategoryName", ""));
    }

    // FAB adds, swipe right renames, swipe left deletes with notes; the two first rows resist swipes.
    @Test
    public void addRenameDeleteAndProtectedRows() {
        // A right swipe on Home opens the rename dialog, filled in with the current name.
        swipe(2, false);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.etCategoryNameCategoryDialog);
        assertEquals("Home", name.getText().toString());
        name.setText("House");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("House", row(2).get(0));
        // The freed name "Home" is added again; the new row is appended at index 4, after Work,
        // while the DAO list orders Home before House.
        main.findViewById(R.id.btnFABCategoryFragment).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etCategoryNameCategoryDialog)).setText("Home");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Home", "0"), row(4));
        assertEquals("Home", CategoryDao.getCategories().get(1).getName());
        assertEquals("House", CategoryDao.getCategories().get(2).getName());
        // A cancelled left swipe keeps Work and puts its row back to zero translation, so it is
        // not left half swiped.
        swipe(3, true);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Work", "2"), row(3));
        assertEquals(0f, rv.getChildAt(3).getTranslationX(), 0f);
        // Confirming deletes Work together with its two notes: All drops to 1, four rows remain
        // and one note is left in the database.
        swipe(3, true);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("All", "1"), row(0));
        assertEquals(4, rv.getChildCount());
        assertEquals(1, NoteDao.countNotes());
        // Row 0 is swiped left and row 1 right; neither row moves, and a long press on either
        // starts no selection mode and leaves no dialog showing.
        for (int i = 0; i < 2; i++) {
            swipe(i, i == 0);
            assertEquals(0f, rv.getChildAt(i).getTranslationX(), 0f);
            tap(i, true);
        }
        assertNull(CategoriesFragment.actionMode);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Deleting a category while one is chosen makes the Notes tab list all and say so, also after a refresh.
    @Test
    public void changeWhileChosenShowsAll() {
        ViewGroup tabs = main.findViewById(R.id.tlMainScreen);
        // Choosing Work switches to the Notes tab, so the test goes back to Categories before
        // deleting it.
        tap(3, false);
        tabs.getChildAt(1).performClick();
        swipe(3, true);
        answer(DialogInterface.BUTTON_POSITIVE);
        tabs.getChildAt(0).performClick();
        RecyclerView notes = main.findViewById(R.id.rvNotesFragment);
        // A downward drag on the notes swipe container triggers a refresh; the label must still
        // read "Notes (All)" and only the Uncategorized note is listed.
        drag(main.findViewById(R.id.swipeContainerNotesFragment), false, 100, 10, 100, 40, 100, 300, 100, 300);
        assertEquals("Notes (All)", AppHost.texts(tabs).get(0));
        assertEquals(1, notes.getChildCount());
    }

    // Long press selects (first rows excluded), the mode's delete removes them and a remembered one; pull to refresh recounts.
    @Test
    public void selectionDeleteAndRefresh() {
        // A long press on Home starts selection. Tapping row 1 must not select it, while row 3
        // (Work) is added, so exactly two rows remain after the delete.
        tap(2, true);
        tap(1, false);
        tap(3, false);
        assertNotNull(CategoriesFragment.actionMode);
        // Work is stored as the remembered category, so deleting it must reset the id to -1 and
        // remove the name.
        PrefsHelper.saveBoolean("settingRememberLastCategory", true);
        PrefsHelper.saveInt("settingLastViewedCategoryId", 2);
        PrefsHelper.saveString("settingLastViewedCategoryName", "Work");
        // The assertions show that the button AppHost.actionButton returns deletes the selection
        // and ends the action mode.
        AppHost.actionButton(main.getWindow().getDecorView()).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(CategoriesFragment.actionMode);
        assertEquals(-1, PrefsHelper.getInt("settingLastViewedCategoryId", 0));
        assertNull(PrefsHelper.getString("settingLastViewedCategoryName", null));
        assertEquals(2, rv.getChildCount());
        assertEquals(Arrays.asList("All", "1"), row(0));
        assertEquals(1, CategoryDao.getCategories().size());
        // This note is added after the list was built; only the pull refresh makes Uncategorized
        // show 2.
        note(1);
        View pull = main.findViewById(R.id.swipeContainerCategoriesFragment);
        drag(pull, false, 100, 10, 100, 40, 100, 300, 100, 300);
        assertEquals(Arrays.asList("Uncategorized", "2"), row(1));
    }
}
