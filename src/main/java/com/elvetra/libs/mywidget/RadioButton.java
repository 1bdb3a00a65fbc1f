/*
 * Draws a radio control as three circles centred in the view: a translucent ripple, a stroked ring
 * and a filled thumb. onTouchEvent sets animState and stamps lastTouchTime. onDraw sizes the
 * ripple and thumb from the time elapsed since that stamp, and calls postInvalidate while a press
 * or release animates, so each frame schedules the next. A release inside the bounds recorded at
 * press toggles the checked state.
 */
package com.elvetra.libs.mywidget;

import app.chat.ThemeAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.tidee.ironservice.R;

public class RadioButton extends CompoundButton {

	private static final int ANIMATION_STATE_NORMAL = 1;

	private static final int ANIMATION_STATE_BEING_PRESSED = 2;

	private static final int ANIMATION_STATE_RELEASING = 3;

	private static final int ANIMATION_DURATION = 200;

	public int animState = ANIMATION_STATE_NORMAL;

	public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public int rippleRadius;
	public int thumbRadius;
	public int borderRadius;

	public int uncheckedColor;
	public int checkedColor;

	public int buttonWidth;

	public int buttonHeight;

	public int strokeWidth;

	/**
	 * Bounds in parent coordinates, captured on ACTION_DOWN and tested on ACTION_MOVE.
	 */
	public Rect touchBounds;
	public long lastTouchTime;

	/**
	 * Set when the finger leaves touchBounds, so the following ACTION_UP neither toggles nor
	 * animates.
	 */
	public boolean touchCancelled;

	/**
	 * Keeps the RGB channels and scales alpha to a fifth, rounded: alpha 255 becomes 51.
	 */
	public final int translucentColor(int color) {
		return Color.argb(Math.round(Color.alpha(color) * 0.2f),
				Color.red(color), Color.green(color), Color.blue(color));
	}



	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		
		// Index 0 gives the checked colour and index 1 the unchecked one, each falling back to a
		// colour resource when absent.
		TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttrs.extraAttrIds);
		
		uncheckedColor = ta.getColor(1, getResources().getColor(R.color.radio_color));
		checkedColor = ta.getColor(0, getResources().getColor(R.color.radio_checked_color));
		
		ta.recycle();

		buttonWidth = getResources().getDimensionPixelSize(R.dimen.radio_width);
		buttonHeight = getResources().getDimensionPixelSize(
				R.dimen.radio_height);

		borderRadius = getResources().getDimensionPixelSize(
				R.dimen.radio_border_radius);
		thumbRadius = getResources().getDimensionPixelSize(
				R.dimen.radio_thumb_radius);
		rippleRadius = getResources().getDimensionPixelSize(
				R.dimen.radio_ripple_radius);

		strokeWidth = getResources().getDimensionPixelSize(
				R.dimen.radio_stroke_width);

		thumbPaint.setColor(checkedColor);
	}

	public void refreshButton() {
		this.drawableStateChanged();
		refreshDrawableState();
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int thumbRadius = 0;
		if (isChecked())
			thumbRadius = this.thumbRadius;

		int rippleRadius = 0;
		long now = System.currentTimeMillis();
		long elapsedTime = now - this.lastTouchTime;

		// While pressed, the ripple grows linearly and then holds: with rippleRadius 20, 100 ms
		// after the press it is 100 * 20 / 200 = 10.
		if (animState == ANIMATION_STATE_BEING_PRESSED) {
			ripplePaint.setAlpha(255);
			if (elapsedTime < ANIMATION_DURATION) {
				rippleRadius = Math.round(elapsedTime
						* this.rippleRadius / ANIMATION_DURATION);
			} else {
				rippleRadius = this.rippleRadius;
			}
			postInvalidate();
		} else if (animState == ANIMATION_STATE_RELEASING) {
			// With 50 ms elapsed, remainingTime is 150, so the ripple radius is 20 * 150 / 200 =
			// 15, and the thumb grows or shrinks by the same fractions of the duration.
			long remainingTime = (ANIMATION_DURATION - elapsedTime);
			if (remainingTime > 0) {
				int alpha = Math.round(255 * remainingTime
						/ ANIMATION_DURATION);
				ripplePaint.setAlpha(alpha);

				rippleRadius = Math.round(this.rippleRadius
						* remainingTime / ANIMATION_DURATION);

				// the thumb grows when checked and shrinks when unchecked
				if (isChecked()) {
					thumbRadius = Math.round(elapsedTime
							* this.thumbRadius / ANIMATION_DURATION);
				} else {
					thumbRadius = Math.round(remainingTime
							* this.thumbRadius / ANIMATION_DURATION);
				}
			} else {
				// The postInvalidate below still runs once more, and that frame, drawn in the
				// normal state, ends the loop.
				animState = ANIMATION_STATE_NORMAL;

				ripplePaint.setAlpha(0);
			}
			postInvalidate();
		}

		// The touch handler toggles before the release starts, so the release animation already
		// uses the new state's colours.
		if (isChecked()) {
			ripplePaint.setColor(translucentColor(checkedColor));

			ringPaint.setColor(checkedColor);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(strokeWidth);

		} else {
			ripplePaint.setColor(translucentColor(uncheckedColor));

			ringPaint.setColor(uncheckedColor);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(strokeWidth);
		}

		// The circles are drawn ripple, ring, thumb, so each later circle paints over the earlier
		// ones.
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
				rippleRadius, ripplePaint);
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
				borderRadius, ringPaint);
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
				thumbRadius, this.thumbPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = 0;
		// An exact size is raised to at least buttonWidth: an exact 10 px becomes 48 if
		// buttonWidth is 48. Other modes use buttonWidth, and height follows the same rule; both
		// sizes are passed on as EXACTLY.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			if (MeasureSpec.getSize(widthMeasureSpec) < this.buttonWidth) {
				widthSize = this.buttonWidth;
			} else {
				widthSize = MeasureSpec.getSize(widthMeasureSpec);
			}
		} else {
			widthSize = this.buttonWidth;
		}

		int foo = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);

		int heightSize = 0;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			if (MeasureSpec.getSize(heightMeasureSpec) < this.buttonHeight) {
				heightSize = buttonHeight;
			} else {
				heightSize = MeasureSpec.getSize(heightMeasureSpec);
			}
		} else {
			heightSize = this.buttonHeight;
		}

		int bar = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

		super.onMeasure(foo, bar);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action returns true, so this view keeps receiving the whole gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchCancelled = false;
			this.animState = ANIMATION_STATE_BEING_PRESSED;

			this.touchBounds = new Rect(this.getLeft(), this.getTop(),
					this.getRight(), this.getBottom());

			this.lastTouchTime = System.currentTimeMillis();

			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			this.animState = ANIMATION_STATE_NORMAL;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!this.touchCancelled) {
				this.animState = ANIMATION_STATE_RELEASING;

				// Toggle checked state
				setChecked(!isChecked());

				this.lastTouchTime = System.currentTimeMillis();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Event coordinates are relative to this view; adding getLeft and getTop puts them in
			// the parent coordinates of touchBounds.
			if (!this.touchBounds.contains(
					this.getLeft() + (int) event.getX(), this.getTop()
							+ (int) event.getY())) {
				this.touchCancelled = true;
				this.animState = ANIMATION_STATE_NORMAL;
				this.lastTouchTime = System.currentTimeMillis();
				invalidate();
			}
			break;
		}
		return true;
	}

}
