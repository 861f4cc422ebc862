package com.valsavel.securenotes.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valsavel.securenotes.utils.FormUtils;

/**
 * Marks its field with an error while the text is shorter than the minimum. Typing clears the
 * mark again once the text is long enough.
 */
public class MinLengthWatcher implements TextWatcher {
    private final EditText editText;
    private final int minLength;

    public MinLengthWatcher(EditText editText, int minLength) {
        this.editText = editText;
        this.minLength = minLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        FormUtils.checkMinLength(editText, minLength);
    }
}
