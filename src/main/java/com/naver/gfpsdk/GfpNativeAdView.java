/*
 * Binds a loaded native ad to views the app assigns. The setters only store view references, and
 * nothing is tracked until setNativeAd. That method requires the assets container and AdChoices
 * view, releases the previous ad's tracking, and takes the new ad's mapper. It then hands the
 * mapper this view, the media view and a map of the assigned asset views. A separate
 * per-render-type table of view groups is kept for callers to store and look up. Assigning a view
 * after setNativeAd has no effect until setNativeAd is called again.
 */
package com.naver.gfpsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.provider.GfpNativeAdMapper;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class GfpNativeAdView extends FrameLayout {
    @VisibleForTesting GfpAdChoicesView adChoicesView;
    @VisibleForTesting ViewGroup assetsContainer;
    @VisibleForTesting View advertiserView;
    @VisibleForTesting View bodyView;
    @VisibleForTesting View callToActionView;
    @VisibleForTesting View iconView;
    @VisibleForTesting View socialContextView;
    @VisibleForTesting View titleView;
    @VisibleForTesting GfpMediaView mediaView;
    @VisibleForTesting GfpNativeAdMapper adMapper;
    /**
     * An EnumMap keyed by render type; a type with no group set yields null from the getter.
     */
    @VisibleForTesting EnumMap<RenderType, ViewGroup> innerAdViewGroups = new EnumMap<>(RenderType.class);

    public GfpNativeAdView(@NonNull Context context) {
        super(context);
    }

    public GfpNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GfpNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GfpNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final GfpAdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    public final View getAdvertiserView() {
        return advertiserView;
    }

    public final ViewGroup getAssetsContainer() {
        return assetsContainer;
    }


    public final View getBodyView() {
        return bodyView;
    }

    public final View getCallToActionView() {
        return callToActionView;
    }

    public final View getIconView() {
        return iconView;
    }

    public ViewGroup getInnerAdViewGroup(RenderType renderType) {
        return innerAdViewGroups.get(renderType);
    }

    public final GfpMediaView getMediaView() {
        return mediaView;
    }

    public final View getSocialContextView() {
        return socialContextView;
    }

    public final View getTitleView() {
        return titleView;
    }

    /**
     * adChoices 아이콘을 표시하는 뷰를 설정한다. 반드시 setNativeAd()를 호출하기 이전에 설정해야한다.
     * 뷰가 설정되지 않는 경우 setNativeAd() 호출 시 예외 처리된다.
     */
    public final void setAdChoicesView(GfpAdChoicesView view) {
        adChoicesView = view;
    }

    /**
     * 광고주 이름을 표시하는 뷰를 설정한다.
     */
    public final void setAdvertiserView(View view) {
        advertiserView = view;
    }

    /**
     * 광고 이미지, 아이콘, 텍스트 리소스가 표시되는 뷰그룹을 설정한다.  반드시 setNativeAd()를 호출하기 이전에 설정해야한다.
     * 뷰그룹이 설정되지 않는 경우 setNativeAd() 호출 시 예외 처리된다.
     */
    public final void setAssetsContainer(ViewGroup viewGroup) {
        assetsContainer = viewGroup;
    }

    public final void setBodyView(View view) {
        this.bodyView = view;
    }

    public final void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * 아이콘 이미지를 표시하는 뷰를 설정한다.
     */
    public final void setIconView(View view) {
        iconView = view;
    }

    public void setInnerAdViewGroup(RenderType renderType, ViewGroup viewGroup) {
        // Replaces any group stored for the same render type; the group is only recorded, not
        // added to the layout.
        innerAdViewGroups.put(renderType, viewGroup);
    }

    /**
     * 본문 표시 영역(GfpMediaView)을 설정한다.
     */
    public final void setMediaView(GfpMediaView mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * 네이티브 광고 리소스를 설정한다.
     * setAssetsContainer()와 setAdChoicesView()로 뷰그룹과 AdChoicesView 가 먼저 설정되어 있어야 하며,
     * 그렇지 않으면 예외가 발생한다.
     */
    public final void setNativeAd(@NonNull GfpNativeAd nativeAd) {
        // All three checks run before the old binding is touched, so a failed call leaves the
        // previous ad still tracked.
        if (assetsContainer == null) {
            throw new IllegalStateException("Assets container(ViewGroup) has not been assigned yet.");
        }

        if (adChoicesView == null) {
            throw new IllegalStateException("AdChoicesView has not been assigned yet.");
        }

        // GfpNativeAdImpl returns a null mapper until a load has succeeded.
        if (nativeAd.getAdMapper() == null) {
            throw new IllegalStateException("GfpNativeAdMapper is not in a normal state.");
        }

        //adMapper와 관련된 이전 View에 대한 이벤트 정보 해제 처리
        if (adMapper != null) {
            // This block runs only on a rebind, so the first bind leaves the icon view's
            // background as the layout set it.
            adMapper.untrackView(this, mediaView);
            if (iconView != null) {
                iconView.setBackground(null); //설정된 background 정보 해제
            }
        }

        // The view keeps the mapper rather than the ad, so the next setNativeAd can untrack it.
        adMapper = nativeAd.getAdMapper();

        // A new map is built on each call. Only assigned views are added, so unset assets are not
        // handed to the mapper, and the keys are string ids passed through as they stand.
        Map<String, View> clickableAssetViews = new HashMap<>();
        if (advertiserView != null) {
            clickableAssetViews.put("100", advertiserView);
        }

        if (titleView != null) {
            clickableAssetViews.put("101", titleView);
        }

        if (bodyView != null) {
            clickableAssetViews.put("102", bodyView);
        }

        if (callToActionView != null) {
            clickableAssetViews.put("106", callToActionView);
        }

        if (iconView != null) {
            clickableAssetViews.put("105", iconView);
        }

        if (socialContextView != null) {
            clickableAssetViews.put("200", socialContextView);
        }

        // The media view is put without a null check; HashMap accepts a null value, so an
        // unassigned media view still appears under its key.
        clickableAssetViews.put("103", mediaView);
        // The mapper receives this view as the container, along with the media view and the asset
        // map; the next setNativeAd undoes this through untrackView.
        adMapper.trackView(this, mediaView, clickableAssetViews);
    }

    /**
     * 부제목, 평점 또는 가격을 표시하는 뷰를 설정한다.
     */
    public final void setSocialContextView(View view) {
        socialContextView = view;
    }

    /**
     * 광고 제목을 표시하는 뷰를 설정한다.
     */
    public final void setTitleView(View view) {
        titleView = view;
    }
}
