/*
 * Shows the package list's description as a text header padded equally on all sides; setTextDes
 * replaces the shown text.
 */
package app.dictionary.base.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

/**
 * Header of the package list showing the list's description.
 */
@SuppressLint("ViewConstructor")
public class PackageHeaderView extends TextView {

    public PackageHeaderView(Context context, String description) {
        super(context);
        // Converts 12 dp to pixels, truncating, so density 2.0 gives 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setTextDes(description);
    }

    public void setTextDes(String description) {
        setText(description);
    }
}
