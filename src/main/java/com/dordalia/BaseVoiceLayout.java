/*
 * Custom view that draws a round microphone button: a pulse image sits behind a padded container
 * holding a tinted background, an optional border and the mic icon, with a status line at the
 * bottom. The constructor reads colors, the border flag and the size from styled attributes. It
 * builds the children with paddings proportional to a default height and registers
 * LayoutSizeListener as a global layout listener. state selects idle, loading or listening, and
 * updateViews applies it, while MySpeaker animates the pulse.
 */
package com.dordalia;

import app.chat.ThemeAttrs;
import app.recognizer.LayoutSizeListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tidee.ironservice.R;

public class BaseVoiceLayout extends FrameLayout {


    /**
     * Background tints: normalColor when not listening and activeColor while state is 2; they come
     * from attributes 0 and 1 and default to 0xFFF1F1F1.
     */
    public int normalColor=0xFFF1F1F1;
    public int activeColor=0xFFF1F1F1;
    /**
     * Color the animated pulse is tinted from; only setColorIntensity changes it.
     */
    public int baseColor=0xFFF1F1F1;

    public ImageView backgroundView, borderView, micView, pulseView;
    public TextView statusText;
    /**
     * Size in pixels that MySpeaker scales to get the pulse target; at 0 or below the pulse does
     * not grow.
     */
    public int intensity = 0;

    public boolean showBorder = false;
    /**
     * "large" picks the large drawables and mic padding; any other value gets the small ones.
     */
    public String speakerSize ="small";

    public String loadingText="" , listeningText="";


    public BaseVoiceLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        loadingText= getResources().getString(R.string.speaker_loading);
        listeningText= getResources().getString(R.string.speaker_listening);

        // Attribute indices follow ThemeAttrs.themeAttrIds: 5 is the size, 0 and 1 are the colors,
        // and 2 is the border flag.
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.themeAttrIds);
    	if (a!=null) {
               speakerSize = a.getString(5);
               normalColor = a.getColor(0, 0xFFF1F1F1);
               activeColor = a.getColor(1, 0xFFF1F1F1);
               a.getColor(3, 0xFFF1F1F1);
               a.getColor(4, 0xFFF1F1F1);
               showBorder = a.getBoolean(2, false);
    		a.recycle();
    	}
        // A missing or empty size falls back to small, as does any device on API 19 or lower.
        if(speakerSize==null || speakerSize.equals("") || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ) speakerSize ="small";
        if (getContext()== null) return;
        // Base for all paddings: with 100 px, the pulse gets 9, the container 17, and the mic 17
        // when large or 12 when small.
        int offer=  getContext().getResources().getDimensionPixelSize(R.dimen.height_speaker_default);

        // Lets children draw outside their own bounds.
        setClipChildren(false);

        pulseView = new ImageView(getContext());
        if(speakerSize.equals("large")) pulseView.setImageResource(R.drawable.speaker_insensity);


        else pulseView.setImageResource(R.drawable.speaker_insensity_small);


        int padding = (int)(offer*0.09f);
        pulseView.setPadding(padding, padding, padding, padding);
        // The pulse starts at 0 x 0; MySpeaker grows it, and updateViews shrinks it back.
        pulseView.setLayoutParams(new LayoutParams(0, 0, Gravity.CENTER));
        addView(pulseView);

        final FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        padding = (int)(offer*0.175f);

        container.setPadding(padding, padding, padding, padding);
        addView(container);

        backgroundView = new ImageView(getContext());
        if(speakerSize.equals("large"))  backgroundView.setImageResource(R.drawable.speaker_background);


        else  backgroundView.setImageResource(R.drawable.speaker_background_small);


        backgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backgroundView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        container.addView(backgroundView);

        // Always created so updateViews can toggle its visibility, but attached only when
        // showBorder is set.
        borderView = new ImageView(getContext());
        if(showBorder) {
            borderView.setImageResource(R.drawable.speaker_border);
            borderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            borderView.setColorFilter(0xFFF1F1F1);
            borderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            container.addView(borderView);
        }

        micView = new ImageView(getContext());

        if(speakerSize.equals("large")) {
            padding = (int)(offer*0.17f);
            micView.setImageResource(R.drawable.speaker_micro);
        }
        else {
            padding = (int)(offer*0.12f);
            micView.setImageResource(R.drawable.speaker_micro_small);
        }

        micView.setPadding(padding, padding, padding, padding);
        micView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        micView.setColorFilter(0xFFF1F1F1);
        micView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        container.addView(micView);

        statusText= new TextView(getContext());
        statusText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        if(showBorder) statusText.setTextColor(0xFFF1F1F1);
        else statusText.setTextColor(0xFF343434);
        addView(statusText);
        updateViews();
       getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
    }

    /**
     * 0 is idle with empty text, 1 is loading and 2 is listening; any other value displays like 0.
     */
    public int state=0;



    public  void updateViews()
    {
        if( state==2) {
            pulseView.setVisibility(View.VISIBLE);
            backgroundView.setColorFilter(activeColor);
            borderView.setVisibility(View.GONE);
            statusText.setText(listeningText);

        }
        else
        {
            pulseView.setVisibility(View.GONE);
            // The size is reset to 0 so the next listening pulse grows from nothing rather than
            // from its last size.
            pulseView.getLayoutParams().height=0;
            pulseView.getLayoutParams().width= 0 ;
            pulseView.requestLayout();

            backgroundView.setColorFilter(normalColor );
            borderView.setVisibility(View.VISIBLE);
            if( state==1) statusText.setText(loadingText);
            else statusText.setText("");
        }
    }


    /**
     * Only stores baseColor; updateViews does not read it, so the new tint appears on MySpeaker's
     * next frame.
     */
    public void setColorIntensity( int color) {
        this.baseColor = color;
     updateViews();
    }
}
