package com.valsavel.securenotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valsavel.securenotes.database.DatabaseHelper;
import com.valsavel.securenotes.database.DatabaseManager;
import com.valsavel.securenotes.database.models.User;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.fragments.CategoriesFragment;
import com.valsavel.securenotes.fragments.NotesFragment;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app under Robolectric: launch the manifest's MAIN/LAUNCHER
 * activity as a launcher would, let it open the screens it opens, and print where it got to.
 * Run it with: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Robolectric makes a new App for each test but keeps static fields: point the database
     * manager at this test's database and put the lists' shared flags back to their start values.
     */
    public static void reset() throws Exception {
        java.lang.reflect.Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DatabaseManager.initialize(new DatabaseHelper());
        NotesFragment.needsReload = false;
        NotesFragment.actionMode = null;
        CategoriesFragment.actionMode = null;
        CategoriesFragment.categorySelected = false;
        CategoriesFragment.categoriesChanged = false;
        CategoriesFragment.selectedCategoryId = -1;
        CategoriesFragment.selectedCategoryName = "";
        started.clear();
    }

    /** Each test's use of the app: reset before it, and what it started destroyed after it. */
    public static class Session extends ExternalResource {
        @Override
        protected void before() throws Exception {
            reset();
        }

        @Override
        protected void after() {
            finish();
        }
    }

    /** The user that an earlier registration would have left. */
    public static void addUser() {
        User user = new User();
        user.setFirstName("alice");
        user.setLastName("secret1");
        user.setEmail("key12345");
        user.setPassword("1234");
        UserDao.insertUser(user);
    }

    /** Destroys what the test started, so that no database is left open. */
    public static void finish() {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        started.clear();
    }

    /** Launches the app's launcher activity and follows the screens it opens. */
    public static Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return follow(start(launcher), 3000);
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Waits up to waitMs for the activity to open another one, then starts that, and so on while more follow. */
    public static Activity follow(Activity current, long waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                current = start(next);
                end = System.currentTimeMillis() + 200;
            } else if (System.currentTimeMillis() > end) {
                return current;
            } else {
                Thread.sleep(50);
            }
        }
    }

    /** The texts that a person sees in a view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The first button of an action bar or selection mode in a view tree. */
    public static View actionButton(View view) {
        if (view.getClass().getSimpleName().equals("ActionMenuItemView")) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = actionButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        reset();
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        System.out.println("Title: " + screen.getTitle());
        for (String text : texts(screen.getWindow().getDecorView())) System.out.println("  " + text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top:");
            for (String text : texts(dialog.getWindow().getDecorView())) System.out.println("  " + text);
        }
    }
}
