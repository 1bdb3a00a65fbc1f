package app.lib.common.chat;

import android.content.Context;
import android.media.MediaRecorder;

/**
 * One voice message being recorded: the chat screen creates the recorder and sets the file path
 * when recording starts.
 */
public class VoiceRecorder {
	public final Context context;
	public final String fileName;
	public MediaRecorder recorder;
	public String filePath;

	public VoiceRecorder(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}
}
