/*
 * An image view that draws a challenge title's badges side by side in a single LayerDrawable.
 * bindTitle chooses a favourite-count text badge, a badge image loaded through Glide, or no main
 * badge, and in each case adds the "up" badge when the title is updated and up badges are enabled.
 * The image path is asynchronous, and the bound title field lets late callbacks tell whether the
 * view has since been rebound. Binding null hides the view.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.linewebtoon.common.glide.GlideImageLoader;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.util.NumberFormatUtils;
import com.naver.linewebtoon.discover.BadgeType;
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverBadgeView extends AppCompatImageView {

    /**
     * Whether the "up" badge may be drawn; set by bindTitleWithUpBadge and kept for later binds.
     */
    private boolean showUpBadge = true;
    /**
     * Title most recently bound; callbacks compare against it to discard results for an older
     * title.
     */
    private ChallengeTitle boundTitle;
    private final int badgeSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_space);
    private final int leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_left_margin);
    private final int topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.webtoon_title_badge_top_margin);

    public DiscoverBadgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverBadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addBadgeDrawable(Drawable drawable, boolean isUpBadge) {
        // A null main badge is simply left out, so the list may hold only the up badge or nothing;
        // an empty array is not null and leaves the view visible with an empty layer drawable.
        List<Drawable> drawables = new ArrayList<>();
        if (drawable != null) {
            drawables.add(drawable);
        }
        if (showUpBadge && isUpBadge) {
            drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.discover_badge_up));
        }
        setBadgeDrawables(drawables.toArray(new Drawable[drawables.size()]));
    }

    private void setBadgeDrawables(Drawable[] drawables) {
        if (drawables == null) {
            setImageDrawable(null);
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // Starts as the total width of all layers plus one spacing each; each pass subtracts the
        // current layer, leaving the width of the layers to its right as that layer's right inset.
        int margin = 0;
        for (Drawable drawable : drawables) {
            margin += drawable.getIntrinsicWidth() + badgeSpacing;
        }
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        int left = leftMargin;
        for (int i = 0; i < drawables.length; i++) {
            margin -= drawables[i].getIntrinsicWidth() + badgeSpacing;
            // With widths 40 and 20, spacing 4 and left margin 6: margin starts at 68; layer 0
            // gets left 6, right 24; layer 1 gets left 50, right 0.
            layerDrawable.setLayerInset(i, left, topMargin, margin, 0);
            left += drawables[i].getIntrinsicWidth() + badgeSpacing;
        }
        setImageDrawable(layerDrawable);
    }

    public void bindTitle(final ChallengeTitle challengeTitle) {
        boundTitle = challengeTitle;
        if (challengeTitle == null) {
            setImageDrawable(null);
            setVisibility(View.GONE);
            return;
        }

        final boolean isUpBadge = challengeTitle.isUpdated();
        // A favourite-type badge shows the formatted favourite count as text and needs no network
        // load.
        if (BadgeType.resolveType(challengeTitle.getBadgeType()) == BadgeType.FAVORITE) {
            TextBadgeDrawable textBadgeDrawable = new TextBadgeDrawable(getContext(), topMargin);
            textBadgeDrawable.setText(NumberFormatUtils.formatCount(challengeTitle.getFavoriteCount()));
            addBadgeDrawable(textBadgeDrawable, isUpBadge);
        } else if (!TextUtils.isEmpty(challengeTitle.getBadgeImageUrl())) {
            final int badgeSize = getContext().getResources().getDimensionPixelSize(R.dimen.badge_tab_size);
            // The stored URL is relative and is joined to the preference-provided prefix.
            String path = ApplicationPreferences.getInstance().getImageUrlPrefix() + challengeTitle.getBadgeImageUrl();
            // The image loads asynchronously. Both the failure and success callbacks call
            // addBadgeDrawable on the main thread, so the up badge is shown whether or not the
            // image arrives; a title bound since then keeps its own badges.
            GlideImageLoader.loadAsBitmap(getContext(), path)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            post(() -> {
                                if (boundTitle == challengeTitle) addBadgeDrawable(null, isUpBadge);
                            });
                            // Returning false leaves Glide to finish its normal handling of the
                            // request.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The bitmap is wrapped in a drawable here, on the callback thread,
                            // and only the layer update is posted to the view.
                            Drawable badge = new BitmapDrawable(getResources(), Bitmap.createBitmap(resource));
                            post(() -> {
                                if (boundTitle == challengeTitle) addBadgeDrawable(badge, isUpBadge);
                            });
                            return false;
                        }
                    }).submit(badgeSize, badgeSize);
        } else {
            // With no usable badge image, only the up badge can appear.
            addBadgeDrawable(null, isUpBadge);
        }
    }

    public void bindTitleWithUpBadge(ChallengeTitle title, boolean shouldShowUpBadge) {
        // The flag is stored before binding, so it applies to this bind and to any later bindTitle
        // call.
        showUpBadge = shouldShowUpBadge;
        bindTitle(title);
    }
}
