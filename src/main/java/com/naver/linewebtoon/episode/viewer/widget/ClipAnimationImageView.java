/*
 * Reveals and hides its drawable by moving the top edge of a clip rectangle, driven by an
 * ObjectAnimator on the "clip" property. Calls must go in order. instantiateAnimator creates the
 * rectangle and animator from the drawable's size, setupDefaultAnimation and startAnimation then
 * use that animator, and stopAnimation ends it.
 */
package com.naver.linewebtoon.episode.viewer.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class ClipAnimationImageView extends AppCompatImageView {
    /**
     * Clip bounds applied in onDraw. They start empty until instantiateAnimator sizes them to the
     * drawable, and after that only the top edge changes.
     */
    Rect mClipRect = new Rect();
    int clip = 0;

    private ObjectAnimator anim;
    /**
     * ObjectAnimator finds getClip and setClip by this property name through reflection, so those
     * method names must match it.
     */
    static final String PROPERTY_CLIP_NAME = "clip";

    public ClipAnimationImageView(Context context) {
        super(context);
    }

    public ClipAnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getClip() {
        return clip;
    }

    /**
     * Requires a drawable, since both sizes come from its intrinsic size. For a 300-pixel-tall
     * drawable the animator moves the top edge from 300, where nothing shows, to 0, where all of
     * it shows, over 2000 ms.
     */
    public ClipAnimationImageView instantiateAnimator() {
        setVisibility(View.VISIBLE);
        setAlpha(1.0f);

        mClipRect = new Rect(0, 0, this.getDrawable().getIntrinsicWidth(), this.getDrawable().getIntrinsicHeight());
        anim = ObjectAnimator.ofInt(this, PROPERTY_CLIP_NAME, getDrawable().getIntrinsicHeight(), 0)
                .setDuration(2000);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mClipRect) {
            canvas.clipRect(mClipRect);
        }

        super.onDraw(canvas);
    }

    public void setClip(int value) {
        // Equal values return early, so an unchanged frame causes no redraw.
        if (clip == value) {
            return;
        }

        clip = value;
        mClipRect.top = clip;
        invalidate();
    }

    /**
     * Eases in and out and repeats forever in reverse, so the image keeps revealing and hiding
     * until stopAnimation is called.
     */
    public ClipAnimationImageView setupDefaultAnimation() {
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        return this;
    }

    public void startAnimation() {
        anim.start();
    }

    public void stopAnimation() {
        // Does nothing when instantiateAnimator has not yet created an animator.
        if (null != anim) {
            anim.end();
        }
    }
}
