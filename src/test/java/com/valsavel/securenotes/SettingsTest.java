/*
 * Robolectric tests of the settings screen: its check boxes and the preferences they toggle, the
 * language spinner with its restart, database export and import behind the storage permission, and
 * which locale survives a configuration change. open is the common start: it resets preferences to
 * defaults, applies the requested language, makes sure the user alice exists and is loaded, then
 * starts SettingsActivity. dialog, message and yes read and answer the latest dialog. sql and pref
 * read back stored state after each action. An empty language string selects Turkish, and "en"
 * selects English.
 */
package com.valsavel.securenotes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsavel.securenotes.activities.LoginScreenActivity;
import com.valsavel.securenotes.activities.SettingsActivity;
import com.valsavel.securenotes.database.DatabaseManager;
import com.valsavel.securenotes.database.users.CategoryDao;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.helpers.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /**
     * Calling this twice in one test is allowed: the user count check adds alice only while the
     * users table is empty.
     */
    static Activity open(String lang) throws Exception {
        PrefsHelper.setDefaults();
        PrefsHelper.saveString(s(R.string.settingAppLang), lang);
        // The language is applied before the activity starts, so the screen is built with strings
        // from that locale.
        App.setAppLanguage(lang);
        if (UserDao.countUsers() == 0) AppHost.addUser();
        UserDao.loadUser("alice");
        return AppHost.start(new Intent(App.getContext(), SettingsActivity.class));
    }

    static String s(int id) {
        return App.getContext().getString(id);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void yes() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String sql(String query) {
        // stringForQuery returns the first column of the first row, so queries here select one
        // value.
        String r = DatabaseUtils.stringForQuery(DatabaseManager.getInstance().openDatabase(), query, null);
        DatabaseManager.getInstance().closeDatabase();
        return r;
    }

    static boolean pref(int id) {
        // An unset preference reads as false.
        return PrefsHelper.getBoolean(s(id), false);
    }

    // The six check boxes are saved (with their linked rules) and the version shows; opening shows no dialog.
    @Test
    public void checkBoxesSaved() throws Exception {
        Activity a = open("en");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("1.0.2.0", ((TextView) a.findViewById(R.id.tvVersionGeneralSettings)).getText().toString());
        int[] boxes = {R.id.cbNoteReadOnlyGeneralSettings, R.id.cbSendNoteContentOnlyGeneralSettings,
                R.id.cbAppendNoteDividersGeneralSettings, R.id.cbRememberPassGeneralSettings,
                R.id.cbStartWithLastViewedCategoryGeneralSettings};
        // Clicking each of the five boxes once flips it from its default. The two SMS settings end
        // false, so they start out checked.
        for (int id : boxes) click(a, id);
        assertTrue(pref(R.string.settingOpenNoteReadOnlyModeBool));
        assertFalse(pref(R.string.settingSMSSendNoteContentOnlyBool));
        assertFalse(pref(R.string.settingAppendSMSDividersBool));
        // Checking remember-password also turns on remember-user-name and saves the loaded user's
        // name.
        assertTrue(pref(R.string.settingRememberPassBool));
        assertTrue(pref(R.string.settingRememberUserNameBool));
        assertEquals("alice", PrefsHelper.getString(s(R.string.settingUserNameString), null));
        // Remembering the last category stores the default category: id 1 and, in English,
        // "Uncategorized".
        assertTrue(pref(R.string.settingRememberLastCategory));
        assertEquals(1, PrefsHelper.getInt(s(R.string.settingLastViewedCategoryId), -1));
        assertEquals("Uncategorized", PrefsHelper.getString(s(R.string.settingLastViewedCategoryName), null));
        // Unchecking remember-user-name also turns remember-password off.
        click(a, R.id.cbRememberUserNameGeneralSettings);
        assertFalse(pref(R.string.settingRememberUserNameBool));
        assertFalse(pref(R.string.settingRememberPassBool));
    }

    private static Activity pickLanguage(String from, int position) throws Exception {
        Activity a = open(from);
        ((Spinner) a.findViewById(R.id.spLanguageListGeneralSettings)).setSelection(position);
        ShadowLooper.idleMainLooper();
        assertEquals(s(R.string.degisikliklerinUygulanmasiIcinDokunun), message());
        dialog().cancel();
        // Cancelling the dialog triggers the restart: two activity starts, the second followed
        // after 3000.
        return AppHost.follow(AppHost.follow(a, 0), 3000);
    }

    // Language rule: each choice is saved, renames the default category and restarts in that language.
    @Test
    public void languageSwitch() throws Exception {
        // From the empty setting, position 1 selects "en"; category 1 is renamed and the login
        // screen is in English.
        Activity login = pickLanguage("", 1);
        assertTrue(login instanceof LoginScreenActivity);
        assertEquals("en", PrefsHelper.getString(s(R.string.settingAppLang), null));
        assertEquals("Uncategorized", sql("SELECT category_name FROM categories WHERE id=1"));
        assertTrue(AppHost.texts(login.getWindow().getDecorView()).contains("Password"));
        // Position 0 brings back the empty setting, which gives the Turkish category name and
        // Turkish login text.
        login = pickLanguage("en", 0);
        assertEquals("", PrefsHelper.getString(s(R.string.settingAppLang), null));
        assertEquals("Kategorisiz", sql("SELECT category_name FROM categories WHERE id=1"));
        assertTrue(AppHost.texts(login.getWindow().getDecorView()).contains("Şifre"));
    }

    // Backup rule: without the storage permission export and import only ask for it; once granted, export
    // writes the database file, and import brings it back, clears the settings and restarts.
    @Test
    public void exportAndImport() throws Exception {
        Activity a = open("en");
        File backup = new File(Environment.getExternalStorageDirectory(), "SecureNotesDB");
        // Without the permission, export and import each confirm and then only ask for the
        // permission; no backup file is written.
        click(a, R.id.btnExportDBGeneralSettings);
        yes();
        click(a, R.id.btnLoadDBGeneralSettings);
        yes();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(s(R.string.dbYedekYuklemeUyari), message());
        assertFalse(backup.exists());
        // Both storage permissions are granted, so export now writes a file the same length as the
        // database.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(a, R.id.btnExportDBGeneralSettings);
        yes();
        assertEquals(String.format(s(R.string.yedeklemeBasarili), "SecureNotesDB"), message());
        assertEquals(App.getContext().getDatabasePath("SecureNotesDB").length(), backup.length());
        // A category added after the export must disappear when the backup is loaded.
        CategoryDao.insertCategory("Work");
        click(a, R.id.btnLoadDBGeneralSettings);
        yes();
        assertEquals(s(R.string.geriYuklemeBasarili), shadowOf(dialog()).getTitle().toString());
        // Cancelling the success dialog completes the restore: the extra category is gone, alice
        // remains and the language setting is cleared.
        dialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("0", sql("SELECT COUNT(*) FROM categories WHERE category_name='Work'"));
        assertEquals("alice", sql("SELECT userName FROM users"));
        assertNull(PrefsHelper.getString(s(R.string.settingAppLang), null));
        Intent restart = shadowOf(a).getNextStartedActivity();
        // The first started intent is the restart; this call drops the next queued start.
        shadowOf(a).getNextStartedActivity();
        assertTrue(AppHost.follow(AppHost.start(restart), 3000) instanceof LoginScreenActivity);
    }

    // With no language saved a configuration change keeps the device's; with the Turkish (empty) setting
    // the screens are Turkish, also after a configuration change.
    @Test
    public void turkishKeptOnConfigurationChange() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // With no language saved, a configuration change keeps the device's English locale, so the
        // string resolves to "Settings".
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("Settings", s(R.string.ayarlar));
        Activity a = open("");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(AppHost.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("Ayarlar", "Genel Ayarlar", "Türkçe")));
        // Switching to landscape raises a new configuration, after which the login screen must
        // still show Turkish text.
        RuntimeEnvironment.setQualifiers("land");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        a = AppHost.start(new Intent(app, LoginScreenActivity.class));
        assertTrue(AppHost.texts(a.getWindow().getDecorView()).contains("Şifre"));
    }
}
