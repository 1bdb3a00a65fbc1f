/*
 * Shows toasts from any context and does nothing when the context is null; the second show
 * inflates a custom layout and fills its toast_text view with the message.
 */
package com.naver.linewebtoon.common.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tidee.ironservice.R;

/**
 * Toasts, plain or in one of the app's toast layouts (its text view has id toast_text).
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, CharSequence message, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    @SuppressWarnings("deprecation")
    public static void show(Context context, int layoutRes, CharSequence message, int duration) {
        if (context == null) {
            return;
        }
        // Inflated with no parent, since the toast takes the view.
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView text = view.findViewById(R.id.toast_text);
        // A layout without a toast_text view is still shown, only without the message.
        if (text != null) {
            text.setText(message);
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }
}
