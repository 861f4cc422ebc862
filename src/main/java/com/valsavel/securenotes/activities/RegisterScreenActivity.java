/*
 * Creates the local account and offers to restore a database backup first. onCreate immediately
 * shows a terms dialog that cannot be cancelled. Declining closes the screen; accepting asks
 * whether a backup exists and can lead to the restore dialog, which on Android 6.0 and above first
 * needs the storage read permission. After a successful restore, cancelling its notice wipes the
 * default shared preferences and relaunches the app. The create button validates the form, inserts
 * the user through UserDao, names the default category and moves on to the login screen.
 */
package com.valsavel.securenotes.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.database.DatabaseBackup;
import com.valsavel.securenotes.database.users.CategoryDao;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.database.models.User;
import com.valsavel.securenotes.helpers.MinLengthWatcher;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.utils.FormUtils;

public class RegisterScreenActivity extends AppCompatActivity {
    private LinearLayout formLayout;
    private Button createButton;
    private EditText userNameEdit, passwordEdit, passwordRepeatEdit,
    encKeyEdit, encKeyRepeatEdit, pinEdit;
    /**
     * Kept as a field so onRequestPermissionsResult can show it again once the storage permission
     * is granted.
     */
    private AlertDialog.Builder restoreDialog;

    /**
     * Builds a cancelable dialog with a title and message but does not show it; callers call
     * show().
     */
    private AlertDialog.Builder buildDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Starts the package's launch activity with the clear-top and clear-task flags, then finishes
     * this screen.
     */
    private void restartApp() {
        Intent mStartActivity = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mStartActivity);
        finish();
    }

    void bindViews() {
        formLayout = (LinearLayout) findViewById(R.id.llRegisterScreen);
        createButton = (Button) findViewById(R.id.btnCreateRegisterScreen);
        userNameEdit = (EditText) findViewById(R.id.etUserNameRegisterScreen);
        passwordEdit = (EditText) findViewById(R.id.etPassRegisterScreen);
        passwordRepeatEdit = (EditText) findViewById(R.id.etPassRepeatRegisterScreen);
        encKeyEdit = (EditText) findViewById(R.id.etEncKeyRegisterScreen);
        encKeyRepeatEdit =
                (EditText) findViewById(R.id.etEncKeyRepeatRegisterScreen);
        pinEdit = (EditText) findViewById(R.id.etPinRegisterScreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_screen);
        FormUtils.enableImmersiveMode(this);
        bindViews();
        // MinLengthWatcher gets 5 for every text field and 4 for the PIN, the same limits the
        // create button checks.
        userNameEdit.addTextChangedListener(new MinLengthWatcher(userNameEdit, 5));
        passwordEdit.addTextChangedListener(new MinLengthWatcher(passwordEdit, 5));
        passwordRepeatEdit.addTextChangedListener(
                new MinLengthWatcher(passwordRepeatEdit, 5));
        encKeyEdit.addTextChangedListener(new MinLengthWatcher(encKeyEdit, 5));
        encKeyRepeatEdit.addTextChangedListener(
                new MinLengthWatcher(encKeyRepeatEdit, 5));
        pinEdit.addTextChangedListener(new MinLengthWatcher(pinEdit, 4));
        // Hesap oluşturma butonu eylemleri
        createButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Alanlar dolduruldu mu kontrol ediliyor.
                        if (!FormUtils.allFieldsFilled(formLayout)) {
                            // An incomplete form only shows this toast; the length and match
                            // checks below are not reached.
                            FormUtils.showToast(
                                    RegisterScreenActivity.this,
                                    getString(R.string.tumAlanlariDoldurun),
                                    1000);
                        } else if (
                        // Form alanlarının minimum uzunlukları kontrol ediliyor.
                        FormUtils.validateMinLength(formLayout, 5) &&
                                // 4 basamaklı PIN minimum 4 karakterli mi kontrol ediliyor.
                                FormUtils.checkMinLength(pinEdit, 4)) {
                            // Girilen şifreler eşleşiyor mu kontrol ediliyor.
                            if (!FormUtils.fieldsMatch(
                                    passwordEdit, passwordRepeatEdit)) {
                                // Checks run in order, password pair before key pair, so only the
                                // first mismatch is reported. When a length check fails, no toast
                                // is shown here.
                                FormUtils.showToast(
                                        RegisterScreenActivity.this,
                                        getString(R.string.sifreEslesmiyor),
                                        1000);
                                // Girilen şifre anahtarları eşleşiyor mu kontrol ediliyor.
                            } else if (!FormUtils.fieldsMatch(
                                    encKeyEdit, encKeyRepeatEdit)) {
                                FormUtils.showToast(
                                        RegisterScreenActivity.this,
                                        getString(R.string.sifreAnahtarEslesmiyor),
                                        1000);
                            } else {
                                // Veritabanına kaydedilmek üzere kullanıcı objesi oluşturuluyor.
                                User newUser = new User();
                                // Values go through the User setters as follows: user name as
                                // first name, password as last name, encryption key as email and
                                // PIN as password.
                                newUser.setFirstName(userNameEdit
                                        .getText().toString());
                                newUser.setLastName(passwordEdit
                                        .getText().toString());
                                newUser.setEmail(encKeyEdit
                                        .getText().toString());
                                newUser.setPassword(pinEdit.getText().toString());
                                // Only a positive id counts as success; otherwise the screen stays
                                // open with no message.
                                long newUserId = UserDao.insertUser(newUser);
                                if (newUserId > 0) {
                                    // Seçilen uygulama diline göre varsayılan
                                    // kategori adı belirlenir.
                                    String defaultLanguage = PrefsHelper.getString(
                                            getString(R.string.settingAppLang), "");
                                    // An empty stored language gives "Kategorisiz"; any other
                                    // value gives "Uncategorized".
                                    defaultLanguage =
                                            (defaultLanguage.equals(""))?
                                                    "Kategorisiz" : "Uncategorized";
                                    // Varsayılan kategoriye ad verilir.
                                    CategoryDao.updateDefaultCategoryName(defaultLanguage);
                                    // Kullanıcı ve kategori bilgileri eklendikten sonra
                                    // oturum açma ekranına yönlendirilir.
                                    FormUtils.showToast(
                                            RegisterScreenActivity.this,
                                            getString(R.string.kullaniciBasariylaOlusturuldu),
                                            1000);
                                    // The screen is finished so that back from the login screen
                                    // does not return to the form.
                                    Intent mainIntent = new Intent(getApplicationContext(),
                                            LoginScreenActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            }
                        }
                    }
                });
        // Yedek geri yükleme işlemi için dialog
        restoreDialog = new AlertDialog.Builder(RegisterScreenActivity.this);
        restoreDialog.setTitle(R.string.dbYedekYukleBaslik);
        restoreDialog.setMessage(R.string.dbYedekYuklemeUyari);
        restoreDialog.setCancelable(true);
        // Yes button: checks the permission, imports the backup with DatabaseBackup, then opens a
        // success or error dialog.
        restoreDialog.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Android Marshmallow (6.0): without the permission, ask for it; the restore is
                // asked again once it is granted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && checkSelfPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is the only one this screen uses. The restore is skipped for
                    // now and offered again from onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(
                            RegisterScreenActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return;
                }
                DatabaseBackup restoreDb = new DatabaseBackup();
                // importDatabase reports success as a boolean; the question dialog is dismissed
                // either way before the outcome dialog opens.
                boolean dbRestored = restoreDb.importDatabase();
                dialog.dismiss();
                if (dbRestored) {
                    AlertDialog.Builder restoredDialog =
                            buildDialog(getString(R.string.geriYuklemeBasarili),
                                    getString(R.string.degisikliklerinUygulanmasiIcinDokunun));
                    // Only cancelling this notice clears the preferences and restarts the app; the
                    // dialog has no buttons.
                    restoredDialog.show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Shared Preferences dosyasını sil
                            final SharedPreferences.Editor pesPref =
                                    PreferenceManager.getDefaultSharedPreferences(
                                            RegisterScreenActivity.this).edit();
                            // clear() followed by apply() empties the default preference file
                            // before restartApp relaunches.
                            pesPref.clear();
                            pesPref.apply();
                            // Uygulamayı yeniden başlat.
                            restartApp();
                        }
                    });
                } else {
                    AlertDialog.Builder errorDialog = buildDialog(
                            getString(R.string.hata),
                            getString(R.string.geriYuklerkenHataOlustu));
                    errorDialog.show();
                }
            }
        });
        restoreDialog.setNegativeButton(getString(R.string.hayir), null);
        // The terms come first and cannot be cancelled, so the form can only be used after the
        // user accepts.
        final AlertDialog.Builder termsDialog =
                new AlertDialog.Builder(this);
        termsDialog.setTitle(R.string.kullanımSartlariBaslik);
        termsDialog.setMessage(R.string.kullanımSartlari);
        termsDialog.setCancelable(false);
        termsDialog.setPositiveButton(R.string.onayliyorum, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final AlertDialog.Builder backupQuestionDialog =
                        new AlertDialog.Builder(RegisterScreenActivity.this);
                backupQuestionDialog.setTitle(R.string.yedekDosyanizVarMi);
                backupQuestionDialog.setMessage(R.string.yedekDosyanizVarMiIcerik);
                backupQuestionDialog.setCancelable(true);
                // Choosing to restore opens the shared restoreDialog built above.
                backupQuestionDialog.setPositiveButton(R.string.istiyorum, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restoreDialog.show();
                            }
                        });
                // Declining the restore leaves the user on the registration form.
                backupQuestionDialog.setNegativeButton(R.string.istemiyorum, null);
                backupQuestionDialog.setIcon(android.R.drawable.ic_dialog_info);
                backupQuestionDialog.show();
            }
        });
        termsDialog.setNegativeButton(R.string.onaylamiyorum, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rejecting the terms closes the screen without registering.
                        finish();
                    }
                });
        termsDialog.setIcon(android.R.drawable.ic_dialog_alert);
        termsDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted first result reopens the restore dialog; a denial leaves the user on the form.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            restoreDialog.show();
        }
    }
}
