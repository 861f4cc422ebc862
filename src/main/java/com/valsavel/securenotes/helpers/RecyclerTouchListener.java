package com.valsavel.securenotes.helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valsavel.securenotes.listeners.ItemClickListener;

/**
 * Turns a tap on a row (not on a clickable view inside it) into onItemClick and a long press into onItemLongClick. It only watches
 * the touches and never takes them, so scrolls and swipes still reach the list.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final ItemClickListener listener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector.onTouchEvent(e)) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && !onClickableView(child, e.getX() - child.getLeft() - child.getTranslationX(),
                    e.getY() - child.getTop() - child.getTranslationY())) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
        }
        return false;
    }

    /**
     * Whether the point lands on a clickable view inside the row (the note row's star), which
     * takes the tap itself.
     */
    private static boolean onClickableView(View row, float x, float y) {
        if (!(row instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom()
                    && (view.isClickable() || onClickableView(view, x - view.getLeft(), y - view.getTop()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
}
