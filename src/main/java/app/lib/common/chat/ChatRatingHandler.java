package app.lib.common.chat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elvetra.libs.chat.RoomChatActivity;

/**
 * Receives the chat server's answer to the partner rating. The chat screen has closed by then,
 * so the answer is only logged.
 */
public class ChatRatingHandler implements Handler.Callback {
	public final RoomChatActivity activity;

	public ChatRatingHandler(RoomChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.d("RoomChat", "rating sent: " + msg.obj);
		return false;
	}
}
