/*
 * Runs an MRAID ad on Android by reacting to commands that a mediator receives from the ad's web
 * view, and by moving the ad's views between containers to match each MRAID view state.
 * onPageLoaded wraps the ad view in closableContainer inside its original parent and moves the
 * state from loading to default. onResize and onExpand grow the ad; expand starts NdaMraidActivity
 * and hands the container to it in InnerMraidActivityEventListener.onCreated. onClose steps back
 * from expanded or resized to default, and from default to hidden. A second mediator drives a
 * two-part expand that has its own web view, and getAttachedMediator routes every state and size
 * report to whichever mediator is attached.
 */
package com.naver.gfpsdk.provider.mraid;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.naver.gfpsdk.provider.mraid.MraidCommand.CLOSE;
import static com.naver.gfpsdk.provider.mraid.MraidCommand.CREATE_CALENDAR_EVENT;
import static com.naver.gfpsdk.provider.mraid.MraidCommand.EXPAND;
import static com.naver.gfpsdk.provider.mraid.MraidCommand.PLAY_VIDEO;
import static com.naver.gfpsdk.provider.mraid.MraidCommand.RESIZE;
import static com.naver.gfpsdk.provider.mraid.MraidCommand.STORE_PICTURE;
import static com.naver.gfpsdk.util.DimensionUtils.dipsToIntPixels;
import static com.naver.gfpsdk.util.DimensionUtils.measureScreenSize;
import static com.naver.gfpsdk.util.DimensionUtils.pixelsToIntDips;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.provider.NdaWebViewBase;
import com.naver.gfpsdk.provider.NdaWebViewDelegate;
import com.naver.gfpsdk.provider.NdaWebViewListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Implements the mediator callbacks. Sizes are kept internally in pixels and reported to the ad in
 * dips.
 */
public final class NdaMraidController implements NdaMraidMediatorListener {
    private static final String LOG_TAG = NdaMraidController.class.getSimpleName();

    /**
     * Placement type of an inline ad.
     */
    private static final String INLINE = "inline";

    /**
     * Placement type of an interstitial ad.
     */
    private static final String INTERSTITIAL = "interstitial";

    /**
     * Defines the default state, which means the control is in normal view mode.
     */
    private static final String DEFAULT = "default";

    /**
     * Defines the resized state.
     */
    private static final String RESIZED = "resized";

    /**
     * Defines the expanded state.
     */
    private static final String EXPANDED = "expanded";

    /**
     * Defines the hidden state, meaning the control is not visible to the user.
     */
    private static final String HIDDEN = "hidden";

    /**
     * Defines the loading state, meaning the control is not ready yet.
     */
    private static final String LOADING = "loading";

    /**
     * Used for startActivity with FLAG_ACTIVITY_NEW_TASK, which lets the launches work when this
     * is not an Activity context.
     */
    @VisibleForTesting
    final Context context;

    /**
     * Bound to the web view passed to the constructor for the whole life of the controller, until
     * destroy detaches it.
     */
    @VisibleForTesting
    final NdaMraidMediator mraidMediator;
    /**
     * Attached only while a two-part expand is showing, and detached again in onClose; while it is
     * attached it takes every report in place of mraidMediator.
     */
    @VisibleForTesting
    final NdaMraidMediator mraidTwoPartMediator;
    @VisibleForTesting
    final MraidOrientation mraidOrientation;
    /**
     * Shared instance; its isAttached flag stops a second ad from expanding while one expanded
     * activity is in use.
     */
    @VisibleForTesting
    final MraidActivityBridge mraidActivityBridge;

    /**
     * Full screen size in pixels from measureScreenSize(context, false); a resize larger than this
     * is always rejected.
     */
    @VisibleForTesting
    final Rect screenRect;
    /**
     * Size from measureScreenSize(context, true); an expanded view is given this size, and it
     * bounds a resize when allowOffscreen is false.
     */
    @VisibleForTesting
    final Rect maxRect;
    /**
     * Last reported on-screen bounds of the attached view in pixels, as left, top, right, bottom.
     */
    @VisibleForTesting
    final Rect currentRect;
    /**
     * Bounds from the first measurement only; onClose uses its width and height to restore the ad
     * after a resize or a single-part expand.
     */
    @VisibleForTesting
    final Rect defaultRect;

