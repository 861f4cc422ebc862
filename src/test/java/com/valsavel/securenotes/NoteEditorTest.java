/*
 * Tests NoteActivity as launched from the main screen: creating and editing notes, what back and
 * home save, the "state" result sent back, encryption at rest, read-only mode and the toolbar
 * actions. open starts the editor through the FAB or a row tap, keeps the started intent in req
 * and launches it as ed. back finishes the editor, delivers its result to main through
 * receiveResult so the list refreshes, and returns the state or "none". raw reads a column
 * straight from SQLite to see the stored form rather than what the DAO returns.
 */
package com.valsavel.securenotes;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.valsavel.securenotes.activities.MainActivity;
import com.valsavel.securenotes.database.DatabaseManager;
import com.valsavel.securenotes.database.models.Note;
import com.valsavel.securenotes.database.users.CategoryDao;
import com.valsavel.securenotes.database.users.NoteDao;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.helpers.PrefsHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();
    /**
     * req is kept so the editor's result can be delivered to main against the same intent that
     * started it.
     */
    private Activity main, ed;
    private Intent req;

    @Before
    public void setUp() throws Exception {
        AppHost.addUser();
        UserDao.loadUser("alice");
        CategoryDao.insertCategory("Work");
        main = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private void open(int row) throws Exception {
        // A negative row means a new note through the FAB; otherwise the row is tapped with DOWN
        // and UP at the same point and time.
        if (row < 0) {
            main.findViewById(R.id.btnFABNotesFragment).performClick();
        } else {
            // Waits one second of looper time so earlier list updates settle before the row's top
            // is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            RecyclerView rv = main.findViewById(R.id.rvNotesFragment);
            long t = SystemClock.uptimeMillis();
            for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 20, rv.getChildAt(row).getTop() + 5, 0));
        }
        ShadowLooper.idleMainLooper();
        req = shadowOf(main).getNextStartedActivity();
        ed = AppHost.start(req);
    }

    private void type(String title, String content) {
        ((EditText) ed.findViewById(R.id.etNoteTileNoteScreen)).setText(title);
        ((EditText) ed.findViewById(R.id.etNoteContentNoteScreen)).setText(content);
    }

    private String text(int id) {
        return ((EditText) ed.findViewById(id)).getText().toString();
    }

    private String key() {
        // Sends a KEYCODE_X key-down to the content field and returns the content: read-only mode
        // keeps "Body 2", edit mode gives "Body 2x".
        ed.findViewById(R.id.etNoteContentNoteScreen).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        return text(R.id.etNoteContentNoteScreen);
    }

    private String back() {
        ed.onBackPressed();
        assertTrue(ed.isFinishing());
        int code = shadowOf(ed).getResultCode();
        Intent data = shadowOf(ed).getResultIntent();
        shadowOf(main).receiveResult(req, code, data);
        ShadowLooper.idleMainLooper();
        // Only RESULT_OK carries a state; any other result code is reported as "none".
        return code == Activity.RESULT_OK ? data.getStringExtra("state") : "none";
    }

    private String raw(String col) {
        // Reads the first row of the notes table, so it is only meaningful while one note exists;
        // the cursor is closed before the manager closes the database.
        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT " + col + " FROM notes", null);
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return s;
    }

    // Encryption rule: new note via FAB, home saves it encrypted, the list opens it decrypted.
    @Test
    public void newNoteIsSavedEncryptedAndReopened() throws Exception {
        open(-1);
        assertEquals("New Note", ed.getActionBar().getTitle());
        assertTrue(((EditText) ed.findViewById(R.id.etNoteContentNoteScreen)).getHint().toString().endsWith("(press back to save)"));
        type("Shopping", "Milk and eggs.");
        ((Spinner) ed.findViewById(R.id.spNoteCategoryNoteScreen)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // The home (up) item saves just as back does: RESULT_OK with state "insert".
        shadowOf(ed).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
        assertEquals("insert", shadowOf(ed).getResultIntent().getStringExtra("state"));
        shadowOf(main).receiveResult(req, Activity.RESULT_OK, shadowOf(ed).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(AppHost.texts(main.findViewById(R.id.rvNotesFragment)).contains("Shopping"));
        // The stored content does not contain the plain word, yet the list and the reopened editor
        // show plain text.
        assertFalse(raw("noteContent").contains("Milk"));
        assertEquals(2, NoteDao.getNoteById(1).getCategoryId());
        open(0);
        assertEquals("Edit Note", ed.getActionBar().getTitle());
        assertEquals("Shopping", text(R.id.etNoteTileNoteScreen));
        assertEquals("Milk and eggs.", text(R.id.etNoteContentNoteScreen));
    }

    // Save rules: empty content saves nothing, empty title is "Untitled", unchanged/changed/cleared edits, read-only.
    @Test
    public void saveDecisions() throws Exception {
        open(-1);
        // A title with empty content saves nothing and reports "none".
        type("Only a title", "");
        assertEquals("none", back());
        assertEquals(0, NoteDao.countNotes());
        open(-1);
        // Empty title with a body is saved, and the stored title becomes "Untitled".
        type("", "Body");
        ((Spinner) ed.findViewById(R.id.spNoteCategoryNoteScreen)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("insert", back());
        assertEquals("Untitled", raw("noteTitle"));
        open(0);
        assertEquals("none", back());
        open(0);
        // Clearing the content of an existing note is not saved: the state is "none" and the edit
        // date stays null.
        type("Untitled", "");
        assertEquals("none", back());
        assertNull(raw("noteEditDate"));
        open(0);
        // A real change is saved as "update": the list shows the new title, an edit date is set,
        // and Work now counts one note.
        type("Renamed", "Body 2");
        assertEquals("update", back());
        assertTrue(AppHost.texts(main.findViewById(R.id.rvNotesFragment)).contains("Renamed"));
        Note n = NoteDao.getNoteById(1);
        assertEquals("Body 2", n.getContent());
        assertNotNull(n.getEditDate());
        assertEquals("Work", CategoryDao.getCategories().get(1).getName());
        assertEquals(1, CategoryDao.getCategories().get(1).getNoteCount());
        // With read-only on, the title reads "Read Only", the X key changes nothing, the FAB is
        // visible, and the info dialog opens with the dates and "Words: 2" for "Body 2".
        PrefsHelper.saveBoolean("settingOpenNoteReadOnlyModeBool", true);
        open(0);
        assertEquals("Read Only", ed.getActionBar().getTitle());
        assertEquals("Body 2", key());
        View fab = ed.findViewById(R.id.btnFABNoteActivity);
        assertEquals(View.VISIBLE, fab.getVisibility());
        shadowOf(ed).clickMenuItem(R.id.toolbarNoteInfo);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(
                "Creation date: " + n.getCreationDate() + "\nEdit date: " + n.getEditDate() + "\nWords: 2\n"));
        // Text set while read-only is not saved.
        type("Renamed", "Changed");
        assertEquals("none", back());
        open(0);
        fab = ed.findViewById(R.id.btnFABNoteActivity);
        // The FAB switches to edit mode: it hides itself, the title becomes "Edit Note" and typing
        // is accepted again.
        fab.performClick();
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals("Edit Note", ed.getActionBar().getTitle());
        assertEquals("Body 2x", key());
        assertEquals("update", back());
        assertEquals("Body 2x", NoteDao.getNoteById(1).getContent());
    }

    /**
     * Sets the two SMS preferences, clicks the message item and returns the body of the started
     * "sms:" intent.
     */
    private String sms(boolean contentOnly, boolean dividers) {
        PrefsHelper.saveBoolean("settingSMSSendNoteContentOnlyBool", contentOnly);
        PrefsHelper.saveBoolean("settingAppendSMSDividersBool", dividers);
        shadowOf(ed).clickMenuItem(R.id.toolbarNoteMessage);
        Intent i = shadowOf(ed).getNextStartedActivity();
        assertEquals("sms:", i.getDataString());
        return i.getStringExtra("sms_body");
    }

    // Toolbar: SMS text per settings, mail, note info counts, copy, share; SMS/mail need a title.
    @Test
    public void toolbarActions() throws Exception {
        open(-1);
        type("A", "One two. Three?\nFour");
        // With content only, the dividers setting has no effect; with the title included, dividers
        // give the first format and no dividers give "title, blank line, content".
        assertEquals("One two. Three?\nFour", sms(true, true));
        assertEquals("One two. Three?\nFour", sms(true, false));
        assertEquals("---A---\n\n Not İçeriği: One two. Three?\nFour", sms(false, true));
        assertEquals("A\n\nOne two. Three?\nFour", sms(false, false));
        shadowOf(ed).clickMenuItem(R.id.toolbarNoteMail);
        // Mail and share are each started as an intent wrapped in EXTRA_INTENT of the started
        // intent.
        Intent mail = shadowOf(ed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("A", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("One two. Three?\nFour", mail.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(ed).clickMenuItem(R.id.toolbarNoteInfo);
        // For "One two. Three?\nFour": 4 words; 15 + 1 + 4 = 20 characters; 18 without the two
        // spaces (the newline still counts); 2 lines; 3 sentences ending at ".", "?" and the end
        // of the text.
        assertEquals("Creation date: Not saved yet\nEdit date: Never edited\nWords: 4\nCharacters (with spaces): 20\n"
                + "Characters (without spaces): 18\nLines: 2\nSentences: 3",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(ed).clickMenuItem(R.id.toolbarCopy);
        ClipboardManager cm = ed.getSystemService(ClipboardManager.class);
        assertEquals("One two. Three?\nFour", cm.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(ed).clickMenuItem(R.id.toolbarShare);
        Intent share = shadowOf(ed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("One two. Three?\nFour", share.getStringExtra(Intent.EXTRA_TEXT));
        // With an empty title, neither SMS nor mail starts anything.
        type("", "x");
        shadowOf(ed).clickMenuItem(R.id.toolbarNoteMessage);
        shadowOf(ed).clickMenuItem(R.id.toolbarNoteMail);
        assertNull(shadowOf(ed).getNextStartedActivity());
    }
}
