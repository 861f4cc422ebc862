package com.valsavel.securenotes.ui.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.common.AppConstants;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.utils.FormUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserSettingsFragment extends Fragment implements View.OnClickListener {

    // Layoutlar
    private LinearLayout userNameLayout, passwordLayout, pinLayout, encKeyLayout,
            deleteUserLayout;

    // Textler son değişim/gösterilme tarihi
    private TextView userNameChangeText, passwordChangeText, pinChangeText,
            encKeyShowText;

    private SimpleDateFormat dateFormat;
    private String lastChangedFormat = "";
    private String noChangeText = "";

    private String lastShownFormat = "";
    private String noShowText = "";

    /*
        Dialoglar
    */
    // Dialog Builder
    private AlertDialog.Builder dialogBuilder;

    // The last dialog that showDialog showed
    private DialogInterface shownDialog;

    // Dialogların view
    private View dialogView;

    // Kullanıcı Adı Dialog Inputlar
    private EditText userNameInput, userNamePassInput;

    // Şifre Dialog Inputlar
    private EditText currentPassInput, newPassInput, repeatPassInput;

    // PIN Dialog Inputlar
    private EditText currentPinInput, newPinInput, repeatPinInput;

    // Şifreleme Anahtarı Göster Dialog Inputlar
    private EditText encKeyPassInput;
    private TextView encKeyText;
    private TextInputLayout encKeyPassLayout;

    // Kullanıcıyı Sil Dialog Inputlar
    private EditText deleteUserPassInput;

    public UserSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout a herşeyi bas
        View rootView = inflater.inflate(R.layout.fragment_user_settings,
                container, false);

        // Tarih format
        dateFormat = new SimpleDateFormat(getString(R.string.tarihSaatFormat));

        lastChangedFormat = getString(R.string.sonDegistirilmeTarihi);
        noChangeText = getString(R.string.hicDegismedi);

        lastShownFormat = getString(R.string.sonGosterilmeTarihi);
        noShowText = getString(R.string.hicGosterilmedi);

        // Text nesnelerini al
        userNameChangeText = (TextView)rootView.
                findViewById(R.id.tvLastUserNameChangeUserSettingsFragment);
        passwordChangeText = (TextView)rootView.
                findViewById(R.id.tvLastPasswordChangeUserSettingsFragment);
        pinChangeText = (TextView)rootView.
                findViewById(R.id.tvLastPINChangeUserSettingsFragment);
        encKeyShowText = (TextView)rootView.
                findViewById(R.id.tvLastEncKeyShowUserSettingsFragment);

        showLastChanges();

        // Layout nesnelerini al
        userNameLayout = (LinearLayout)rootView.
                findViewById(R.id.llUsernameUserSettingsFragment);
        passwordLayout = (LinearLayout)rootView.
                findViewById(R.id.llPassUserSettingsFragment);
        pinLayout = (LinearLayout)rootView.
                findViewById(R.id.llPinUserSettingsFragment);
        encKeyLayout = (LinearLayout)rootView.
                findViewById(R.id.llEncKeyUserSettingsFragment);
        deleteUserLayout = (LinearLayout)rootView.
                findViewById(R.id.llDeleteUserUserSettingsFragment);

        // Tıklama listenerları ekle
        userNameLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        pinLayout.setOnClickListener(this);
        encKeyLayout.setOnClickListener(this);
        deleteUserLayout.setOnClickListener(this);

        return rootView;
    } // onCreateView

    // Son değişkim tarihlerini göster
    private void showLastChanges() {
        String temp = AppConstants.lastUserNameChange;
        if (temp == null) {
            temp = noChangeText;
        }
        userNameChangeText.setText(
                String.format(String.format(lastChangedFormat, temp)));

        temp = AppConstants.lastPassChange;
        if (temp == null) {
            temp = noChangeText;
        }
        passwordChangeText.setText(
                String.format(String.format(lastChangedFormat, temp)));

        temp = AppConstants.lastPINChange;
        if (temp == null) {
            temp = noChangeText;
        }
        pinChangeText.setText(
                String.format(String.format(lastChangedFormat, temp)));


        temp = AppConstants.lastEncKeyShow;
        if(temp == null){
            temp =  noShowText;
        }
        encKeyShowText.setText(
                String.format(String.format(lastShownFormat, temp)));
    }

    // Şuanki tarihi al
    private String currentTimestamp() {
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    // Sonuç Intent'i ile kapan
    private void finishWithResult() {
        Intent i = new Intent();
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish(); // Ekranı kapat
    } // finishWithResult

    // Verilen title ve view ile dialog göster
    // listener sağ buton tıklama listeneri ve annullable ise iptal butonunu gösterir
    private void showDialog(String title, View view, DialogInterface.OnClickListener listener,
                            boolean annullable) {
        // Yeni dialog builder
        dialogBuilder = new AlertDialog.Builder(getActivity());

        // Dialog title
        dialogBuilder.setTitle(title);

        // Dialog dışına tıklandığında kapansın
        dialogBuilder.setCancelable(true);

        // Eğer iptal edilebilir ise
        if (annullable) {
            dialogBuilder.setNegativeButton(getString(R.string.iptal), null);

            // İptal listener null. Kapatmak için yeterli.
            dialogBuilder.setPositiveButton(getString(R.string.kaydet), listener);
        }

        dialogBuilder.setView(view);

        // Göster
        shownDialog = dialogBuilder.show();
    } // showDialog

    // Başlık ve yazı olan basit dialog göster
    private void showMessage(String title, String message) {
        // Mesaj dialogu
        AlertDialog.Builder messageDialogBuilder = new AlertDialog.Builder(getActivity());
        // Hata mesajı dialog
        messageDialogBuilder.setTitle(title); // Başlık
        messageDialogBuilder.setMessage(message); // Mesaj
        messageDialogBuilder.setCancelable(true);
        messageDialogBuilder.show(); // Göster
    } // showMessage

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Kullanıcı adı satırı tıklandı
        if (id == userNameLayout.getId()) {

            // Değiştir dialogu aç
            dialogView = getActivity().getLayoutInflater().
                    inflate(R.layout.dialog_change_username, null);

            // Dialog inputlar
            userNameInput = (EditText)dialogView.
                    findViewById(R.id.etUserNameUsernameChangeDialog);
            userNamePassInput = (EditText)dialogView.
                    findViewById(R.id.etPassUsernameChangeDialog);

            // OK butonu listener
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Eğer alanlar 5 karakterden uzun ise
                    if (FormUtils.hasMinLength(userNameInput, 5) &&
                            FormUtils.hasMinLength(userNamePassInput, 5)) {

                        // Eğer girilen şifre kayıtlı şifreye eşit ise
                        if (userNamePassInput.getText().toString()
                                .equals(AppConstants.userPass)) {

                            String now = currentTimestamp();

                            // Kullanıcı adını değiştir ve son değişiklik tarihi yaz
                            UserDao.updateUserField(AppConstants.userId,
                                    "userName", userNameInput.getText().toString(), now);

                            AppConstants.userName = userNameInput.getText().toString();
                            AppConstants.lastUserNameChange = now;

                            // Eğer kullanıcı kullanıcı adını hatırla seçiliyse
                            // kayıtlı kullanıcı adını değiştir
                            if (PrefsHelper.getBoolean(getString(R.string.settingRememberUserNameBool), false)) {
                                PrefsHelper.saveString(
                                        getString(R.string.settingUserNameString),
                                        AppConstants.userName);
                            }

                            // Bu kullanıcı adı değiştirilmiş tarihi çek
                            // ve ekrandaki text nesnesine yaz
                            userNameChangeText.setText(
                                    String.format(String.format(lastChangedFormat, now)));

                            // Dialogu kapat
                            dialogInterface.dismiss();
                        } else { // Şifreler eşleşmiyor
                            showMessage(getString(R.string.hata),
                                    getString(R.string.girilenSifreKullaniciIleEslesmiyor));
                        }
                    } else { // Formda hatalar var
                        showMessage(getString(R.string.hata),
                                getString(R.string.girilenBilgileriKontrolEdinizKAdiEnAz5));
                    }
                } // onClick
            }; // okListener

            // Dialog göster
            showDialog(getString(R.string.kullaniciAdiDegistir), dialogView,
                    okListener, true);
        } // Kullanıcı adı değiştir tıklandı

        // Şifre satırı tıklandı
        else if (id == passwordLayout.getId()) {

            // Değiştir dialogu aç
            dialogView = getActivity().getLayoutInflater().
                    inflate(R.layout.dialog_change_password, null);

            // Inputları al
            currentPassInput = (EditText)dialogView.
                    findViewById(R.id.etCurrentPassPasswordChangeDialog);
            newPassInput = (EditText)dialogView.
                    findViewById(R.id.etNewPassPasswordChangeDialog);
            repeatPassInput = (EditText)dialogView.
                    findViewById(R.id.etNewPassRepeatPasswordChangeDialog);

            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Eğer eskiden bağlı (olan) şifre alanı 5 karakterden büyük ise
                    if (FormUtils.hasMinLength(currentPassInput, 5) &&
                            // Eğer yeni şifre alanı 5 karakterden büyük ise
                            FormUtils.hasMinLength(newPassInput, 5) &&
                            // Eğer yineleme şifre alanı 5 karakterden büyük ise
                            FormUtils.hasMinLength(repeatPassInput, 5)) {

                        // Girilen şifre kayıtlı şifreye eşit ise
                        if (currentPassInput.getText().toString().equals(AppConstants.userPass)) {

                            // Eğer yeni şifre ve yineleme şifresi eşit ise
                            if (newPassInput.getText().toString().
                                    equals(repeatPassInput.getText().toString())) {

                                String now = currentTimestamp();

                                // Şifreyi ve son değişiklik tarihini değiştir
                                UserDao.updateUserField(AppConstants.userId, "userPass",
                                        newPassInput.getText().toString(), now);

                                AppConstants.userPass = newPassInput.getText().toString();
                                AppConstants.lastPassChange = now;

                                // Bu kullanıcı şifresi değiştirilmiş tarihi çek
                                // ve ekrandaki text nesnesine yaz
                                passwordChangeText.setText(
                                        String.format(String.format(lastChangedFormat, now)));

                                // Dialogu kapat
                                dialogInterface.dismiss();
                            } else { // Yeni şifre ve yineleme şifresi eşleşmiyor
                                showMessage(getString(R.string.hata),
                                        getString(R.string.sifreEslesmiyor));
                            }
                        } else { // Eski şifre kullanıcı şifresi ile eşleşmiyor
                            showMessage(getString(R.string.hata),
                                    getString(R.string.girilenSifreKullaniciIleEslesmiyor));
                        }
                    } else { // Bir alanda hata var
                        showMessage(getString(R.string.hata),
                                getString(R.string.girilenBilgileriKontrolEdinizSifreEnAz5));
                    }
                } // onClick
            }; // okListener

            // Göster
            showDialog(getString(R.string.sifreDegistir), dialogView,
                    okListener, true);

        } // Şifre değiştir tıklandı

        else if (id == pinLayout.getId()) {
            // Değiştir dialogu aç
            dialogView = getActivity().getLayoutInflater().
                    inflate(R.layout.dialog_change_pin, null);

            // Inputlar
            currentPinInput = (EditText)dialogView.
                    findViewById(R.id.etCurrentPassPinChangeDialog);
            newPinInput = (EditText)dialogView.
                    findViewById(R.id.etNewPinPinChangeDialog);
            repeatPinInput = (EditText)dialogView.
                    findViewById(R.id.etNewPinRepeatPinChangeDialog);

            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Eğer eski şifre alanı uzunluğu 5 karakterden büyüktür
                    if (FormUtils.hasMinLength(currentPinInput, 5) &&
                            // yeni pin alanı uzunluğu 4 karakterden büyüktür
                            FormUtils.hasMinLength(newPinInput, 4) &&
                            FormUtils.hasMinLength(repeatPinInput, 4)) {

                        // Eski şifre kullanıcı şifresine eşit
                        if (currentPinInput.getText().toString().equals(AppConstants.userPass)) {

                            // Yeni pin yineleme pin ile eşleşiyor
                            if (newPinInput.getText().toString().equals(
                                    repeatPinInput.getText().toString())) {

                                String now = currentTimestamp();

                                // Pini değiştir ve o anki zamanı değişim tarihi olarak yaz
                                UserDao.updateUserField(AppConstants.userId, "userPIN",
                                        newPinInput.getText().toString(), now);

                                // Kullanıcı objesindeki pini değiştir
                                AppConstants.userPIN = newPinInput.getText().toString();
                                AppConstants.lastPINChange = now;

                                // Bu pin değişikliği tarihini ekrandaki text nesnesine yaz
                                pinChangeText.setText(
                                        String.format(String.format(lastChangedFormat, now)));

                                // Dialogu kapat
                                dialogInterface.dismiss();
                            } else { // Pinler eşleşmiyor
                                showMessage(getString(R.string.hata),
                                        getString(R.string.pinlerEslesmiyor));
                            }
                        } else { // Eski şifre geçerli değil
                            showMessage(getString(R.string.hata),
                                    getString(R.string.girilenSifreKullaniciIleEslesmiyor));
                        }
                    } else { // Bir alanda hrata var
                        showMessage(getString(R.string.hata),
                                getString(R.string.girilenBilgileriKontrolEdinizSifreEnAz5PinEnAz4));
                    }
                } // onClick
            }; // okListener

            // Göster
            showDialog(getString(R.string.pinDegistir), dialogView,
                    okListener, true);
        } // PIN değiştir tıklandı

        else if (id == encKeyLayout.getId()) {
            // Şifreleme anahtarı göster dialogu aç
            dialogView = getActivity().getLayoutInflater().
                    inflate(R.layout.dialog_show_enckey, null);

            // Layout inputları al
            encKeyPassLayout = (TextInputLayout)dialogView.
                    findViewById(R.id.tilPassLayoutEncKeyShowDialog);
            encKeyPassInput = (EditText)dialogView.
                    findViewById(R.id.etPassEncKeyShowDialog);
            encKeyText = (TextView)dialogView.
                    findViewById(R.id.tvEncKeyEncKeyShowDialog);

            // Yazılan şifre değiştiğinde
            encKeyPassInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Şifre alanı 5 karakterden büyükse
                    if (s.length() >= 5) {
                        // Eğer yazılan şifre kayıtlı şifreye eşit ise
                        if (s.toString().equals(AppConstants.userPass)) {

                            // Input alanını gizle
                            encKeyPassLayout.setVisibility(View.GONE);

                            // Listenerı kaldır
                            encKeyPassInput.removeTextChangedListener(this);

                            // Şifreleme anahtarı alanına şifreleme anahtarını yaz
                            // ve görünür yap
                            encKeyText.setText(AppConstants.userEncKey);
                            encKeyText.setVisibility(View.VISIBLE);

                            // Gösterilme tarihini kaydet ve ekrana yaz
                            AppConstants.lastEncKeyShow = currentTimestamp();
                            UserDao.updateLastEncKeyShow(AppConstants.userId, AppConstants.lastEncKeyShow);
                            encKeyShowText.setText(
                                    String.format(String.
                                            format(lastShownFormat, AppConstants.lastEncKeyShow)));
                        }
                    }
                }
            });

            // Göster
            showDialog(getString(R.string.sifrelemeAnahtariGoster), dialogView,
                    null, false);
        } // Şifreleme anahtarı göster tıklandı

            // Kullanıcıyı sil tıklandı
        else if (id == deleteUserLayout.getId()) {
            // Uyarı dialogu
            new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.uyari)). // Dialog title
                    setMessage(R.string.verilerinizSilinirDialogUyari). // Mesaj
                    setPositiveButton(getString(R.string.evet), // 'Evet' butonu
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Form Dialog Builder
                                    dialogView = getActivity().getLayoutInflater().
                                            inflate(R.layout.dialog_delete_user, null);

                                    // Inputları al
                                    deleteUserPassInput = (EditText)dialogView.
                                            findViewById(R.id.etPassDeleteUserDialog);

                                    // Sildiği şifre yazılan metin değiştiğinde
                                    deleteUserPassInput.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(
                                                CharSequence s, int start, int count, int after) {
                                        }

                                        @Override
                                        public void onTextChanged(
                                                CharSequence s, int start, int before, int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            // Eğer uzunluk 5 karakterden büyükse
                                            if (s.length() >= 5) {
                                                // Eğer girilen şifre kullanıcının şifresi ise
                                                if (s.toString().equals(AppConstants.userPass)) {
                                                    // Veri tabanını temizle
                                                    UserDao.deleteUser(AppConstants.userId);
                                                    PrefsHelper.saveString(getString(R.string.settingAppLang), null);

                                                    // Dialogu kapat, intent ile dön
                                                    shownDialog.dismiss();
                                                    finishWithResult();
                                                }
                                            }
                                        }
                                    });

                                    // Göster
                                    showDialog(getString(R.string.kullaniciyiSil), dialogView,
                                            null, false);
                                } // onClick
                            }). // Evet

                    setNegativeButton(getString(R.string.hayir), // 'Hayır' butonu
                            null). // Listenre null
                    show(); // Dialogu göster
        } // Kullanıcıyı sil tıklandı
    } // onClick
}
