package com.naver.linewebtoon;

import com.tidee.ironservice.R;

/**
 * The attribute sets of the app's custom views (what R.styleable would hold). The widgets read
 * each attribute by its index in the array, so the order here is the order they use; the
 * attribute ids must ascend in that same order (they are pinned so in res/values/public.xml).
 */
public final class AppStyleable {

    /** showTopBadge */
    public static final int[] COMMENT_EDIT_TEXT = {R.attr.showTopBadge};

    /** showBadge */
    public static final int[] COMMENT_TEXT_VIEW = {R.attr.showBadge};

    /** lineSpacingExtraSize, lineSpacingMultiplierValue */
    public static final int[] SPACING_TEXT_VIEW = {R.attr.lineSpacingExtraSize, R.attr.lineSpacingMultiplierValue};

    /** aspectRatio */
    public static final int[] RatioLayout = {R.attr.aspectRatio};

    /**
     * fillColor, alternateColor, strokeColor, strokeWidth, cornerRadius, bottomRightRadius,
     * bottomLeftRadius, topLeftRadius, topRightRadius, solidFill (shared by the rounded views).
     */
    public static final int[] RoundedLayout = {R.attr.roundFillColor, R.attr.roundAlternateColor,
            R.attr.roundStrokeColor, R.attr.roundStrokeWidth, R.attr.roundCornerRadius,
            R.attr.roundBottomRightRadius, R.attr.roundBottomLeftRadius, R.attr.roundTopLeftRadius,
            R.attr.roundTopRightRadius, R.attr.roundSolidFill};

    public static final int[] RoundedTextView = RoundedLayout;

    public static final int[] RoundedImageView = RoundedLayout;

    /** progressTextColor, progressTextOffset, progressTextSize */
    public static final int[] HorizontalProgressBar = {R.attr.progressTextColor, R.attr.progressTextOffset,
            R.attr.progressTextSize};

    /** tabIcon, tabLayout, tabText */
    public static final int[] CustomTabItem = {R.attr.tabItemIcon, R.attr.tabItemLayout, R.attr.tabItemText};

    /** highlightColor, highlightTextSize, highlightStyle */
    public static final int[] HighlightTextView = {R.attr.highlightColor, R.attr.highlightTextSize,
            R.attr.highlightStyle};

    /** bulletDrawable, bulletPadding */
    public static final int[] BulletTextView = {R.attr.bulletDrawable, R.attr.bulletPadding};

    /** shareIcon, shareTitle */
    public static final int[] ShareButton = {R.attr.shareIcon, R.attr.shareTitle};

    /** fastScrollRecyclerView, fastScrollThumb */
    public static final int[] FastScroller = {R.attr.fastScrollRecyclerView, R.attr.fastScrollThumb};

    /** dividerColor, hideEdgeDividers, dividerWidth */
    public static final int[] NDivideLayout = {R.attr.nDividerColor, R.attr.nHideEdgeDividers, R.attr.nDividerWidth};

    /** tabContentPadding */
    public static final int[] ExpandableTabLayout = {R.attr.tabContentPadding};

    /** slotAmount, slotUnit */
    public static final int[] RouletteSlotView = {R.attr.slotAmount, R.attr.slotUnit};

    private AppStyleable() {
    }
}