    /**
     * Holds the main ad view and, while resized or expanded, the close button; it is set to null
     * by destroy, so closing or resizing must not run after that.
     */
    @VisibleForTesting
    FrameLayout closableContainer;
    /**
     * Created in onExpand only for a two-part expand, and set back to null in onClose.
     */
    @VisibleForTesting
    FrameLayout twoPartClosableContainer;
    /**
     * The ad view's original parent, captured in onPageLoaded; it stays null if the page never
     * loads with a parent, and expand and close both depend on it.
     */
    @VisibleForTesting
    ViewGroup adContainer;
    /**
     * One shared close button that moves between the two containers; a view can have only one
     * parent, so it is removed from the old one before each add.
     */
    @VisibleForTesting
    final MraidCustomCloseLayout customCloseLayout;

    /**
     * Holds one of the state constants; it starts as LOADING, and expand and resize are rejected
     * until onPageLoaded moves it to DEFAULT.
     */
    @VisibleForTesting
    String mraidViewState;
    /**
     * Starts as INLINE; the value INTERSTITIAL makes both expand and resize fail with an error
     * event.
     */
    @VisibleForTesting
    String mraidPlacementType;

    /**
     * True from an expand that carried a url until onClose ends that expand; while true, resize
     * fails and a second expand returns at once.
     */
    @VisibleForTesting
    boolean isTwoPart;
    /**
     * Set once the expand activity has been requested, so destroy knows it must finish that
     * activity and release the bridge.
     */
    @VisibleForTesting
    boolean isExpanded;

    /**
     * Keeps the default position to the first measurement, so that later resizes and expands do
     * not overwrite defaultRect.
     */
    @VisibleForTesting
    boolean checkDefaultPosition;

    private final NdaWebViewListener ndaWebViewListener;
    private final NdaWebViewDelegate ndaWebViewDelegate;
    /**
     * Bound to the main looper, so that position reports from the pre-draw listener run as later
     * main-thread messages rather than inside the draw pass.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Instantiates a new Nda mraid controller.
     *
     * @param context           the context
     * @param ndaWebViewBase    the nda web view base
     * @param listener          the listener
     * @param ndaWebViewDelegate the nda web view delegate
     */
    public NdaMraidController(
            @NonNull Context context,
            @NonNull NdaWebViewBase ndaWebViewBase,
            @NonNull NdaWebViewListener listener,
            @NonNull NdaWebViewDelegate ndaWebViewDelegate) {

        this.context = context;
        this.ndaWebViewListener = listener;
        this.ndaWebViewDelegate = ndaWebViewDelegate;

        // The bridge is shared with NdaMraidActivity, which reads it to find this controller's
        // listener and state.
        mraidActivityBridge = MraidActivityBridge.getInstance();

        mraidMediator = new NdaMraidMediator();
        // Only the main mediator is bound now; the two-part mediator gets a view in onExpand when
        // an expand carries a url.
        mraidMediator.attachView(ndaWebViewBase, false);
        mraidTwoPartMediator = new NdaMraidMediator();

        closableContainer = new FrameLayout(context);
        closableContainer.setLayoutParams(
                new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));

        customCloseLayout = new MraidCustomCloseLayout(context);
        // The close button and the MRAID close command both end in onClose, so they follow the
        // same state steps.
        customCloseLayout.setOnClickListener(this::onCloseButtonClicked);

        mraidOrientation = new MraidOrientation();

        screenRect = new Rect();
        maxRect = new Rect();
        defaultRect = new Rect();
        currentRect = new Rect();

