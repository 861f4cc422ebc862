package com.valsavel.securenotes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.utils.FormUtils;

/**
 * First screen of the application, asks to log in.
 */

public class LoginScreenActivity extends AppCompatActivity {

    private EditText userNameField;
    private EditText passwordField;
    private CheckBox rememberUserCheckBox;
    private CheckBox rememberPassCheckBox;
    private Button loginButton;
    private ImageView avatarView;

    /*
     * Sets the avatar letter in different cases.
     */
    private void setAvatarLetter(char c) {
        avatarView.setImageDrawable(FormUtils.getLetterIcon(c));
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.btnLoginLoginScreen);
        avatarView = (ImageView) findViewById(R.id.ivProfileImageLoginScreen);
        userNameField = (EditText) findViewById(R.id.etUserNameLoginScreen);
        passwordField = (EditText) findViewById(R.id.etPassLoginScreen);
        rememberUserCheckBox = (CheckBox) findViewById(R.id.cbRememberUserNameLoginScreen);
        rememberPassCheckBox = (CheckBox) findViewById(R.id.cbRememberPassLoginScreen);

        /*
         * Login click listener.
         * Checks for the minimum string length of username and password.
         * Validates the username and password, if successfull logs in to the MainActivity.
         */
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && short-circuits, so the password length is not checked while the username
                // fails.
                if (FormUtils.checkMinLength(userNameField, 5)
                        && FormUtils.checkMinLength(passwordField, 5)) {
                    String userName = userNameField.getText().toString();
                    String password = passwordField.getText().toString();

                    if (UserDao.verifyUserPassword(userName, password)) {

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();

                        // finish() does not stop this method, so the settings are still saved from
                        // this screen's fields after the next activity starts.
                        saveSettings();

                    } else {
                        // Clear the password if login fails.
                        passwordField.setText("");
                        FormUtils.showToast(LoginScreenActivity.this, getString(R.string.girisBasarisiz), 500);
                    }
                }
            }
        });

        /*
         * Handles the avatar letter change.
         */
        userNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // If string length is bigger than one, stop changing the letter of the
                // avatar image.
                if (editable.length() <= 1) {
                    if (editable.length() == 0) {
                        setAvatarLetter('s');
                    } else {
                        setAvatarLetter(Character.toUpperCase(editable.charAt(0)));
                    }
                }
            }
        });

         /*
          * Handles CheckBox functionality for username and password.
          */
        rememberUserCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // If this CheckBox is deselected, make sure that the other CheckBox is also deselected.
                if (!isChecked && rememberPassCheckBox.isChecked()) {
                    rememberPassCheckBox.setChecked(false);
                }
            }
        });

        rememberPassCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Sets the remember username CheckBox to the same state.
                rememberUserCheckBox.setChecked(b);
            }
        });
    }

    /*
     * Called in onCreate(), this method reads from the SharedPreferences
     * and gets the settings for CheckBoxes.
     */
    private void restoreSettings() {
        boolean rememberUser = PrefsHelper.getBoolean(getString(R.string.settingRememberUserNameBool), false);
        if (rememberUser) {
            String userName = PrefsHelper.getString(getString(R.string.settingUserNameString), "");

            // Setting this to true does not change the password box, because only unchecking it is
            // handled.
            rememberUserCheckBox.setChecked(rememberUser);
            userNameField.setText(userName);
            // charAt(0) needs a non-empty stored name. saveSettings writes the name in the same
            // step that sets this flag.
            setAvatarLetter(userName.charAt(0));
            passwordField.requestFocus();
        } else {
            setAvatarLetter('s');
        }
    }

    /*
     * Saves the settings to the SharedPreferences
     * These settings are the remembered states of the CheckBoxes and the username.
     */
    private void saveSettings() {
        // A checked box also saves the name; an unchecked one clears the flag, so the name is no
        // longer filled in.
        if (rememberUserCheckBox.isChecked()) {
            PrefsHelper.saveBoolean(getString(R.string.settingRememberUserNameBool), true);
            PrefsHelper.saveString(getString(R.string.settingUserNameString), userNameField.getText().toString());
        } else {
            PrefsHelper.saveBoolean(getString(R.string.settingRememberUserNameBool), false);
        }

        // Save the value of the remember password CheckBox.
        PrefsHelper.saveBoolean(getString(R.string.settingRememberPassBool), rememberPassCheckBox.isChecked());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        FormUtils.enableImmersiveMode(this);
        // Must run before restoreSettings, which uses the fields and listeners set up here.
        initViews();
        restoreSettings();
    }
}
