/*
 * Hosts the settings screen as two swipeable tabs, general settings then user settings, built in
 * onCreate through MainPagerAdapter and tied to a TabLayout. Leaving by back or by the home arrow
 * plays the same slide-left animation.
 */
package com.valsavel.securenotes.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.ui.settings.GeneralSettingsFragment;
import com.valsavel.securenotes.ui.settings.UserSettingsFragment;
import com.valsavel.securenotes.helpers.MainPagerAdapter;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Held in a static field that every onCreate replaces with a new adapter.
     */
    private static MainPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager pager;
    private ActionBar actionBar;

    @Override
    public void onBackPressed() {
        // The slide animation is set right after the default back handling finishes the screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Ayarlar ekranı AppBar nesnesi
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Başlık çubuğu başlığını "Ayarlar" olarak belirle
        actionBar.setTitle(getString(R.string.ayarlar));
        pager = (ViewPager) findViewById(R.id.vpSettingsScreen);
        tabLayout = (TabLayout) findViewById(R.id.tlSettinsScreen);
        // Tabs appear in the order the fragments are added, each titled from its string resource.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Genel ayarlar fragment'ını sekmeye ekle.
        pagerAdapter.addFragment(new GeneralSettingsFragment(), getString(R.string.genelAyarlar));
        // Kullanıcı ayarları fragment'ını sekmeye ekle.
        pagerAdapter.addFragment(new UserSettingsFragment(), getString(R.string.kullaniciAyarlari));
        pager.setAdapter(pagerAdapter);
        // ViewPager'ı TabLayout'a bağla.
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes directly rather than through onBackPressed, so the animation is set
            // here as well.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        return super.onOptionsItemSelected(item);
    }
}
