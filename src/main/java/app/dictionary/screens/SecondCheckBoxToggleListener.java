package app.dictionary.screens;

import android.view.View;
import android.widget.CheckBox;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Click listener for the "Display Mean" row in the {@link SettingActivity} Settings Activity.
 *
 * <p>Clicking anywhere on the row toggles the display mean checkbox state.</p>
 */
public class SecondCheckBoxToggleListener implements View.OnClickListener {
    /** The {@link SettingActivity} this listener is attached to. */
    public final SettingActivity activity;

    /**
     * Constructs a new {@link SecondCheckBoxToggleListener} for the given activity.
     *
     * @param activity The {@link SettingActivity} instance.
     */
    public SecondCheckBoxToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Toggles the display mean checkbox state when the row is tapped.
     *
     * @param view The row view that was clicked.
     */
    @Override
    public void onClick(View view) {
        CheckBox displayMeanCheck = activity.displayMeanCheck;
        // Flipping the box also fires any checked-change listener on it. That lets a row tap
        // persist the setting like a direct tap, if the saving listener is attached to this box.
        displayMeanCheck.setChecked(!displayMeanCheck.isChecked());
    }
}
