/*
 * Turns sharing of likes to the social timeline on or off for the signed-in account. onResume
 * reads the stored login type. An unknown type, or one without like-sharing support, shows only
 * the not-supported message. Otherwise it shows the provider's icon and name and sets the switch
 * from preferences. onPause writes the switch back.
 */
package com.naver.linewebtoon.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.naver.linewebtoon.auth.AuthType;
import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.tidee.ironservice.R;

/**
 * 소셜서비스 타임라인에 좋아요를 공유하는 기능을 on/off 하는 설정 화면
 */
@TrackingScreen("SNSSetting")
public class SocialSettingActivity extends RxOrmBaseActivity {

	private SwitchCompat shareSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_setting);

		shareSwitch = (SwitchCompat)findViewById(R.id.share_like_check);
		
		setTitle(R.string.preference_share_timeline);
	}

	public void onLineSharingClick(View view) {
		shareSwitch.toggle();
		// The event label reflects the state after toggling, so a switch that was off reports
		// ShareTimelineOn.
		GaTracker.trackEvent("Settings", shareSwitch.isChecked() ? "ShareTimelineOn" : "ShareTimelineOff");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The switch state is written on every pause while the setting view is shown.
		if (findViewById(R.id.share_like_setting).getVisibility() != View.VISIBLE) {
			// When the setting view is hidden, onResume returned before loading the switch from
			// preferences. Saving then would overwrite the stored choice with the layout's default
			// state.
			return;
		}
		boolean shareTimeline = shareSwitch.isChecked();
		ApplicationPreferences.getInstance().setShareTimeline(shareTimeline);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AuthType authType = AuthType.findByName(ApplicationPreferences.getInstance().getLoginTypeName());
		// A null authType means the stored login type name matched no AuthType, for example when
		// no one is signed in.
		if(authType == null || !authType.isLikeSharingSupport()) {
			findViewById(R.id.share_like_not_support).setVisibility(View.VISIBLE);
			findViewById(R.id.share_like_setting).setVisibility(View.GONE);
			return;
		} else {
			findViewById(R.id.share_like_not_support).setVisibility(View.GONE);
			findViewById(R.id.share_like_setting).setVisibility(View.VISIBLE);
		}
		
		((ImageView)findViewById(R.id.login_type_icon)).setImageResource(authType.getIconDrawable());
		((TextView)findViewById(R.id.login_type)).setText(getString(authType.getDisplayName()));

		boolean shareTimeline = ApplicationPreferences.getInstance().isShareTimeline();

		shareSwitch.setChecked(shareTimeline);
		com.nhncorp.nstatlog.ace.a.a().l("Sharing to Timeline");
	}

}
