/*
 * Turns a finger lift on a DetailTabView's text into a lookup request. It finds the character
 * offset under the touch, extracts the text around it with AppUtils.extractTextAround, filters it,
 * and posts it as message 0 to the view's handler, which passes it to the loader. Every touch
 * event is consumed, so the text view gets no other touch handling.
 */
package app.dialog.ops;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import app.chat.util.AppUtils;

import com.tidee.ironservice.R;

public class WordTouchListener implements View.OnTouchListener {
    public final DetailTabView v;

    public WordTouchListener(DetailTabView v) {
        this.v = v;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a context the string resource cannot be read, so the touch is consumed and
        // ignored.
        if (this.v.getContext() == null) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            int offset = this.v.textView.getOffsetForPosition(event.getX(), event.getY());
            String orgString = this.v.textView.getText().toString();
            String strSelected = AppUtils.extractTextAround(orgString, offset, true);

            // Selections of two or more characters that appear inside the tu_trai_nghia string are
            // ignored, so tapping on that text starts no lookup.
            if (strSelected.length() >= 2
                    && this.v.getContext().getString(R.string.tu_trai_nghia).contains(strSelected))
                return true;

            // Empty selections and the word already shown are skipped. The check is case-sensitive
            // while the handler lowercases, so tapping "Run" while tabEntry's word is "run" still
            // sends a lookup.
            if (strSelected.length() >= 1 && !strSelected.equals(this.v.tabEntry.getWord())) {
                Message msg = this.v.handler.obtainMessage(0, strSelected);
                this.v.handler.sendMessage(msg);
            }
        }
        return true;
    }
}
