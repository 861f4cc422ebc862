/*
 * Builds the general settings screen, mirrors stored preference values into its checkboxes and
 * language spinner, and writes each change back through PrefsHelper. onCreateView inflates the
 * layout, binds the views, builds the backup and restore confirmation dialogs and the language
 * listener, then calls loadSettings before wiring the two buttons. The shared initializing flag is
 * true during that setup; the language listener checks it before saving. A language change or a
 * successful restore ends in a dialog whose cancel restarts the app, and a restore also wipes the
 * default SharedPreferences first.
 */
package com.valsavel.securenotes.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsavel.securenotes.App;
import com.valsavel.securenotes.R;
import com.valsavel.securenotes.common.AppConstants;
import com.valsavel.securenotes.database.DatabaseBackup;
import com.valsavel.securenotes.database.DatabaseHelper;
import com.valsavel.securenotes.database.users.CategoryDao;
import com.valsavel.securenotes.helpers.PrefsHelper;

public class GeneralSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private CheckBox readOnlyCheckBox;
    private CheckBox sendContentOnlyCheckBox;
    private CheckBox appendDividersCheckBox;
    private CheckBox rememberUserNameCheckBox;
    private CheckBox rememberPassCheckBox;
    private CheckBox lastCategoryCheckBox;
    private Spinner languageSpinner;
    private TextView versionTextView;
    private AdapterView.OnItemSelectedListener languageSelectedListener;
    private Button loadDbButton;
    private Button exportDbButton;

    /**
     * Reset to true at the start of each onCreateView and cleared at its end; only the language
     * listener reads it, to skip saving a language while the screen is being built.
     */
    private boolean initializing = true;

    public GeneralSettingsFragment() {
    }

    /**
     * Because bindViews has already attached this fragment as the checkbox listener, each
     * setChecked here that changes a box also runs onCheckedChanged and writes the value back. A
     * stored true for the remember-pass key, for example, also checks the user-name box through
     * that handler.
     */
    private void loadSettings(){

        readOnlyCheckBox.setChecked(PrefsHelper.getBoolean(getString(R.string.settingOpenNoteReadOnlyModeBool),false));
        sendContentOnlyCheckBox.setChecked(PrefsHelper.getBoolean(getString(R.string.settingSMSSendNoteContentOnlyBool),false));
        appendDividersCheckBox.setChecked(PrefsHelper.getBoolean(getString(R.string.settingAppendSMSDividersBool),false));
        rememberUserNameCheckBox.setChecked(PrefsHelper.getBoolean(getString(R.string.settingRememberUserNameBool),false));
        rememberPassCheckBox.setChecked(PrefsHelper.getBoolean(getString(R.string.settingRememberPassBool),false));
        lastCategoryCheckBox.setChecked(PrefsHelper.getBoolean(getString(R.string.settingRememberLastCategory),false));

        // Only "" (spinner position 0) and "en" (position 1) are mapped; any other stored value
        // leaves the spinner at whatever selection it already has.
        String mevcutDil = PrefsHelper.getString(getString(R.string.settingAppLang),"");
        switch (mevcutDil){
            case "":
                languageSpinner.setSelection(0, false);
                break;
            case "en":
                languageSpinner.setSelection(1, false);
                break;
        }

        versionTextView.setText("1.0.2.0");
        // The listener is attached only after setSelection, so the selections made above do not
        // reach it.
        languageSpinner.setOnItemSelectedListener(languageSelectedListener);
    }

    /**
     * Relaunches the app's own launch activity with CLEAR_TOP and CLEAR_TASK set, then finishes
     * the current activity so the new instance starts from the stored settings.
     */
    private void restartApp(){
        // restart app
        Intent i = getActivity().getBaseContext().getPackageManager().
                getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Returns the builder unshown, so callers can call show() and attach a cancel listener to the
     * resulting dialog.
     */
    private AlertDialog.Builder createAlertDialog(String title, String content){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Must run before loadSettings, because the listeners set here are what persist the values
     * loadSettings applies.
     */
    private void bindViews(View v){
        readOnlyCheckBox = v.findViewById(R.id.cbNoteReadOnlyGeneralSettings);
        readOnlyCheckBox.setOnCheckedChangeListener(this);

        sendContentOnlyCheckBox = v.findViewById(R.id.cbSendNoteContentOnlyGeneralSettings);
        sendContentOnlyCheckBox.setOnCheckedChangeListener(this);

        appendDividersCheckBox = v.findViewById(R.id.cbAppendNoteDividersGeneralSettings);
        appendDividersCheckBox.setOnCheckedChangeListener(this);

        rememberUserNameCheckBox = v.findViewById(R.id.cbRememberUserNameGeneralSettings);
        rememberUserNameCheckBox.setOnCheckedChangeListener(this);

        rememberPassCheckBox = v.findViewById(R.id.cbRememberPassGeneralSettings);
        rememberPassCheckBox.setOnCheckedChangeListener(this);

        lastCategoryCheckBox = v.findViewById(R.id.cbStartWithLastViewedCategoryGeneralSettings);
        lastCategoryCheckBox.setOnCheckedChangeListener(this);

        // The two buttons and the spinner get their listeners later in onCreateView, after the
        // dialogs and the language listener exist.
        exportDbButton = (Button) v.findViewById(R.id.btnExportDBGeneralSettings);
        loadDbButton = (Button) v.findViewById(R.id.btnLoadDBGeneralSettings);
        languageSpinner = (Spinner) v.findViewById(R.id.spLanguageListGeneralSettings);
        versionTextView = v.findViewById(R.id.tvVersionGeneralSettings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_general_settings, container, false);
        initializing = true;
        bindViews(v);

        // Declared final so the button's anonymous click listener can capture it; a "no" answer
        // just closes the dialog without exporting.
        final AlertDialog.Builder dbYedekleme = new AlertDialog.Builder(getActivity());
        dbYedekleme.setTitle(R.string.dbYedekBaslik);
        dbYedekleme.setMessage(R.string.dbYedeklemeUyari);
        dbYedekleme.setCancelable(true);
        dbYedekleme.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runtime permission checks apply only above LOLLIPOP_MR1 (API 23 and later);
                // older versions go straight to the export.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Requesting the permission; the export runs on a later "yes" once it is granted.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                }
                DatabaseBackup dbBackup = new DatabaseBackup();
                boolean state = dbBackup.exportDatabase();
                dialog.dismiss();
                // The success message is a format string filled with the database name from
                // DatabaseHelper.
                if (state) createAlertDialog(getString(R.string.islemBasarili), String.format(getString(R.string.yedeklemeBasarili), DatabaseHelper.databaseName())).show();
                else createAlertDialog(getString(R.string.hata), getString(R.string.yedeklemeSirasindaHataOlustu)).show();
            }
        });
        dbYedekleme.setNegativeButton(getString(R.string.hayir), null);

        final AlertDialog.Builder dbGeriYukleme = new AlertDialog.Builder(getActivity());
        dbGeriYukleme.setTitle(R.string.dbYedekYukleBaslik);
        dbGeriYukleme.setMessage(R.string.dbYedekYuklemeUyari);
        dbGeriYukleme.setCancelable(true);
        dbGeriYukleme.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && getActivity().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Requesting the permission; the import runs on a later "yes" once it is granted.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return;
                }
                DatabaseBackup dbBackup = new DatabaseBackup();
                // Like the export, a missing READ_EXTERNAL_STORAGE permission on API 23+ only
                // triggers a request and returns.
                boolean state = dbBackup.importDatabase();

                dialog.dismiss();
                if (state){
                    // The clear-and-restart runs only when this success dialog is cancelled, for
                    // example by the back key or an outside tap, since it is cancelable and has no
                    // buttons.
                    createAlertDialog(getString(R.string.geriYuklemeBasarili), getString(R.string.degisikliklerinUygulanmasiIcinDokunun)).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                            // delete shared preferences
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
                            SharedPreferences.Editor editor = preferences.edit();
                            // Clears every key in the default SharedPreferences, which drops the
                            // stored settings before the restart.
                            editor.clear();
                            editor.apply();
                            restartApp();
                        }
                    });
                }
                else createAlertDialog(getString(R.string.hata), getString(R.string.geriYuklerkenHataOlustu)).show();

            }
        });
        dbGeriYukleme.setNegativeButton(getString(R.string.hayir), null);

        // Position 0 stores "" with "Kategorisiz" and position 1 stores "en" with "Uncategorized"
        // as the default category name, passed to CategoryDao. Any other position, or either one
        // while initializing is true, saves nothing, yet the restart prompt is still shown.
        languageSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 && !initializing){
                    PrefsHelper.saveString(getString(R.string.settingAppLang),"");
                    CategoryDao.updateDefaultCategoryName("Kategorisiz");
                }
                else if (position == 1 && !initializing){
                    PrefsHelper.saveString(getString(R.string.settingAppLang),"en");
                    CategoryDao.updateDefaultCategoryName("Uncategorized");
                }

                // dil basariyla degisti. restart gerekiyor mesaji ver
                createAlertDialog(getString(R.string.dilBasariylaDegisti), getString(R.string.degisikliklerinUygulanmasiIcinDokunun)).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Restarting is how the app applies the newly stored language.
                        restartApp();
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        // Runs after languageSelectedListener is assigned, because loadSettings hands that
        // listener to the spinner.
        loadSettings();

        View.OnClickListener exportOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbYedekleme.show();
            }
        };

        View.OnClickListener loadOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbGeriYukleme.show();
            }
        };

        // Each click only shows the matching confirmation dialog; the backup or restore itself
        // runs in its positive button.
        exportDbButton.setOnClickListener(exportOnClickListener);
        loadDbButton.setOnClickListener(loadOnClickListener);

        // From here on, selections the spinner reports are saved by the language listener.
        initializing = false;
        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on view id, comparing it with the ids of the bound checkboxes.
        int id = buttonView.getId();
        
        if (id == readOnlyCheckBox.getId()){
            PrefsHelper.saveBoolean(getString(R.string.settingOpenNoteReadOnlyModeBool),isChecked);
        }
        else if (id == sendContentOnlyCheckBox.getId()){
            PrefsHelper.saveBoolean(getString(R.string.settingSMSSendNoteContentOnlyBool),isChecked);
        }
        else if (id == appendDividersCheckBox.getId()){
            PrefsHelper.saveBoolean(getString(R.string.settingAppendSMSDividersBool),isChecked);
        }
        else if (id == rememberUserNameCheckBox.getId()){
            PrefsHelper.saveBoolean(getString(R.string.settingRememberUserNameBool),isChecked);
            // The two remember boxes cascade through this listener, since setChecked calls it
            // again only when the state actually changes. Unchecking user name unchecks pass,
            // whose branch saves false and calls setChecked(false) on user name again, which is
            // already false and stops there. Checking pass checks user name, which stores
            // AppConstants.userName.
            if (isChecked) PrefsHelper.saveString(getString(R.string.settingUserNameString), AppConstants.userName);
            else {
                // disable remember pass
                if (rememberPassCheckBox.isChecked()) rememberPassCheckBox.setChecked(false);
            }
        }
        else if (id == rememberPassCheckBox.getId()) {
            PrefsHelper.saveBoolean(getString(R.string.settingRememberPassBool),isChecked);
            // Makes user name follow pass both ways; when user name was already in that state, no
            // further callback occurs.
            rememberUserNameCheckBox.setChecked(isChecked);
        }
        else if (id == lastCategoryCheckBox.getId()){
            // A stored -1 means no category has been remembered yet. In that case checking the box
            // also stores category id 1, named with the R.string.kategorisiz string.
            int lastViewedCategory = PrefsHelper.getInt(getString(R.string.settingLastViewedCategoryId),-1);
            if (lastViewedCategory == -1 && isChecked){
                // no category remembered yet, start with category 1
                PrefsHelper.saveBoolean(getString(R.string.settingRememberLastCategory),true);
                PrefsHelper.saveInt(getString(R.string.settingLastViewedCategoryId),1);
                PrefsHelper.saveString(getString(R.string.settingLastViewedCategoryName),getString(R.string.kategorisiz));
            }
            else if (isChecked) PrefsHelper.saveBoolean(getString(R.string.settingRememberLastCategory),true);
            else PrefsHelper.saveBoolean(getString(R.string.settingRememberLastCategory),false);
        }
    }
}
