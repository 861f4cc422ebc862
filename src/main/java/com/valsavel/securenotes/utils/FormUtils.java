package com.valsavel.securenotes.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valsavel.securenotes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Form checks, small text counts and view helpers shared by the screens.
 */
public class FormUtils {

    /**
     * A round icon showing the letter, 40 dp across.
     */
    public static Drawable getLetterIcon(final char letter) {
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        ShapeDrawable icon = new ShapeDrawable(new OvalShape()) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                Rect bounds = getBounds();
                textPaint.setTextSize(bounds.height() / 2f);
                float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(letter), bounds.exactCenterX(), baseline, textPaint);
            }
        };
        icon.getPaint().setColor(Color.parseColor("#607D8B"));
        int size = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
        icon.setIntrinsicWidth(size);
        icon.setIntrinsicHeight(size);
        return icon;
    }

    /**
     * Marks the field with an error when it is shorter than minLength, and clears the mark
     * otherwise.
     */
    public static boolean checkMinLength(EditText editText, int minLength) {
        boolean valid = hasMinLength(editText, minLength);
        editText.setError(valid ? null : editText.getContext().getString(R.string.enAzKarakter, minLength));
        return valid;
    }

    public static boolean hasMinLength(EditText editText, int minLength) {
        return editText.getText().length() >= minLength;
    }

    /**
     * Checks and marks every text field of the form. Number fields (the PIN) are left to their
     * own check.
     */
    public static boolean validateMinLength(LinearLayout layout, int minLength) {
        boolean valid = true;
        for (EditText editText : findEditTexts(layout, new ArrayList<EditText>())) {
            if ((editText.getInputType() & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER) {
                valid &= checkMinLength(editText, minLength);
            }
        }
        return valid;
    }

    public static boolean allFieldsFilled(LinearLayout layout) {
        for (EditText editText : findEditTexts(layout, new ArrayList<EditText>())) {
            if (editText.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean fieldsMatch(EditText first, EditText second) {
        return first.getText().toString().equals(second.getText().toString());
    }

    public static void clearEditTexts(LinearLayout layout) {
        for (EditText editText : findEditTexts(layout, new ArrayList<EditText>())) {
            editText.setText("");
        }
    }

    /**
     * The fields of a form, also those inside nested layouts, in layout order.
     */
    private static List<EditText> findEditTexts(ViewGroup group, List<EditText> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                found.add((EditText) child);
            } else if (child instanceof ViewGroup) {
                findEditTexts((ViewGroup) child, found);
            }
        }
        return found;
    }

    /**
     * Shows the text in a toast and takes it away after the given milliseconds.
     */
    public static void showToast(Context context, String text, int milliseconds) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, milliseconds);
    }

    /**
     * Hides the status and navigation bars; a swipe from the edge shows them for a while.
     */
    public static void enableImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int countWords(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
    }

    public static int countLines(String text) {
        return text.isEmpty() ? 0 : text.split("\n", -1).length;
    }

    /**
     * Pieces of text ended by '.', '!' or '?', counting a last piece without an end mark too.
     */
    public static int countSentences(String text) {
        int count = 0;
        for (String sentence : text.split("[.!?]+")) {
            if (!sentence.trim().isEmpty()) {
                count++;
            }
        }
        return count;
    }
}
