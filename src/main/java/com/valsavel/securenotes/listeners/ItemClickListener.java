package com.valsavel.securenotes.listeners;

import android.view.View;

/**
 * Row clicks of a list, passed on by RecyclerTouchListener.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
