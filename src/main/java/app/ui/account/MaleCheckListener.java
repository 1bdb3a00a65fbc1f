/*
 * Makes the male button act as one half of a radio pair with the female button. Checking it sets
 * selectedGender to 0 and unchecks the female button. If it is unchecked while it is the selected
 * gender, it is checked again, so tapping it cannot clear the selection.
 */
package app.ui.account;

import android.widget.CompoundButton;

import com.elvetra.libs.account.GenderChooserLayout;

public class MaleCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final GenderChooserLayout layout;

    public MaleCheckListener(GenderChooserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            // Keep the button checked while it is the selected one
            if (layout.selectedGender == 0) {
                layout.maleButton.setChecked(true);
                layout.maleButton.refreshButton();
            }
        } else {
            layout.selectedGender = 0;
            layout.femaleButton.setChecked(false);
            layout.femaleButton.refreshButton();
        }
    }
}
