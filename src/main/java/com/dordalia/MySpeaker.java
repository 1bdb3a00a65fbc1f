/*
 * Animates the pulse of the voice button while it is listening. Each message on animHandler picks
 * a random band and tints the pulse with baseColor at a matching alpha. It then moves the pulse
 * size toward a random 1.1 to 1.35 multiple of intensity and reposts itself every 150 ms while
 * state is 2.
 */
package com.dordalia;

import app.chat.AppUtils;
import app.recognizer.LayoutSizeListener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

public class MySpeaker extends BaseVoiceLayout {

    public  MySpeaker(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public int frameCount=0;


    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the view.
     */
    public Handler animHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            double num = AppUtils.randomDoubleInRange((double) 0.0f, (double) 4.0f);
            double scale = 0.0;

            if (getContext() != null) {
                if (intensity <= 0) getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(MySpeaker.this));
                else {
                    if (num > 7.0) {
                        pulseView.setColorFilter(app.chat.util.AppUtils.withAlpha(baseColor, 78));
                    } else if (num > 4.0) pulseView.setColorFilter(app.chat.util.AppUtils.withAlpha(baseColor, 74));
                    else {
                        pulseView.setColorFilter(app.chat.util.AppUtils.withAlpha(baseColor, 70));
                    }
                    if (num > 7.0) {
                        scale = AppUtils.randomDoubleInRange((double) 1.3f, (double) 1.35f);
                    } else if (num > 4.0) {
                        scale = AppUtils.randomDoubleInRange((double) 1.2f, (double) 1.25f);
                    } else {
                        scale = AppUtils.randomDoubleInRange((double) 1.1f, (double) 1.15f);
                    }

                    // step toward the target size by at most 10 px per frame
                    int quarter = (int) (scale * intensity) - pulseView.getLayoutParams().height;
                    if (scale > 0.0) {
                        if (quarter > 10) quarter = 10;
                        else if (quarter < -10) {
                            quarter = -10;
                        }
                    }


                    // With intensity 100, scale 1.12 and height 0, the target is 112, so this
                    // frame adds 10; at height 105 it adds 7.
                    pulseView.getLayoutParams().height += quarter;
                    pulseView.getLayoutParams().width += quarter;
                    pulseView.requestLayout();
                }

            }
            // Rescheduling stops once state leaves 2, so another posted message is needed to start
            // the animation again.
            if (state == 2)  animHandler.sendEmptyMessageDelayed(1, 150);

            return false;
        }
    });



}
