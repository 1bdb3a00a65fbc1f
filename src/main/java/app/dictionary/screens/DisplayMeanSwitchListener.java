package app.dictionary.screens;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Change listener for the "Display Mean" {@link CompoundButton} in the {@link SettingActivity} Settings Activity.
 *
 * <p>On toggle change, persists the new display mean state to the application's shared preferences
 * under the {@code "DISPLAY_MEAN"} key.</p>
 */
public class DisplayMeanSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /** The {@link SettingActivity} this listener is attached to. */
    public final SettingActivity activity;

    /**
     * Constructs a new {@link DisplayMeanSwitchListener} for the given activity.
     *
     * @param activity The {@link SettingActivity} instance.
     */
    public DisplayMeanSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Persists the new display mean state to shared preferences when the button is toggled.
     *
     * @param compoundButton The {@link CompoundButton} whose checked state has changed.
     * @param checked The new checked state of the button.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Same "MY_REF" file as the shuffle setting. This fires on every checked change, including
        // ones made by setChecked from the row toggle.
        SharedPreferences pref = activity.getSharedPreferences("MY_REF", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("DISPLAY_MEAN", checked);
        // apply() makes the new value visible in memory at once and writes it asynchronously, with
        // no failure reported.
        editor.apply();
    }
}
