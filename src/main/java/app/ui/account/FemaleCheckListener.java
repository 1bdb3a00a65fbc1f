/*
 * Makes the female button act as one half of a radio pair with the male button. Checking it sets
 * selectedGender to 1 and unchecks the male button. If it is unchecked while it is the selected
 * gender, it is checked again, so tapping it cannot clear the selection.
 */
package app.ui.account;

import android.widget.CompoundButton;

import com.elvetra.libs.account.GenderChooserLayout;

public class FemaleCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final GenderChooserLayout layout;

    public FemaleCheckListener(GenderChooserLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            // Keep the button checked while it is the selected one
            if (layout.selectedGender == 1) {
                layout.femaleButton.setChecked(true);
                layout.femaleButton.refreshButton();
            }
        } else {
            layout.selectedGender = 1;
            layout.maleButton.setChecked(false);
            layout.maleButton.refreshButton();
        }
    }
}
