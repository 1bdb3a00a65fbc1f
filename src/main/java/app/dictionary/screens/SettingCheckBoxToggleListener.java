package app.dictionary.screens;

import android.view.View;
import android.widget.CheckBox;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Click listener for the shuffle game row in the {@link SettingActivity} Settings Activity.
 *
 * <p>
 * Clicking anywhere on the row toggles the shuffle game checkbox state.
 * </p>
 */
public class SettingCheckBoxToggleListener implements View.OnClickListener {
    /** The {@link SettingActivity} this listener is attached to. */
    public final SettingActivity activity;

    /**
     * Constructs a new {@link SettingCheckBoxToggleListener} for the given activity.
     *
     * @param activity The {@link SettingActivity} instance.
     */
    public SettingCheckBoxToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Toggles the shuffle game checkbox state when the row is tapped.
     *
     * @param view The row view that was clicked.
     */
    @Override
    public void onClick(View view) {
        CheckBox shuffleGameCheck = activity.shuffleGameCheck;
        // Flipping the box also fires any checked-change listener attached to it. If the saving
        // listener sits on this box, a row tap saves the setting the same way a direct tap does.
        shuffleGameCheck.setChecked(!shuffleGameCheck.isChecked());
    }
}
