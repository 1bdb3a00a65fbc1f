package com.elvetra.libs.account;

import app.ui.account.FemaleCheckListener;
import app.ui.account.MaleCheckListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elvetra.libs.mywidget.RadioButton;
import com.tidee.ironservice.R;

public class GenderChooserLayout extends LinearLayout {
	
	/**
	 * -1 means nothing chosen yet. getSelected reports it as 2 (other).
	 */
	public int selectedGender = -1;
	public RadioButton maleButton;
	public RadioButton femaleButton;

	public GenderChooserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gender_chooser, this);

		maleButton = (RadioButton) findViewById(R.id.rdb_male);
		femaleButton = (RadioButton) findViewById(R.id.rdb_female);

		femaleButton
			.setOnCheckedChangeListener(new FemaleCheckListener(this));

		maleButton.setOnCheckedChangeListener(new MaleCheckListener(this));
		
	
	}
	
	/**
	 * return the selected gender as an integer constants, 0 for male,
	 * 1 for female and 2 for other
	 */
	public int getSelected() {
		// Any value other than 0 or 1, including the initial -1, is reported as 2.
		switch (selectedGender) {
			case 1 :
				return 1;
			case 0 :
				return 0;
		}
		return 2;
	}

	/**
	 *@return the selected gender as a human readable string
	 */
	public String getSelectedString() {
		switch (selectedGender) {
			case 1 :
				return getContext().getResources().getString(R.string.gender_female);
			case 0 :
				return getContext().getResources().getString(R.string.gender_male);
		}
		return getContext().getResources().getString(R.string.gender_other);
	}

	/**
	 * set the current selected gender as an integer constant, 0 = male, 1 = female, 2 = other
	 */
	public void setSelected(final int gender) {

		// Both buttons are set, so at most one stays checked, and 2 unchecks both. selectedGender
		// is assigned last, so the passed value stands whatever the check listeners do.
		femaleButton.setChecked(gender == 1);
		maleButton.setChecked(gender == 0);
		selectedGender = gender;
	}
}
