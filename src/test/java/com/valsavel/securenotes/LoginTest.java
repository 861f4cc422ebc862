/*
 * Robolectric tests for the password login screen and the PIN screen, covering typing, the
 * remember checkboxes, validation errors, failure toasts and the move to MainActivity. The
 * assertions show that the user added in setUp is "alice" with password "secret1" and PIN "1234".
 * open starts a screen and keeps Robolectric's current focus in step with the window's real focus,
 * so type always writes into the field that focus has moved to. letter reads the avatar's letter
 * by recording the text the drawable paints.
 */
package com.valsavel.securenotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.valsavel.securenotes.activities.LoginScreenActivity;
import com.valsavel.securenotes.activities.MainActivity;
import com.valsavel.securenotes.activities.PINScreenActivity;
import com.valsavel.securenotes.common.AppConstants;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.helpers.PrefsHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();
    /**
     * Turns a string resource id into the preference key that PrefsHelper reads and writes.
     */
    static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts a screen; Robolectric's getCurrentFocus gives only what is set, so it follows the window's focus. */
    static Activity open(Class<?> type) throws Exception {
        Activity a = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), type));
        View decor = a.getWindow().getDecorView();
        // Seeds the shadow's focus with whichever view holds focus after start; the listener then
        // copies every later focus change.
        shadowOf(a).setCurrentFocus(decor.findFocus());
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> shadowOf(a).setCurrentFocus(now));
        return a;
    }

    /** Types text one key at a time into the focused field. */
    static void type(Activity a, String text) {
        // Appending one character at a time lets text watchers react to each key and move focus
        // mid-string. In the PIN test, "23" typed into field 2 fills it with "2", focus jumps to
        // field 3, and "3" lands there.
        for (char c : text.toCharArray()) ((EditText) a.getCurrentFocus()).append(String.valueOf(c));
    }

    /**
     * Draws the avatar into a 40x40 canvas whose drawText(String, float, float, Paint) only
     * records its text, so the result is whatever letter the drawable paints.
     */
    static String letter(Activity a) {
        StringBuilder s = new StringBuilder();
        Drawable d = ((ImageView) a.findViewById(R.id.ivProfileImageLoginScreen)).getDrawable();
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint p) {
                s.append(text);
            }
        });
        return s.toString();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.addUser();
    }

    @Test // avatar letter, remember boxes saved on success (unchecked forgets the name), opens the main screen
    public void loginRemembersAndOpensMain() throws Exception {
        Activity a = open(LoginScreenActivity.class);
        // Before a name is typed the avatar draws "s"; once "al" is typed it draws the name's
        // first letter in upper case.
        assertEquals("s", letter(a));
        a.findViewById(R.id.etUserNameLoginScreen).requestFocus();
        type(a, "al");
        assertEquals("A", letter(a));
        type(a, "ice");
        ((CheckBox) a.findViewById(R.id.cbRememberPassLoginScreen)).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.cbRememberUserNameLoginScreen)).isChecked());
        ((EditText) a.findViewById(R.id.etPassLoginScreen)).setText("secret1");
        a.findViewById(R.id.btnLoginLoginScreen).performClick();
        // AppHost.follow is expected to yield the activity that the login started; the login
        // screen itself finishes.
        assertTrue(AppHost.follow(a, 0) instanceof MainActivity);
        assertTrue(a.isFinishing());
        assertEquals("alice", AppConstants.userName);
        assertTrue(PrefsHelper.getBoolean(key(R.string.settingRememberUserNameBool), false));
        assertTrue(PrefsHelper.getBoolean(key(R.string.settingRememberPassBool), false));
        assertEquals("alice", PrefsHelper.getString(key(R.string.settingUserNameString), null));
        // Reopening shows the remembered name and puts focus on the password field.
        Activity again = open(LoginScreenActivity.class);
        assertEquals("alice", ((EditText) again.findViewById(R.id.etUserNameLoginScreen)).getText().toString());
        assertSame(again.findViewById(R.id.etPassLoginScreen), again.getCurrentFocus());
        // Unticking remember-user-name before a successful login makes the next open show an empty
        // name field.
        again.findViewById(R.id.cbRememberUserNameLoginScreen).performClick();
        ((EditText) again.findViewById(R.id.etPassLoginScreen)).setText("secret1");
        again.findViewById(R.id.btnLoginLoginScreen).performClick();
        assertEquals("", ((EditText) open(LoginScreenActivity.class).findViewById(R.id.etUserNameLoginScreen)).getText().toString());
    }

    @Test // rule: boxes' rules, short name, wrong password clears the field and toasts
    public void wrongPasswordAndBoxRules() throws Exception {
        Activity a = open(LoginScreenActivity.class);
        CheckBox user = a.findViewById(R.id.cbRememberUserNameLoginScreen);
        CheckBox pass = a.findViewById(R.id.cbRememberPassLoginScreen);
        // Ticking the name box alone leaves the password box clear; ticking password and then
        // unticking the name box clears both.
        user.performClick();
        assertFalse(pass.isChecked());
        pass.performClick();
        user.performClick();
        assertFalse(pass.isChecked() || user.isChecked());
        EditText name = a.findViewById(R.id.etUserNameLoginScreen);
        EditText pw = a.findViewById(R.id.etPassLoginScreen);
        // A 3-character name fails validation with a field error, and no toast shows, so the
        // password check is never reached.
        name.setText("ali");
        pw.setText("secret1");
        a.findViewById(R.id.btnLoginLoginScreen).performClick();
        assertEquals("At least 5 characters", name.getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        name.setText("alice");
        pw.setText("secret2");
        // Remember-password is ticked for a failed login; after the failure the password field is
        // empty, a toast shows, nothing starts and the box is not saved.
        pass.performClick();
        a.findViewById(R.id.btnLoginLoginScreen).performClick();
        assertEquals("", pw.getText().toString());
        assertEquals(a.getString(R.string.girisBasarisiz), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(PrefsHelper.getBoolean(key(R.string.settingRememberPassBool), false));
    }

    @Test // PIN focus moves on and back, right PIN of the remembered user opens the main screen
    public void pinLogsInRememberedUser() throws Exception {
        // The PIN screen logs in the user name stored under this key.
        PrefsHelper.saveString(key(R.string.settingUserNameString), "alice");
        Activity a = open(PINScreenActivity.class);
        EditText[] f = {a.findViewById(R.id.PinScreenetpin1), a.findViewById(R.id.PinScreenetpin2),
                a.findViewById(R.id.PinScreenetpin3), a.findViewById(R.id.PinScreenetpin4)};
        assertSame(f[0], a.getCurrentFocus());
        type(a, "1");
        assertSame(f[1], a.getCurrentFocus());
        type(a, "2");
        assertSame(f[2], a.getCurrentFocus());
        // Clearing field 2 while it has focus sends focus back to field 1.
        f[1].requestFocus();
        f[1].setText("");
        assertSame(f[0], a.getCurrentFocus());
        f[1].requestFocus();
        // From field 2, "2" fills it and moves on to field 3, "3" fills that and moves to field 4,
        // and the final "4" completes 1234.
        type(a, "23");
        assertSame(f[3], a.getCurrentFocus());
        type(a, "4");
        assertTrue(AppHost.follow(a, 0) instanceof MainActivity);
        assertEquals("alice", AppConstants.userName);
    }

    @Test // rule: wrong PIN clears all fields and toasts; "log in with password" opens Login
    public void wrongPinClearsAndPasswordLinkOpensLogin() throws Exception {
        PrefsHelper.saveString(key(R.string.settingUserNameString), "alice");
        Activity a = open(PINScreenActivity.class);
        // Typing all four digits submits "1235" at once; every field is cleared, focus returns to
        // the first and the failure toast shows.
        type(a, "1235");
        for (int id : new int[]{R.id.PinScreenetpin1, R.id.PinScreenetpin2, R.id.PinScreenetpin3, R.id.PinScreenetpin4}) {
            assertEquals("", ((EditText) a.findViewById(id)).getText().toString());
        }
        assertSame(a.findViewById(R.id.PinScreenetpin1), a.getCurrentFocus());
        assertEquals(a.getString(R.string.girisBasarisiz), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The password link opens the login screen and finishes the PIN screen.
        a.findViewById(R.id.tvLoginWithPassPinScreen).performClick();
        assertTrue(AppHost.follow(a, 0) instanceof LoginScreenActivity);
        assertTrue(a.isFinishing());
    }
}
