/*
 * Declares a LinearLayout subclass with a MODE_NONE constant of 0 and a protected constructor.
 */
package app.ui.account;

import android.widget.LinearLayout;

public class PlaceholderLayout extends LinearLayout {

    public static final int MODE_NONE;

    static {
        MODE_NONE = 0;
    }

    protected PlaceholderLayout() {
        super(null);
    }

}
