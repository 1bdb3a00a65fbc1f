/*
 * Lays out a tutorial page as a vertical linear layout with a feature image and a next button.
 * After the normal measure pass it checks whether the button still fits in the height the parent
 * allows. If it does not, it measures the button again with its preferred height as the limit and
 * measures the image again to fit in what is left. The child views are found once after inflation
 * and used on every measure pass.
 */
package com.naver.linewebtoon.splash.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tidee.ironservice.R;

public class TutorialFeatureLayout extends LinearLayout {

    private View featureImage;
    private View nextButton;

    public TutorialFeatureLayout(Context context) {
        super(context);
    }

    public TutorialFeatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the top and bottom margins of every child; the cast assumes each child has LinearLayout
     * parameters, which children of this layout receive.
     */
    private int sumVerticalMargins() {
        int height = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            height += lp.topMargin + lp.bottomMargin;
        }
        return height;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation so onMeasure can use them; either is null if the inflated
        // layout lacks that id.
        featureImage = findViewById(R.id.img_tutorial_feature);
        nextButton = findViewById(R.id.btn_tutorial_next);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pre-measures the button to learn the height it wants before the normal pass lays out
        // both children.
        nextButton.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST));
        final int minPartHeight = nextButton.getMeasuredHeight();

        // Runs the usual linear-layout measurement first; the adjustment below only runs when both
        // children are present and not GONE.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (featureImage == null
                || featureImage.getVisibility() == GONE
                || nextButton == null
                || nextButton.getVisibility() == GONE) {
            return;
        }

        // Example: height 1000 and margins 40 give 960 for content; an image measured at 900
        // leaves 60, so a button wanting 100 triggers the shrink.
        final int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int contentHeight = totalHeight - sumVerticalMargins();
        // Shrink the image so the next button always fits below it
        if (contentHeight - featureImage.getMeasuredHeight() < minPartHeight) {
            // Continuing the example, the button is measured at most 100 tall and the image at
            // most 960 - 100 = 860.
            int heightSpec = MeasureSpec.makeMeasureSpec(minPartHeight, MeasureSpec.AT_MOST);
            measureChild(nextButton, widthMeasureSpec, heightSpec);

            heightSpec = MeasureSpec.makeMeasureSpec(
                    contentHeight - nextButton.getMeasuredHeight(),
                    MeasureSpec.AT_MOST);
            measureChild(featureImage, widthMeasureSpec, heightSpec);
        }
    }
}
