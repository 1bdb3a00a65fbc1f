package app.lib.common.chat;

/**
 * One line of a chat. Type 1 carries text in content; type 2 carries the path of a voice
 * recording. The chat screen stores its list as JSON in chat.db, and the history screen reads it
 * back into this class.
 */
public class ChatMessage {
	public String sender;
	public String content;
	public boolean isMine;
	public long date;
	public int type;

	public ChatMessage(String sender, String content, boolean isMine, long date) {
		this(sender, content, isMine, date, 1);
	}

	public ChatMessage(String sender, String content, boolean isMine, long date, int type) {
		this.sender = sender;
		this.content = content;
		this.isMine = isMine;
		this.date = date;
		this.type = type;
	}
}