        // The ad stays in the loading state until onPageLoaded finds the web view inside a parent.
        mraidViewState = LOADING;
        mraidPlacementType = INLINE;
    }

    private void onCloseButtonClicked(View view) {
        onClose();
    }

    /**
     * Does nothing while no expand activity exists. With forceOrientation "none" it either
     * restores rotation or locks the current one, depending on allowOrientationChange; with any
     * other value, such as "landscape", it locks to that forced value. It then reports the
     * activity's requested orientation as a string, along with whether a forced orientation is in
     * use.
     */
    @VisibleForTesting
    void changeOrientation() {
        NdaMraidActivity actv = mraidActivityBridge.getNdaMraidActivity();
        NdaMraidMediator attachedMediator = getAttachedMediator();
        if (actv != null) {
            if (mraidOrientation.getForceOrientation().equals("none")) {
                if (mraidOrientation.isAllowOrientationChange()) {
                    actv.restoreOrientation();
                } else {
                    actv.lockCurrentOrientation();
                }
            } else {
                actv.lockForceOrientation();
            }

            attachedMediator.executeSetCurrentAppOrientation(
                    parseOrientationString(actv.getRequestedOrientation()),
                    !mraidOrientation.getForceOrientation().equals("none"));
        }
    }

    /**
     * Asks the package manager about this app's own package, and returns true only for
     * PERMISSION_GRANTED.
     */
    @VisibleForTesting
    boolean checkPermission(@NonNull Context context, @NonNull String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes down the whole view setup; it is also reached through unload. Removing all children
     * from the container's parent also clears any siblings it has in adContainer.
     */
    public void destroy() {
        if (closableContainer != null) {
            closableContainer.removeAllViews();
            if (closableContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) closableContainer.getParent()).removeAllViews();
            }
            closableContainer = null;
        }

        // Both mediators are detached, so that no later report reaches either web view.
        mraidMediator.detachView();
        mraidTwoPartMediator.detachView();

        NdaMraidActivity actv = mraidActivityBridge.getNdaMraidActivity();
        // The expand activity is finished only when this controller started it; releasing the
        // bridge lets another ad expand afterwards.
        if (isExpanded && actv != null) {
            isExpanded = false;
            actv.detachAdView();
            actv.finish();
            mraidActivityBridge.release();
        }
    }

    /**
     * Every report goes through this choice, so after onClose detaches the two-part mediator, the
     * report of the DEFAULT state reaches the main web view.
     */
    @VisibleForTesting
    @NonNull
    NdaMraidMediator getAttachedMediator() {
        return mraidTwoPartMediator.isAttached() ? mraidTwoPartMediator : mraidMediator;
    }

    /**
     * Gets attached nda web view.
     *
     * @return the attached nda web view
     */
    public NdaWebViewBase getAttachedNdaWebView() {
        return mraidTwoPartMediator.isAttached() ? mraidTwoPartMediator.getMraidWebView()
                : mraidMediator.getMraidWebView();
    }

    /**
     * May return null after logging a warning; each caller stops at once in that case.
     */
    @VisibleForTesting
    View getAttachedView() {
        View view = mraidTwoPartMediator.isAttached()
                ? mraidTwoPartMediator.getAttachedView()
                : mraidMediator.getAttachedView();

        if (view == null) {
            GfpLogger.w(LOG_TAG, "there is no Attached Mraid View.");
        }

        return view;
    }

    @Override
    public boolean isTwoPartExpandAd() {
        return isTwoPart;
    }

    /**
     * Builds currentRect from the view's screen location and the given size; for example, a
     * location of (30, 200) with a size of 300 by 250 gives (30, 200, 330, 450). It then reports
     * the position and the size change in dips.
     */
    @VisibleForTesting
    void notifyCurrentPosition(View view, int width, int height) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        currentRect.set(location[0], location[1],
                location[0] + width, location[1] + height);

        getAttachedMediator().executeSetCurrentPosition(
                pixelsToIntDips(context, currentRect.left),
                pixelsToIntDips(context, currentRect.top),
                pixelsToIntDips(context, currentRect.width()),
                pixelsToIntDips(context, currentRect.height())
        );

        getAttachedMediator().executeNotifySizeChanged(
                pixelsToIntDips(context, currentRect.width()),
                pixelsToIntDips(context, currentRect.height())
        );
    }

    /**
     * Same measurement as notifyCurrentPosition, but it fills defaultRect and sends only the
     * default position, with no size-change event.
     */
    @VisibleForTesting
    void notifyDefaultPosition(View view, int width, int height) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        defaultRect.set(location[0], location[1],
                location[0] + width, location[1] + height);

        getAttachedMediator().executeSetDefaultPosition(
                pixelsToIntDips(context, defaultRect.left),
                pixelsToIntDips(context, defaultRect.top),
                pixelsToIntDips(context, defaultRect.width()),
                pixelsToIntDips(context, defaultRect.height())
        );
    }

    /**
     * Logs the message and forwards it to the ad together with the MRAID name of the command that
     * failed.
     */
    @Override
    public void notifyErrorEvent(String message, MraidCommand command) {
        NdaMraidMediator attachedMediator = getAttachedMediator();
        GfpLogger.w(LOG_TAG, message);
        attachedMediator.executeNotifyErrorEvent(message, command.getCommandName());
    }

    /**
     * Steps the state back one level: expanded or resized returns to default, default becomes
     * hidden, and loading or hidden produces an error event.
     */
    @Override
    public void onClose() {
        View view = getAttachedView();

        if (view == null) {
            return;
        }

        // The default size, with centre gravity, undoes both resize and a single-part expand,
        // since each of these replaced the view's layout params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                defaultRect.width(), defaultRect.height(), Gravity.CENTER);

        switch (mraidViewState) {
            case EXPANDED:
                // The orientation is reset while the two-part mediator may still be attached, so
                // the web view that was expanded receives it.
                getAttachedMediator().executeResetOrientationProperties();
                NdaMraidActivity actv = mraidActivityBridge.getNdaMraidActivity();
                if (actv != null) {
                    actv.detachAdView();
                    actv.finish();
                }

                // A two-part expand drops its own web view and container; a single-part expand
                // keeps the main view but shrinks it again and removes the close button.
                if (isTwoPart) {
                    mraidTwoPartMediator.detachView();
                    twoPartClosableContainer.removeAllViews();
                    twoPartClosableContainer = null;
                    isTwoPart = false;
                } else {
                    closableContainer.removeView(customCloseLayout);
                    view.setLayoutParams(layoutParams);
                }
                // onExpand cleared adContainer, so the main container is put back in the original
                // parent; the expand activity has already been told to detach the ad view.
                adContainer.addView(closableContainer,
                        new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));

                // Releasing the bridge makes isAttached false, which lets a later expand through
                // and makes onDestroyed skip a second close.
                mraidActivityBridge.release();
                isExpanded = false;

                updateSizeProperties(context);
                setViewState(DEFAULT);
                break;
            case RESIZED:
                closableContainer.removeView(customCloseLayout);
                view.setLayoutParams(layoutParams);

                updateSizeProperties(context);
                setViewState(DEFAULT);
                break;
            // Closing from the default state hides the ad instead of removing it from adContainer.
            case DEFAULT:
                closableContainer.removeAllViews();
                closableContainer.setVisibility(View.GONE);

                updateSizeProperties(context);
                setViewState(HIDDEN);
                break;
            default:
                notifyErrorEvent("Invalid view state to close.", CLOSE);
                break;
        }
    }

    /**
     * Any failure to build the intent or start the activity is reported back to the ad with the
     * exception's message.
     */
    @Override
    public void onCreateCalendarEvent(@NonNull Map<String, String> parameters) {
        try {
            Intent intent = new CalendarEvent((parameters)).generateIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            notifyErrorEvent("cannot create the calendar event, because of " + e.getMessage(), CREATE_CALENDAR_EVENT);
        }
    }

    /**
     * Checks are done in order: an existing two-part expand, a missing view, a wrong state,
     * interstitial placement, and another expanded ad. Each of these stops the expand before any
     * view is moved. The views are then prepared, and the activity is started last; the ad moves
     * into that activity later, in the listener's onCreated.
     */
    @Override
    public void onExpand(@Nullable String url) {
        if (isTwoPart) {
            return;
        }

        View view = getAttachedView();

        if (view == null) {
            return;
        }

        if (LOADING.equals(mraidViewState) || HIDDEN.equals(mraidViewState) || EXPANDED.equals(mraidViewState)) {
            notifyErrorEvent("Invalid view state to expand.", EXPAND);
            return;
        }

        if (INTERSTITIAL.equals(mraidPlacementType)) {
            notifyErrorEvent("Not allowed to expand from an interstitial Ad.", EXPAND);
            return;
        }

        if (mraidActivityBridge.isAttached()) {
            notifyErrorEvent("cannot expand the ad, because there is already expanded ad.", EXPAND);
            return;
        }

        // The listener is set before the activity starts, so that its onCreated can find this
        // controller's views.
        mraidActivityBridge.setMraidActivityEventListener(new InnerMraidActivityEventListener());
        mraidActivityBridge.attach();
        isExpanded = true;

        // A non-null url means a two-part expand with its own web view.
        isTwoPart = url != null;
        // The new web view gets the same page listener as the main one, and it loads the url
        // itself; its onPageLoaded later takes the two-part branch.
        if (isTwoPart) {
            NdaWebViewBase ndaWebViewBase = ndaWebViewDelegate.create(context);
            WebView webView = (WebView) ndaWebViewBase.getView();
            ndaWebViewBase.setNdaWebViewListener(ndaWebViewListener);
            mraidTwoPartMediator.attachView(ndaWebViewBase, true);
            webView.loadUrl(url);
            view = webView;
            twoPartClosableContainer = new FrameLayout(context);
            twoPartClosableContainer.addView(view);
        }

        // Emptying the original parent frees closableContainer, so onCreated can move it into the
        // activity in a single-part expand.
        adContainer.removeAllViews();

        FrameLayout extendedClosableContainer =
                isTwoPart ? twoPartClosableContainer : closableContainer;
        extendedClosableContainer.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // The expanded ad is given the max size, and onConfigurationChanged resizes it again when
        // that size changes.
        view.setLayoutParams(new FrameLayout.LayoutParams(maxRect.width(), maxRect.height()));

        CloseLayoutPosition closeLayoutPosition = CloseLayoutPosition.TOP_RIGHT;
        customCloseLayout.setGravity(closeLayoutPosition.getGravity());
        customCloseLayout.setVisibility(View.VISIBLE);
        if (customCloseLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) customCloseLayout.getParent()).removeView(customCloseLayout);
        }
        extendedClosableContainer.addView(customCloseLayout);

        try {
            Intent actvIntent = new Intent(context, NdaMraidActivity.class);
            actvIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(actvIntent);
        } catch (ActivityNotFoundException e) {
            notifyErrorEvent("Failed to start NdaMraidActivity.", EXPAND);
        }
    }

    /**
     * A "sms:" url opens a send screen. A "tel:" url opens the dialer only when CALL_PHONE is
     * granted; without it, the url falls through to ACTION_VIEW like any other scheme. Failures
     * are ignored and no error event is sent.
     */
    @Override
    public void onOpen(@NonNull String url) {
        try {
            Intent intent;

            if (url.startsWith("sms:")) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            } else if (url.startsWith("tel:") && checkPermission(context, "android.permission.CALL_PHONE")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) { }
    }

    /**
     * The main branch inserts closableContainer between the web view and its current parent, then
     * reports viewable, the sizes and the DEFAULT state before the ready event. If the view has no
     * parent, the state stays LOADING.
     */
    @Override
    public void onPageLoaded() {
        if (!isTwoPart) {
            mraidMediator.executeSetMraidEnvironment();
            mraidMediator.executeSetPlacementType(mraidPlacementType);
            setSupports(true, true, true, true, true);

            View attachedView = mraidMediator.getAttachedView();
            if (attachedView != null && attachedView.getParent() instanceof ViewGroup) {
                adContainer = (ViewGroup) attachedView.getParent();
                adContainer.removeAllViews();
                closableContainer.addView(attachedView);
                adContainer.addView(closableContainer);

                mraidMediator.executeSetIsViewable(true);
                updateSizeProperties(context);
                setViewState(DEFAULT);
                mraidMediator.executeNotifyReadyEvent();
            } else {
                GfpLogger.w(LOG_TAG, "Invalid status of the Ad View.");
            }
        } else {
            mraidTwoPartMediator.executeSetPlacementType(mraidPlacementType);
            setSupports(true, true, true, true, true);

            View attachedView = mraidTwoPartMediator.getAttachedView();
            if (attachedView != null) {
                updateSizeProperties(context);
                setViewState(EXPANDED);
                mraidTwoPartMediator.executeSetIsViewable(true);
                mraidTwoPartMediator.executeNotifyReadyEvent();
            }
        }
    }

    /**
     * URL-decodes the uri as UTF-8, so that escapes such as %2F become "/", and opens it with
     * ACTION_VIEW as "video/mp4". Malformed escapes make the decoder throw
     * IllegalArgumentException, which is reported as an invalid url.
     */
    @Override
    public void onPlayVideo(@NonNull String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(URLDecoder.decode(uri, "UTF-8")), "video/mp4");
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            notifyErrorEvent("cannot play the video, because of unsupported encoding.", PLAY_VIDEO);
        } catch (IllegalArgumentException e) {
            notifyErrorEvent("cannot play the video, because of invalid url.", PLAY_VIDEO);
        } catch (Exception e) {
            notifyErrorEvent("cannot play the video, because of " + e.getMessage(), PLAY_VIDEO);
        }
    }

    /**
     * Checks are done in order, and the screen-size check comes before the state check. Only the
     * width and height are applied: the view keeps centre gravity, so the converted offset
     * positions nothing.
     */
    @Override
    public void onResize(@NonNull Rect newRect, boolean allowOffscreen) {
        if (isTwoPart) {
            notifyErrorEvent("Cannot perform resize() in the extended state.", RESIZE);
            return;
        }

        // The command's rect holds the offset in left/top and the size in right/bottom.
        newRect.set(dipsToIntPixels(context, newRect.left),
                dipsToIntPixels(context, newRect.top),
                dipsToIntPixels(context, newRect.left) + dipsToIntPixels(context, newRect.right),
                dipsToIntPixels(context, newRect.top) + dipsToIntPixels(context, newRect.bottom));
        // For example, if one dip is 2 pixels, the input (10, 20, 300, 50) becomes (20, 40, 620,
        // 140), which is 600 by 100 pixels.
        View view = getAttachedView();
        if (view == null) {
            return;
        }

        if (newRect.width() > screenRect.width() || newRect.height() > screenRect.height()) {
            notifyErrorEvent("Resized Ad cannot be larger than the screen size.", RESIZE);
            return;
        }

        if (LOADING.equals(mraidViewState) || HIDDEN.equals(mraidViewState) || EXPANDED.equals(mraidViewState)) {
            notifyErrorEvent("Invalid view state to resize.", RESIZE);
            return;
        }

        if (INTERSTITIAL.equals(mraidPlacementType)) {
            notifyErrorEvent("Not allowed to resize from an interstitial Ad.", RESIZE);
            return;
        }

        if (!allowOffscreen && (newRect.width() > maxRect.width() || newRect.height() > maxRect.height())) {
            notifyErrorEvent("when 'allowOfScreen' is false, the size of the resize ad cannot be larger than the max size.", RESIZE);
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                newRect.width(), newRect.height(), Gravity.CENTER);

        // A second resize only changes the size, because the close button is already inside; a
        // first resize from DEFAULT also adds the button.
        switch (mraidViewState) {
            case RESIZED:
                view.setLayoutParams(layoutParams);

                CloseLayoutPosition closeLayoutPosition = CloseLayoutPosition.TOP_RIGHT;
                customCloseLayout.setGravity(closeLayoutPosition.getGravity());
                break;
            case DEFAULT:
                view.setLayoutParams(layoutParams);

                CloseLayoutPosition closeLayoutPosition2 = CloseLayoutPosition.TOP_RIGHT;
                customCloseLayout.setGravity(closeLayoutPosition2.getGravity());
                closableContainer.addView(customCloseLayout);
                break;
            // States other than DEFAULT and RESIZED were already rejected by the checks above.
            default:
                notifyErrorEvent("Invalid view state to resize.", RESIZE);
                return;
        }

        updateSizeProperties(context);
        setViewState(RESIZED);
    }

    /**
     * The new properties take effect at once only while expanded; otherwise the listener's
     * onCreated applies them through changeOrientation when the ad next expands.
     */
    @Override
    public void onSetOrientationProperties(
            boolean allowOrientationChange,
            @NonNull String forceOrientation) {

        mraidOrientation.setAllowOrientationChange(allowOrientationChange);
        mraidOrientation.setForceOrientation(forceOrientation);

        if (EXPANDED.equals(mraidViewState)) {
            changeOrientation();
        }
    }

    @Override
    public void onStorePicture(@NonNull String imgUrl) {
        if (!checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            notifyErrorEvent("'WRITE_EXTERNAL_STORAGE' permission is needed to save the picture.", STORE_PICTURE);
            return;
        }

        String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);

        File file = new File(Environment.getExternalStorageDirectory(), "/Download");
        if (!file.exists()) {
            file.mkdir();
        }

        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        try {
            Uri uri = Uri.parse(imgUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setTitle(fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir("/Download", fileName);

            downloadManager.enqueue(request);
        } catch (IllegalArgumentException e) {
            notifyErrorEvent("cannot store a picture, only HTTP/HTTPS URI is supported.", STORE_PICTURE);
        } catch (IllegalStateException e) {
            notifyErrorEvent("cannot store a picture, because " + e.getMessage(), STORE_PICTURE);
        } catch (Exception e) {
            notifyErrorEvent("cannot store a picture, failed to parse url.", STORE_PICTURE);
        }
    }

    /**
     * The view is hidden first, so it is not seen while destroy removes the containers.
     */
    @Override
    public void unload() {
        View view = getAttachedView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        destroy();
    }

    /**
     * Only landscape and portrait map to their own names; nosensor and every other constant, such
     * as reverse or sensor variants, map to "none".
     */
    @VisibleForTesting
    String parseOrientationString(int orientation) {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return "landscape";

            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return "portrait";

            case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR:
                return "none";
        }

        return "none";
    }

    /**
     * Sent to whichever mediator is attached; both callers in onPageLoaded pass true for every
     * feature.
     */
    @VisibleForTesting
    void setSupports(
            boolean sms,
            boolean tel,
            boolean calendar,
            boolean storePicture,
            boolean inlineVideo) {

        getAttachedMediator().executeSetSupports(
                sms,
                tel,
                calendar,
                storePicture,
                inlineVideo);
    }

    /**
     * After the constructor, this is the only place that changes mraidViewState, so the stored
     * state and the state reported to the ad change together.
     */
    @VisibleForTesting
    void setViewState(String viewState) {
        mraidViewState = viewState;
        getAttachedMediator().executeNotifyStateChanged(viewState);
    }

    /**
     * Positive layout-param sizes are used at once. WRAP_CONTENT and MATCH_PARENT are negative, so
     * in those cases the measured size is read on the next pre-draw instead. Null layout params
     * are not handled.
     */
    @VisibleForTesting
    void updateCurrentPosition() {
        View view = getAttachedView();
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp.width > 0 && lp.height > 0) {
                if (!checkDefaultPosition) {
                    checkDefaultPosition = true;
                    notifyDefaultPosition(view, lp.width, lp.height);
                }
                notifyCurrentPosition(view, lp.width, lp.height);
                return;
            }

            // Size is not known yet, so wait for the next layout pass.
            view.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        private void postDefaultPosition(View view, int width, int height) {
                            notifyDefaultPosition(view, width, height);
                        }

                        private void postCurrentPosition(View view, int width, int height) {
                            notifyCurrentPosition(view, width, height);
                        }

                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself, so it reports a single measurement and
                            // is not called on every frame.
                            view.getViewTreeObserver().removeOnPreDrawListener(this);

                            int width = view.getWidth();
                            int height = view.getHeight();

                            if (!checkDefaultPosition) {
                                checkDefaultPosition = true;
                                handler.post(() -> postDefaultPosition(view, width, height));
                            }

                            handler.post(() -> postCurrentPosition(view, width, height));
                            return true;
                        }
                    });
        }
    }

    /**
     * Stores the measured max size at the origin in pixels and reports it in dips.
     */
    @VisibleForTesting
    void updateMaxSize(@NonNull Context context) {
        int[] size = measureScreenSize(context, true);
        int width = size[0];
        int height = size[1];
        maxRect.set(0, 0, width, height);
        getAttachedMediator().executeSetMaxSize(pixelsToIntDips(context, maxRect.width()),
                pixelsToIntDips(context, maxRect.height()));
    }

    /**
     * Stores the measured screen size at the origin in pixels and reports it in dips.
     */
    @VisibleForTesting
    void updateScreenSize(@NonNull Context context) {
        int[] size = measureScreenSize(context, false);
        int width = size[0];
        int height = size[1];
        screenRect.set(0, 0, width, height);
        getAttachedMediator().executeSetScreenSize(pixelsToIntDips(context, screenRect.width()),
                pixelsToIntDips(context, screenRect.height()));
    }

    /**
     * Screen size, then max size, then position, matching the order in which
     * onConfigurationChanged refreshes them.
     */
    @VisibleForTesting
    void updateSizeProperties(@NonNull Context context) {
        updateScreenSize(context);
        updateMaxSize(context);
        updateCurrentPosition();
    }

    /**
     * Receives lifecycle events from NdaMraidActivity during an expand.
     */
    private class InnerMraidActivityEventListener implements NdaMraidActivity.EventListener {
        /**
         * Acts only when the max size has changed; for example, a rotation that turns 1080 by 1920
         * into 1920 by 1080 refreshes both sizes and gives the expanded view the new max size.
         */
        @Override
        public void onConfigurationChanged() {
            NdaMraidActivity actv = mraidActivityBridge.getNdaMraidActivity();
            if (actv == null) {
                return;
            }

            int[] size = measureScreenSize(actv, true);
            if (maxRect.width() != size[0] || maxRect.height() != size[1]) {
                updateScreenSize(actv);
                updateMaxSize(actv);
                View view = getAttachedView();
                if (view != null) {
                    view.setLayoutParams(new FrameLayout.LayoutParams(maxRect.width(), maxRect.height()));
                }
                updateCurrentPosition();
            }
        }

        /**
         * Moves the ad view's container out of its current parent and into the activity; in a
         * single-part expand this is closableContainer, and in a two-part expand it is
         * twoPartClosableContainer. It then applies orientation, sizes and the EXPANDED state. The
         * cast assumes that onPageLoaded or onExpand already put the view inside a container.
         */
        @Override
        public void onCreated() {
            NdaMraidActivity actv = mraidActivityBridge.getNdaMraidActivity();
            View view = getAttachedView();

            if (actv != null && view != null) {
                ViewGroup adViewGroup = (ViewGroup) view.getParent();

                if (adViewGroup.getParent() != null) {
                    ((ViewGroup) adViewGroup.getParent()).removeView(adViewGroup);
                }
                actv.attachAdView(adViewGroup, mraidOrientation);

                changeOrientation();
                updateSizeProperties(actv);
                setViewState(EXPANDED);
            }
        }

        /**
         * A close through onClose releases the bridge before this runs, so this closes the ad only
         * when the activity was destroyed in some other way.
         */
        @Override
        public void onDestroyed() {
            if (mraidActivityBridge.isAttached()) {
                onClose();
            }
        }
    }
}
