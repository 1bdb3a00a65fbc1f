package app.chat.core.history;

/**
 * One saved chat in chat.db's log_tbl: its row id, the partner's name and language, and when it
 * was saved.
 */
public class HistoryItem {
	public int id;
	public String partner;
	public String nation;
	public String date;
}
