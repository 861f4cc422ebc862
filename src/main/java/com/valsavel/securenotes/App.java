/*
 * Sets up process-wide state when the application starts. It stores the application context in a
 * static field for code that has no Context of its own, and hands a new DatabaseHelper to
 * DatabaseManager. It also applies a chosen language to the app's resources, both when called
 * directly and again after every device configuration change.
 */
package com.valsavel.securenotes;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.valsavel.securenotes.database.DatabaseHelper;
import com.valsavel.securenotes.database.DatabaseManager;
import com.valsavel.securenotes.helpers.PrefsHelper;

import java.util.Locale;

public class App extends Application {
    /**
     * Assigned in onCreate, so getContext returns null until the application has been created.
     */
    private static Context sContext;
    private static DatabaseHelper sInitializer;

    public static Context getContext() {
        return sContext;
    }

    /**
     * Changes the JVM default locale and pushes a new configuration carrying that locale to the
     * application resources; it relies on onCreate having run, because getContext is used.
     */
    public static void setAppLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getContext().getResources().updateConfiguration(configuration, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Null means no language has been saved, and the incoming configuration is left as it is;
        // otherwise the saved choice is applied again after the framework has handled the change.
        String lang = PrefsHelper.getString(getString(R.string.settingAppLang), null);
        if (lang != null) {
            setAppLanguage(lang);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the database setup, so anything called from here on can use getContext.
        sContext = getApplicationContext();
        sInitializer = new DatabaseHelper();
        DatabaseManager.initialize(sInitializer);
    }
}
