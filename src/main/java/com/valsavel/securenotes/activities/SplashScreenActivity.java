/*
 * Chooses the app language and the first screen to show. The constructor runs before onCreate, so
 * the language is applied before any layout is inflated. It writes default settings only on the
 * first launch, which it detects by the language setting being unset. onCreate shows the splash
 * layout and starts a background thread. After one second that thread opens the PIN, login or
 * register screen.
 */
package com.valsavel.securenotes.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valsavel.securenotes.App;
import com.valsavel.securenotes.R;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.utils.FormUtils;

public class SplashScreenActivity extends AppCompatActivity {

    public SplashScreenActivity() {
        // A null value means the language was never saved. Only in that case are the defaults
        // written, so later launches keep what the user chose.
        if (PrefsHelper.getString(App.getContext().getString(R.string.settingAppLang), null) == null) {
            PrefsHelper.setDefaults();
            String lang = "";
            // The system configuration is read here instead of the app's own, because the app's
            // locale is about to be overridden. The setting is stored as an empty value when the
            // device language is "tr", and as "en" otherwise.
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("tr")) {
                lang = "";
            } else {
                lang = "en";
            }
            PrefsHelper.saveString(App.getContext().getString(R.string.settingAppLang), lang);
        }
        App.setAppLanguage(PrefsHelper.getString(App.getContext().getString(R.string.settingAppLang), ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        FormUtils.enableImmersiveMode(this);

        TextView versionText = findViewById(R.id.tvVersionSplashScreen);
        versionText.setText("1.0.2.0");

        // The thread only delays; the choice is made in finally, so an interrupted sleep still
        // moves on to the next screen.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Intent intent;
                    // The PIN screen needs both the remember-password setting and at least one
                    // stored user. With users but no remember flag the login screen opens, and
                    // with no users the register screen opens.
                    if (PrefsHelper.getBoolean(getString(R.string.settingRememberPassBool), false) && UserDao.countUsers() > 0) {
                        intent = new Intent(getApplicationContext(), PINScreenActivity.class);
                    } else if (UserDao.countUsers() > 0) {
                        intent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), RegisterScreenActivity.class);
                    }
                    startActivity(intent);
                    // finish removes the splash from the back stack, so Back does not return to
                    // it.
                    finish();
                }
            }
        };

        timerThread.start();


    }
}
