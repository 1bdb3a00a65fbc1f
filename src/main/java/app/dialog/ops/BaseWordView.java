/*
 * Abstract row view whose subclasses inflate their own layout and fill it from a WordEntry in
 * bind.
 */
package app.dialog.ops;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralberex.downloader.me.entry.WordEntry;

public abstract class BaseWordView extends LinearLayout {
    public BaseWordView(final Context context) {
        super(context);
    }

    public abstract void bind(final WordEntry entry);

}
