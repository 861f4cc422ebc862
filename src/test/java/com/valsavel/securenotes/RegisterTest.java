/*
 * Robolectric tests that drive the registration screen through its first two dialogs, its form and
 * the backup restore path, checking the toasts, field errors, the users and categories tables and
 * which activity opens next. The helpers work on whatever Android shows last: title reads the
 * latest dialog, answer presses one of its buttons, create fills the form and returns the latest
 * toast, and rows reads query results back as text. Before the form can be used, each test must
 * accept the first dialog and then decline the backup question. Declining the first dialog closes
 * the screen instead.
 */
package com.valsavel.securenotes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;

import com.valsavel.securenotes.activities.LoginScreenActivity;
import com.valsavel.securenotes.activities.RegisterScreenActivity;
import com.valsavel.securenotes.common.AppConstants;
import com.valsavel.securenotes.database.DatabaseHelper;
import com.valsavel.securenotes.database.DatabaseManager;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.helpers.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valsavel.securenotes.AppHost.addUser;
import static com.valsavel.securenotes.LoginTest.key;
import static com.valsavel.securenotes.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();
    /**
     * Index order used by create's values and by error's field argument: 0 user name, 1 password,
     * 2 password repeat, 3 key, 4 key repeat, 5 PIN; a shorter value list leaves the later fields
     * untouched.
     */
    private static final int[] FIELDS = {R.id.etUserNameRegisterScreen, R.id.etPassRegisterScreen,
            R.id.etPassRepeatRegisterScreen, R.id.etEncKeyRegisterScreen, R.id.etEncKeyRepeatRegisterScreen,
            R.id.etPinRegisterScreen};

    /**
     * Reads the title of the AlertDialog shown most recently, so it must be called after answer
     * has drained the looper.
     */
    private static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Draining the main looper runs the click's posted work, so the next dialog or activity
        // start exists before the following assertion.
        ShadowLooper.idleMainLooper();
    }

    /** Fills the form (null keeps a field) and presses "create"; gives the latest toast. */
    private static String create(Activity a, String... values) {
        // A null value skips its field and keeps earlier text; for example create(a, null, null,
        // "abcde") changes only the password repeat.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
        }
        a.findViewById(R.id.btnCreateRegisterScreen).performClick();
        // If this click showed no toast, the text of an earlier toast comes back, so equal results
        // across calls do not prove a new toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns null when the field has no error set, which is how a cleared error is checked.
     */
    private static String error(Activity a, int field) {
        CharSequence e = ((EditText) a.findViewById(FIELDS[field])).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Each row becomes its columns joined by '|'; for example id 1 and name Uncategorized give
     * "1|Uncategorized".
     */
    private static List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder s = new StringBuilder(c.getString(0));
            for (int i = 1; i < c.getColumnCount(); i++) s.append('|').append(c.getString(i));
            out.add(s.toString());
        }
        c.close();
        // The database is closed only after the cursor, pairing this openDatabase call with one
        // closeDatabase.
        DatabaseManager.getInstance().closeDatabase();
        return out;
    }

    @Test // terms, no backup, form stores the user encrypted, names category 1, opens Login
    public void registerStoresUserAndOpensLogin() throws Exception {
        // The language is saved before the screen opens, so its strings and the default category
        // name come out in English.
        PrefsHelper.saveString(key(R.string.settingAppLang), "en");
        Activity a = open(RegisterScreenActivity.class);
        assertEquals(a.getString(R.string.kullanımSartlariBaslik), title());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.yedekDosyanizVarMi), title());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.kullaniciBasariylaOlusturuldu),
                create(a, "alice", "secret1", "secret1", "mykey", "mykey", "1234"));
        // split takes a regular expression, so the pipe is escaped to split on the literal
        // character.
        String[] row = rows("SELECT userName, userPass, userEncKey, userPIN FROM users").get(0).split("\\|");
        assertEquals("alice", row[0]);
        // None of the stored password, key or PIN columns contains the plain value typed in.
        assertTrue(!row[1].contains("secret1") && !row[2].contains("mykey") && !row[3].contains("1234"));
        // loading the user decrypts the stored values into AppConstants, which must match what was
        // typed.
        UserDao.loadUser("alice");
        assertEquals(Arrays.asList("secret1", "mykey", "1234"),
                Arrays.asList(AppConstants.userPass, AppConstants.userEncKey, AppConstants.userPIN));
        assertEquals(Arrays.asList("1|Uncategorized"), rows("SELECT id, category_name FROM categories"));
        // The register screen's next started activity is the login screen, and the register screen
        // itself finishes.
        assertTrue(AppHost.follow(a, 0) instanceof LoginScreenActivity);
        assertTrue(a.isFinishing());
    }

    @Test // rule: form checks in order: empty, lengths 5 / PIN 4, password repeat, key repeat; Turkish category name
    public void formChecksInOrder() throws Exception {
        // An empty language setting makes the default category name "Kategorisiz", checked at the
        // end.
        PrefsHelper.saveString(key(R.string.settingAppLang), "");
        Activity a = open(RegisterScreenActivity.class);
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_NEGATIVE);
        String empty = a.getString(R.string.tumAlanlariDoldurun);
        // The PIN is left empty, so the empty-fields toast appears.
        assertEquals(empty, create(a, "bob", "abc", "abc", "k", "k"));
        // Only the PIN "12" is added, so every field is now filled; the three short fields
        // (three-letter name, one-letter key, two-digit PIN) get length errors, and the returned
        // toast text is still the empty-fields one.
        assertEquals(empty, create(a, null, null, null, null, null, "12"));
        assertEquals("At least 5 characters", error(a, 0));
        assertEquals("At least 5 characters", error(a, 3));
        assertEquals("At least 4 characters", error(a, 5));
        // With the name now five letters its error is cleared, while the password and key repeats
        // differ from their originals.
        assertEquals(empty, create(a, "bobby", "abcde", "abcdx", "keyed", "keyex"));
        assertNull(error(a, 0));
        // Once the PIN has four digits the password mismatch is reported first, before the key
        // mismatch.
        assertEquals(a.getString(R.string.sifreEslesmiyor), create(a, null, null, null, null, null, "1234"));
        // Fixing the password repeat moves the check on to the key mismatch.
        assertEquals(a.getString(R.string.sifreAnahtarEslesmiyor), create(a, null, null, "abcde"));
        // None of the rejected attempts stored a user.
        assertEquals(0, UserDao.countUsers());
        // Correcting the key repeat makes every check pass.
        assertEquals(a.getString(R.string.kullaniciBasariylaOlusturuldu), create(a, null, null, null, null, "keyed"));
        assertEquals(Arrays.asList("1|Kategorisiz"), rows("SELECT id, category_name FROM categories"));
        assertEquals(Arrays.asList("bobby"), rows("SELECT userName FROM users"));
    }

    @Test // decline closes; backup yes asks to restore, which waits for the storage permission: no file shows
    // the error, a file restores and restarts
    public void declineAndRestoreBackup() throws Exception {
        Activity a = open(RegisterScreenActivity.class);
        // Declining the first dialog finishes the screen.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        a = open(RegisterScreenActivity.class);
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.dbYedekYukleBaslik), title());
        // Accepting the restore without the storage permission requests it and starts some
        // activity, and the restore dialog is no longer showing.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Delivering a granted result with request code 1 shows the restore dialog again.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(a.getString(R.string.dbYedekYukleBaslik), title());
        answer(AlertDialog.BUTTON_POSITIVE);
        // With no backup file on external storage the restore shows the error dialog.
        assertEquals(a.getString(R.string.hata), title());
        addUser();
        File ext = new File(Environment.getExternalStorageDirectory(), DatabaseHelper.databaseName());
        ext.getParentFile().mkdirs();
        // A real backup is made by copying the database holding the added user to external storage
        // under the same name, then deleting the local database so the restore can be seen.
        Files.copy(a.getDatabasePath(DatabaseHelper.databaseName()).toPath(), ext.toPath());
        a.deleteDatabase(DatabaseHelper.databaseName());
        assertEquals(0, UserDao.countUsers());
        // A saved user name is set so the test can check that the restore clears the settings.
        PrefsHelper.saveString(key(R.string.settingUserNameString), "old");
        a = open(RegisterScreenActivity.class);
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        // The permission is already granted, so three positive answers go from the first dialog
        // straight to the restore success dialog.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.geriYuklemeBasarili), title());
        assertEquals(1, UserDao.countUsers());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Cancelling the success dialog leads through two activity starts, the second followed
        // after 3000, to the login screen.
        assertTrue(AppHost.follow(AppHost.follow(a, 0), 3000) instanceof LoginScreenActivity);
        assertNull(PrefsHelper.getString(key(R.string.settingUserNameString), null));
    }
}
