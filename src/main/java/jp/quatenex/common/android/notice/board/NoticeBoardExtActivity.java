/*
 * Replaces the board's top bar with a fixed-height bar that holds a centered bold white title and
 * a left-aligned back button, which finishes the activity; the bar is then appended to the given
 * parent layout.
 */
package jp.quatenex.common.android.notice.board;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.common.android.notice.util.DimensionUtils2;
import lib.notice.common.android.core.resource.AssetDrawableLoader;

public class NoticeBoardExtActivity extends NoticeBoardActivity {

	@Override
	public void addTopBar(LinearLayout parent) {
		String title = boardOption.title;
		// The background comes from boardOption.topBarBackgroundId when that id is non-zero and
		// resolves; a zero id or a missing resource falls back to the bundled nine-patch asset.
		Drawable topbarBgDrawable = null;
		int drawableId = boardOption.topBarBackgroundId;
		if (drawableId != 0) {
			try {
				topbarBgDrawable = getResources().getDrawable(drawableId);
			} catch (Resources.NotFoundException e) {
				topbarBgDrawable = null;
			}
		}
		if (topbarBgDrawable == null) {
			topbarBgDrawable = AssetDrawableLoader.loadDrawable(this, "images/img_topbar_bg.9.png");
		}

		// The height is passed through DimensionUtils2.dipToPixel, and the width fills the parent.
		double TOPBAR_HEIGHT = 42.67;

		RelativeLayout.LayoutParams topbar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				DimensionUtils2.dipToPixel(this, TOPBAR_HEIGHT));

		RelativeLayout topbarInner = new RelativeLayout(this);

		topbarInner.setBackgroundDrawable(topbarBgDrawable);

		RelativeLayout.LayoutParams topbarTitle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topbarTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView textView = new TextView(this);
		textView.setText(title);
		float BOARD_TITLE_TEXTSIZE = 18.67f;
		// setTextSize with a single argument treats the value as scaled pixels (sp).
		textView.setTextSize(BOARD_TITLE_TEXTSIZE);
		String BOARD_TITLE_COLOR = "#ffffff";
		textView.setTextColor(Color.parseColor(BOARD_TITLE_COLOR));
		textView.setTypeface(null, Typeface.BOLD);

		// Draws a dark shadow with a 1-pixel radius, offset one pixel downward, under the title.
		textView.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#181E2A"));
		topbarInner.addView(textView, topbarTitle);

		// The button has no image content; its look comes from the asset set as its background,
		// and its size wraps that background.
		ImageButton backButton = new ImageButton(this);
		Drawable backButtonBgDrawable = AssetDrawableLoader.loadDrawable(this, "images/btn_back_bg.png");
		backButton.setBackgroundDrawable(backButtonBgDrawable);

		RelativeLayout.LayoutParams backButtonLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		backButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Only a left margin of 15, converted by dipToPixel, separates the button from the
		// parent's edge.
		backButtonLayout.setMargins(DimensionUtils2.dipToPixel(this, 15), 0, 0, 0);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topbarInner.addView(backButton, backButtonLayout);

		parent.addView(topbarInner, topbar);
	}
}
