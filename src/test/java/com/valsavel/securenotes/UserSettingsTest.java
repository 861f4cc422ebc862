/*
 * Robolectric tests of the user-settings page of SettingsActivity. setUp opens the settings screen
 * and taps the entry that shows the user rows. change() then drives one row through its dialog.
 * Each test checks the result on screen, through UserDao, or in the database through sql(). The
 * asserts show a user alice whose password secret1 and PIN 1234 survive rejected edits;
 * changeUserFields renames that user to bobby, so its later steps must use the new name and
 * password.
 */
package com.valsavel.securenotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valsavel.securenotes.activities.SettingsActivity;
import com.valsavel.securenotes.common.AppConstants;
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

import static com.valsavel.securenotes.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();
    /**
     * Ids of the rows that open the name, password and PIN dialogs; change() clicks one of them.
     */
    private static final int NAME = R.id.llUsernameUserSettingsFragment, PASS = R.id.llPassUserSettingsFragment,
            PIN = R.id.llPinUserSettingsFragment;
    private Activity a;

    @Before
    public void setUp() throws Exception {
        // The English label texts asserted below depend on the "en" passed here; the tap on child
        // index 1 of tlSettinsScreen must come before any row click.
        a = open("en");
        ((ViewGroup) a.findViewById(R.id.tlSettinsScreen)).getChildAt(1).performClick();
    }

    /**
     * Clicks the row, fills the dialog form's children in order with values, then confirms. The
     * values must follow the field order, and each filled child must be an EditText. Returns null
     * when the confirmed dialog is still the latest one, meaning no further dialog appeared;
     * otherwise it returns what message() gives, which the tests compare with the expected error
     * string.
     */
    private String change(int row, String... values) {
        click(a, row);
        AlertDialog d = dialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < values.length; i++) ((EditText) form.getChildAt(i)).setText(values[i]);
        yes();
        return dialog() == d ? null : message();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Name, password and PIN changed, key shown after the password, and the saved last-change dates shown on reopening.
    @Test
    public void changeUserFields() throws Exception {
        assertEquals("Last changed: Never changed", text(R.id.tvLastPINChangeUserSettingsFragment));
        // Renaming needs the current password, secret1. The PIN change two lines down must pass
        // newpass because the password step has already run.
        assertNull(change(NAME, "bobby", "secret1"));
        assertNull(change(PASS, "secret1", "newpass", "newpass"));
        assertNull(change(PIN, "newpass", "5678", "5678"));
        assertTrue(UserDao.verifyUserPassword("bobby", "newpass"));
        assertTrue(UserDao.verifyUserPin("bobby", "5678"));
        click(a, R.id.llEncKeyUserSettingsFragment);
        EditText pass = dialog().findViewById(R.id.etPassEncKeyShowDialog);
        TextView key = dialog().findViewById(R.id.tvEncKeyEncKeyShowDialog);
        // Only setText is called and no button is pressed, so the check runs as the text changes:
        // the old password keeps the key GONE and the current one shows it.
        pass.setText("secret1");
        assertEquals(View.GONE, key.getVisibility());
        pass.setText("newpass");
        assertEquals(View.VISIBLE, key.getVisibility());
        assertEquals("key12345", key.getText().toString());
        // Reopening and loading bobby refills the AppConstants date fields that the loop compares
        // with the new screen. The first three labels start "Last changed: " and the key row
        // starts "Last shown: ".
        a = AppHost.start(new Intent(a, SettingsActivity.class));
        UserDao.loadUser("bobby");
        String[] dates = {AppConstants.lastUserNameChange, AppConstants.lastPassChange, AppConstants.lastPINChange, AppConstants.lastEncKeyShow};
        int[] ids = {R.id.tvLastUserNameChangeUserSettingsFragment, R.id.tvLastPasswordChangeUserSettingsFragment,
                R.id.tvLastPINChangeUserSettingsFragment, R.id.tvLastEncKeyShowUserSettingsFragment};
        for (int i = 0; i < 4; i++) {
            // Each date must be a four-digit year, two-digit month and day, a space, then
            // two-digit hours, minutes and seconds joined by colons.
            assertTrue(dates[i].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertEquals((i < 3 ? "Last changed: " : "Last shown: ") + dates[i], text(ids[i]));
        }
    }

    // Error rules: too short, wrong password and repeat mismatch for name, password and PIN change nothing.
    @Test
    public void wrongInputsRejected() {
        String wrong = s(R.string.girilenSifreKullaniciIleEslesmiyor);
        // "bob" has 3 characters, while "bobby" (5) is accepted in changeUserFields. secret2 is
        // not the user's password, so all three rows return the same wrong-password message.
        assertEquals(s(R.string.girilenBilgileriKontrolEdinizKAdiEnAz5), change(NAME, "bob", "secret1"));
        assertEquals(wrong, change(NAME, "bobby", "secret2"));
        assertEquals(s(R.string.girilenBilgileriKontrolEdinizSifreEnAz5), change(PASS, "secret1", "new", "new"));
        assertEquals(wrong, change(PASS, "secret2", "newpass", "newpass"));
        // The repeat differs in one letter only, so length and password pass and the mismatch
        // error is what comes back.
        assertEquals(s(R.string.sifreEslesmiyor), change(PASS, "secret1", "newpass", "newpasz"));
        assertEquals(s(R.string.girilenBilgileriKontrolEdinizSifreEnAz5PinEnAz4), change(PIN, "secret1", "567", "567"));
        assertEquals(wrong, change(PIN, "secret2", "5678", "5678"));
        assertEquals(s(R.string.pinlerEslesmiyor), change(PIN, "secret1", "5678", "5679"));
        // After all the rejected edits, alice's password and PIN are unchanged and the password
        // row still reads never changed.
        assertTrue(UserDao.verifyUserPassword("alice", "secret1"));
        assertTrue(UserDao.verifyUserPin("alice", "1234"));
        assertEquals("Last changed: Never changed", text(R.id.tvLastPasswordChangeUserSettingsFragment));
    }

    // Deleting the user (after the password) wipes the data and ends Settings with RESULT_OK.
    @Test
    public void deleteUser() {
        // A note in a newly inserted category gives the deletion rows in notes and categories to
        // remove besides the user.
        Note note = new Note();
        note.setTitle("t");
        note.setContent("c");
        note.setCategoryId(CategoryDao.insertCategory("Work").getId());
        NoteDao.insertNote(note);
        click(a, R.id.llDeleteUserUserSettingsFragment);
        yes();
        EditText pass = dialog().findViewById(R.id.etPassDeleteUserDialog);
        // As in changeUserFields, typing alone runs the check: the wrong text leaves the activity
        // running and the right password finishes it.
        pass.setText("wrong");
        assertFalse(a.isFinishing());
        pass.setText("secret1");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("0", sql("SELECT COUNT(*) FROM users"));
        assertEquals("0", sql("SELECT COUNT(*) FROM notes"));
        // Exactly one category row, named Kategorisiz, is left; Work is gone.
        assertEquals("Kategorisiz", sql("SELECT group_concat(category_name) FROM categories"));
        // The language preference is removed, so the lookup returns its null default.
        assertNull(PrefsHelper.getString(s(R.string.settingAppLang), null));
    }
}
