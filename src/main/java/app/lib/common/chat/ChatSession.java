package app.lib.common.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat server's session id for this client, and the chat preferences where the partner's
 * profile and the start time of the chat are kept.
 */
public class ChatSession {
	public final SharedPreferences preferences;
	public String sessionId;

	public ChatSession(Context context) {
		preferences = context.getSharedPreferences("ANDROID_WEB_CHAT", Context.MODE_PRIVATE);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
