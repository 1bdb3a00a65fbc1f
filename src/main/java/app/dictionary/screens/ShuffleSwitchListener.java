package app.dictionary.screens;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * Change listener for the shuffle game {@link CompoundButton} in the {@link SettingActivity} Settings Activity.
 *
 * <p>On toggle change, persists the new shuffle game state to the application's shared preferences.</p>
 */
public class ShuffleSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /** The {@link SettingActivity} this listener is attached to. */
    public final SettingActivity activity;

    /**
     * Constructs a new {@link ShuffleSwitchListener} for the given activity.
     *
     * @param activity The {@link SettingActivity} instance.
     */
    public ShuffleSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Persists the new shuffle game enabled state to shared preferences when the button is toggled.
     *
     * @param compoundButton The {@link CompoundButton} whose checked state has changed.
     * @param b             The new checked state of the button.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Uses the same "MY_REF" file as FavoritePromptTask. The "SHUFFLE_GAME" key must match
        // wherever the setting is read.
        SharedPreferences pref = activity.getSharedPreferences("MY_REF", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("SHUFFLE_GAME", b);
        // apply() updates memory at once, writes to disk asynchronously, and reports no failure.
        editor.apply();
    }
}
