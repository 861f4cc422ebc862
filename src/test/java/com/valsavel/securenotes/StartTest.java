package com.valsavel.securenotes;

import android.app.Activity;
import android.widget.TextView;

import com.valsavel.securenotes.activities.LoginScreenActivity;
import com.valsavel.securenotes.activities.PINScreenActivity;
import com.valsavel.securenotes.activities.RegisterScreenActivity;
import com.valsavel.securenotes.helpers.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.valsavel.securenotes.AppHost.addUser;
import static com.valsavel.securenotes.LoginTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    @Test // first run writes defaults and language, shows the version, opens Register / Login / PIN
    public void splashWritesDefaultsAndOpensByUser() throws Exception {
        assertTrue(AppHost.launch() instanceof RegisterScreenActivity);
        TextView version = AppHost.started.get(0).get().findViewById(R.id.tvVersionSplashScreen);
        assertEquals("1.0.2.0", version.getText().toString());
        assertEquals("en", PrefsHelper.getString(key(R.string.settingAppLang), null));
        assertTrue(PrefsHelper.getBoolean(key(R.string.settingSMSSendNoteContentOnlyBool), false));
        assertEquals(-1, PrefsHelper.getInt(key(R.string.settingLastViewedCategoryId), 0));
        addUser();
        assertTrue(AppHost.launch() instanceof LoginScreenActivity);
        PrefsHelper.saveBoolean(key(R.string.settingRememberPassBool), true);
        assertTrue(AppHost.launch() instanceof PINScreenActivity);
    }

    @Test // rule: first run on a Turkish device stores "" (Turkish) and shows Turkish screens, also after the app's
    @Config(qualifiers = "tr-rTR") // own Turkish setting has changed the default locale (a restore clears the settings)
    public void turkishDeviceStoresTurkish() throws Exception {
        App.setAppLanguage("");
        Activity a = AppHost.launch();
        assertEquals("", PrefsHelper.getString(key(R.string.settingAppLang), null));
        assertEquals("Hesap Oluştur", ((TextView) a.findViewById(R.id.btnCreateRegisterScreen)).getText().toString());
    }
}
