package app.speech;

import com.dordalia.ActivityPro;
import com.dordalia.BaseActivityPro;

/**
 * Runs shortly after listening for a word has begun: marks the word as being recorded and
 * redraws the list, unless listening has already ended.
 */
public class DelayedStart implements Runnable {
	public final ActivityPro activity;

	public DelayedStart(ActivityPro activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || BaseActivityPro.busyState != 2) return;
		if (activity.currentWord == null || activity.listAdapter == null) return;
		activity.currentWord.setRecording(true);
		activity.listAdapter.notifyDataSetChanged();
	}
}
