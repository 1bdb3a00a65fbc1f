package app.lib.common.chat;

import com.elvetra.libs.chat.RoomChatActivity;

/**
 * Runs on the UI thread: adds one message to the chat list and scrolls to it.
 */
public class ChatMessageAppender implements Runnable {
	public final RoomChatActivity activity;
	public final ChatMessage message;

	public ChatMessageAppender(RoomChatActivity activity, ChatMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) return;
		// messages is the adapter's own list
		activity.messages.add(message);
		activity.adapter.notifyDataSetChanged();
		activity.listView.setSelection(activity.listView.getCount() - 1);
	}
}
