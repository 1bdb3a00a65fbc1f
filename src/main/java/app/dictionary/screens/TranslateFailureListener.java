/*
 * Failure callback for a Google Play services task that does nothing with the exception and does
 * not keep the TranslateTextActivity passed in.
 */
package app.dictionary.screens;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.vn.telveno.e.v.ui.TranslateTextActivity;

public class TranslateFailureListener implements OnFailureListener {
    public TranslateFailureListener(TranslateTextActivity activity) {
    }

    @Override
    public void onFailure(@NonNull Exception e) {
    }
}
