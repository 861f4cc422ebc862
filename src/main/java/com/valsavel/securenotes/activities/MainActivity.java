package com.valsavel.securenotes.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.database.users.NoteDao;
import com.valsavel.securenotes.fragments.CategoriesFragment;
import com.valsavel.securenotes.fragments.NotesFragment;
import com.valsavel.securenotes.helpers.MainPagerAdapter;
import com.valsavel.securenotes.helpers.PrefsHelper;

/**
 * This Activity class handles the operations of the first screen (after the user logs in)
 * in the appplication.
 */

public class MainActivity extends AppCompatActivity {

    /**
     * Static and set in onCreate from the default display size in pixels. Reads before onCreate
     * see 0.
     */
    public static int screenWidth;
    private static MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;

    public Fragment getFragment(int position) {
        return pagerAdapter.getItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // 99 must match the request code used when Settings is opened. RESULT_OK from Settings
        // ends the whole process, while other results only reach super.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                finish();
                moveTaskToBack(true);
                System.exit(0);
            }
        }

        super.onActivityResult(requestCode, resultCode, i);
    }

    @Override
    public void onBackPressed() {
        // Finishing happens only from the first listener. The R.string.hayir choice has no
        // listener.
        new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.uygulamaCikisOnay))
                .setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton(getString(R.string.hayir), null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Display display = getWindowManager().getDefaultDisplay();
        Point screenPoint = new Point();
        display.getSize(screenPoint);
        screenWidth = screenPoint.x;

        tabLayout = (TabLayout) findViewById(R.id.tlMainScreen);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_main);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.vpMainScreen);

        /*
         * This adapter is responsible for adding the fragments by being initialized
         *  in the Main Activity and manages/handles the interaction of the fragments.
         */
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Page order matters: notes is position 0 and categories is position 1, and the
        // page-change handler below relies on it.
        pagerAdapter.addFragment(new NotesFragment(), getString(R.string.notlar));
        pagerAdapter.addFragment(new CategoriesFragment(), getString(R.string.kategoriler));

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        /*
         * This method is called when a one of the fragments is displayed onto the screen.
         * It is responsible for making the database transactions
         * and makes sures that the app components works and notify each other correctly and
         * updated exactly when needed by loading both adapters with the needed data.
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the note adapter
                if (CategoriesFragment.categoriesChanged) {
                    NotesFragment.noteAdapter.loadNotes(NoteDao.getSelectQuery(), false);
                    CategoriesFragment.categoriesChanged = false;
                    // All notes are listed, so all is the chosen category too, unless a tap has
                    // just chosen one (the branch below loads it).
                    if (!CategoriesFragment.categorySelected) {
                        CategoriesFragment.selectedCategoryId = -1;
                        CategoriesFragment.selectedCategoryName = "";
                        tabLayout.getTabAt(0).setText(getString(R.string.notlar) + " (" + getString(R.string.tumu) + ")");
                    }
                }

                // Updates the note adapter
                if (CategoriesFragment.categorySelected) {
                    // A selected id of zero or less means all notes.
                    if (CategoriesFragment.selectedCategoryId > 0)
                        NotesFragment.noteAdapter.loadNotes(NoteDao.getSelectQueryByCategory(CategoriesFragment.selectedCategoryId), false);
                    else
                        NotesFragment.noteAdapter.loadNotes(NoteDao.getSelectQuery(), false);
                    CategoriesFragment.categorySelected = false;
                }

                // Update the cursor and reloads its contents of category adapter
                if (NotesFragment.needsReload) {
                    // Changes made on the notes page reach the category list only here, on the
                    // next page switch.
                    CategoriesFragment.adapter.reload();
                    NotesFragment.needsReload = false;
                }

                // Make sure to only destroy contextual action bar of the active fragment.
                if (position == 0 && CategoriesFragment.adapter.getSelectedCount() > 0) {
                    CategoriesFragment.actionMode.finish();
                } else if (position == 1 && NotesFragment.noteAdapter.getSelectedCount() > 0) {
                    NotesFragment.actionMode.finish();
                }
            }
        });

        /*
         * Initializes the selection of the first tab to display the last viewed
         * category name when the app is started at the first time.
         */
        if (PrefsHelper.getBoolean(getString(R.string.settingRememberLastCategory), false)) {
            if (PrefsHelper.getInt(getString(R.string.settingLastViewedCategoryId), -1) > 0) {
                //noinspection ConstantConditions
                tabLayout.getTabAt(0).setText(PrefsHelper.getString(getString(R.string.settingLastViewedCategoryName), ""));
            }
        }

        // Set the toolbar title
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.app_name));

        // Call the garbage collector once the mainactivity its started.
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbarCloseApp) {
            // Closes only this activity, unlike the Settings result, which exits the process.
            finish();
        } else if (item.getItemId() == R.id.toolbarSettings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivityForResult(intent, 99);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        return super.onOptionsItemSelected(item);
    }
}
