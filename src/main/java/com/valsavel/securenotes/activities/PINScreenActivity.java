/*
 * Unlocks the app with a four-digit PIN typed one digit per field, or switches to password login.
 * One TextWatcher is shared by all four fields. Each change moves focus forward after a digit or
 * back after a deletion. Once every field in the layout is filled, the digits are joined and
 * checked with UserDao against the stored user name. A match opens MainActivity and closes this
 * screen; a mismatch clears the fields and shows a short toast.
 */
package com.valsavel.securenotes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavel.securenotes.R;
import com.valsavel.securenotes.database.users.UserDao;
import com.valsavel.securenotes.helpers.PrefsHelper;
import com.valsavel.securenotes.utils.FormUtils;

public class PINScreenActivity extends AppCompatActivity {
    private LinearLayout pinLayout;
    private EditText pin1, pin2, pin3, pin4;
    private TextView loginWithPasswordView;

    /**
     * Fields are found by resource name, so their ids must be PinScreenetpin1 to PinScreenetpin4.
     * The first field has no predecessor and keeps focus.
     */
    private void focusPreviousPin(int id) {
        if (id != 1) {
            findViewById(
                    getResources().getIdentifier("PinScreenetpin" + (id -1), "id",
                    getPackageName())).requestFocus();
        }
    }

    /**
     * At the fourth field, focus stays where it is.
     */
    private void focusNextPin(int id) {
        if (id != 4) {
            findViewById(
                    getResources().getIdentifier("PinScreenetpin" + (id + 1), "id",
                    getPackageName())).requestFocus();
        }
    }

    private void bindViews() {
        pinLayout = (LinearLayout) findViewById(R.id.llPinScreen);
        pin1 = (EditText) findViewById(R.id.PinScreenetpin1);
        pin2 = (EditText) findViewById(R.id.PinScreenetpin2);
        pin3 = (EditText) findViewById(R.id.PinScreenetpin3);
        pin4 = (EditText) findViewById(R.id.PinScreenetpin4);
        loginWithPasswordView = (TextView) findViewById(R.id.tvLoginWithPassPinScreen);
    }

    private void configureSoftInput() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinscreen);
        FormUtils.enableImmersiveMode(this);
        bindViews();
        loginWithPasswordView
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(PINScreenActivity.this, LoginScreenActivity.class);
                startActivity(loginIntent);
                finish();
            }
        });
        TextWatcher editTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field number is the last character of the focused view's resource name, e.g.
                // ".../PinScreenetpin3" gives 3; the scheme reads a single digit only.
                String resourceName = getResources().getResourceName(getCurrentFocus().getId());
                int editTextId = Character.getNumericValue(resourceName.charAt(resourceName.length() -1));
                // Length 1 means a digit was entered; any other length, such as 0 after a
                // deletion, moves focus back.
                if (s.length() == 1) {
                    focusNextPin(editTextId);
                } else {
                    focusPreviousPin(editTextId);
                }
                if (FormUtils.allFieldsFilled(pinLayout)) {
                    String userName = PrefsHelper.getString(
                            getString(R.string.settingUserNameString), "");
                    // The PIN is the digits in field order, e.g. 1, 2, 3, 4 give "1234". The user
                    // name comes from preferences with an empty default.
                    String password = pin1.getText().toString() + pin2.getText().toString()
                            + pin3.getText().toString() + pin4.getText().toString();
                    if (UserDao.verifyUserPin(userName, password)) {
                        Intent mainIntent = new Intent(getApplicationContext(),
                                MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    } else {
                        FormUtils.clearEditTexts(pinLayout);
                        FormUtils.showToast(PINScreenActivity.this,
                                getString(R.string.girisBasarisiz), 500);
                    }
                }
            }
        };
        pin1.addTextChangedListener(editTextWatcher);
        pin2.addTextChangedListener(editTextWatcher);
        pin3.addTextChangedListener(editTextWatcher);
        pin4.addTextChangedListener(editTextWatcher);
        pin1.requestFocus();
        // The keyboard is shown on open so the first field can be typed into right away.
        configureSoftInput();
    }
}
