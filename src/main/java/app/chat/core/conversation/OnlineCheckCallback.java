package app.chat.core.conversation;

import android.os.Handler;
import android.os.Message;

import com.elvetra.libs.chat.MainChatActivityRemove;

import org.json.JSONObject;

/**
 * Reads the chat server's answer to the online check, a JSON object whose "update" value is 2
 * when this chat version must be updated, 1 when a newer one is offered and 0 otherwise. The
 * update dialog is shown once per screen; no answer leaves the screen as it is.
 */
public class OnlineCheckCallback implements Handler.Callback {
	public final MainChatActivityRemove activity;

	public OnlineCheckCallback(MainChatActivityRemove activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (activity.isFinishing() || activity.updateDialogShown || msg.obj == null) return false;
		int update;
		try {
			update = new JSONObject((String) msg.obj).optInt("update", 0);
		} catch (Exception e) {
			return false;
		}
		if (update > 0) {
			MainChatActivityRemove.showUpdateDialog(activity, update == 2);
		}
		return false;
	}
}
