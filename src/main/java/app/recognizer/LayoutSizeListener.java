package app.recognizer;

import android.view.ViewTreeObserver;

import com.dordalia.BaseVoiceLayout;

/**
 * Waits for the speaker button's first layout and takes its height as the pulse's base size
 * (intensity); until the button has a size it keeps waiting.
 */
public class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final BaseVoiceLayout layout;

	public LayoutSizeListener(BaseVoiceLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onGlobalLayout() {
		if (layout.getHeight() <= 0) return;
		layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		layout.intensity = layout.getHeight();
	}
}
