package com.valsavel.securenotes.listeners;

import android.view.View;

/**
 * Clicks on a view inside a row (the note row's star).
 */
public interface ItemSelectListener {
    void onItemSelected(View view, int position);
}
