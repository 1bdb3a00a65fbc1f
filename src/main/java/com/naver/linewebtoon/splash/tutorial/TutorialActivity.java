/*
 * Shows the first-run tutorial as a swipeable series of feature images, with an icon indicator
 * below the pager. The image list comes from a typed-array resource, loaded in onCreate before the
 * adapter is attached and released in onDestroy. The inner adapter reads that array for both its
 * page count and each page's image, and reveals the next button only on the final page.
 * onLoginClick ends the activity with RESULT_OK so the starting screen can continue.
 */
package com.naver.linewebtoon.splash.tutorial;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.naver.linewebtoon.common.locale.LocaleContextWrapper;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.tidee.ironservice.R;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

@TrackingScreen("InitialTutorial")
public class TutorialActivity extends FragmentActivity {

    private TypedArray features;
    private View container;
    private ViewPager pager;
    private IconPageIndicator pageIndicator;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before the framework uses it, so layouts and resources inflate in
        // the language stored in the application preferences.
        super.attachBaseContext(
                LocaleContextWrapper.wrap(base, ApplicationPreferences.getInstance().getLanguage().getLocale()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Loaded before the adapter is set, since getCount and instantiateItem both read this
        // array.
        features = getResources().obtainTypedArray(R.array.tutorial_features);
        container = findViewById(R.id.tutorial_container);
        pager = (ViewPager) findViewById(R.id.tutorial_pager);
        pager.setAdapter(new FeaturePagerAdapter(this));
        pageIndicator = (IconPageIndicator) findViewById(R.id.tutorial_page_indicator);
        pageIndicator.setViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A TypedArray must be recycled once; the null check covers an onCreate that ended before
        // the array was obtained.
        if (features != null) {
            features.recycle();
        }
    }

    /**
     * Reports success to the caller that started this activity for a result, then closes the
     * tutorial.
     */
    public void onLoginClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A non-static inner class, so it reads the activity's features array directly.
     */
    class FeaturePagerAdapter extends PagerAdapter implements IconPagerAdapter {

        private LayoutInflater inflater;

        FeaturePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getIconResId(int position) {
            // Every page uses the same indicator icon.
            return R.drawable.selector_tutorial_indicator;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned for this page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return features.length();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, so the page is added to the container explicitly further
            // down.
            View view = inflater.inflate(R.layout.tutorial_feature, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_tutorial_feature);
            // 0 is the fallback if the array entry holds no resource id.
            imageView.setImageResource(features.getResourceId(position, 0));

            // Only the final page shows the next button; with four images that is position 3.
            if (position == features.length() - 1) {
                View buttonView = view.findViewById(R.id.btn_tutorial_next);
                buttonView.setVisibility(View.VISIBLE);
            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so identity comparison matches them.
            return view == object;
        }
    }
}
