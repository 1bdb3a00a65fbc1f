package app.lib.common.chat;

import android.view.View;
import android.widget.TextView;

import com.elvetra.libs.chat.RoomChatActivity;
import com.tidee.ironservice.R;

/**
 * Runs on the UI thread when the server has found a partner: the waiting panel goes away, the
 * partner's name becomes the title, and sending is allowed.
 */
public class ChatPartnerUpdater implements Runnable {
	public final RoomChatActivity activity;

	public ChatPartnerUpdater(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) return;
		activity.countDownTimer.cancel();
		activity.waitingLayout.setVisibility(View.GONE);
		activity.exitButton.setEnabled(true);
		activity.recordButton.setVisibility(View.VISIBLE);
		if (activity.partnerProfile != null) {
			((TextView) activity.findViewById(R.id.tv_title_header)).setText(activity.partnerProfile.profile_name);
		}
		activity.sendButton.setEnabled(!activity.inputMessage.getText().toString().trim().equals("") && activity.connected);
	}
}
