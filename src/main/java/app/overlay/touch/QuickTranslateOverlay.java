/*
 * Floating overlay window shown either expanded, with a resizable content frame, or minimized to a
 * small draggable icon. The constructor sizes the content from saved or screen-derived values,
 * wires the icon and corner listeners, and adds three windows: a hidden close target at the
 * bottom, a full-screen touch catcher, and the overlay. onTouchEvent drags the window and snaps it
 * onto the close target when near it. On release it either calls onCloseZone or saves the
 * position. minimize and maximize switch the visible parts and the window flags together through
 * setMinimize.
 */
package app.overlay.touch;

import app.chat.util.AppUtils;
import app.text.StringUtils;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvetra.libs.entry.AdEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.overlay.OverlayService;

import java.util.ArrayList;

public abstract  class QuickTranslateOverlay extends FrameLayout {
    /**
     * The inflated layout must contain frmContent, icon_small_overlay and icon_conner, whose
     * lookups are not null-checked.
     */
    public final int layoutResId;

    /**
     * x and y change while dragging and are pushed to the window manager with updateViewLayout.
     */
    public WindowManager.LayoutParams windowParams;
    public FrameLayout touchCatcher;


    /**
     * Set while a drag holds the window over the close target; read on release, then cleared, and
     * used so vibration fires only on entry.
     */
    public boolean inCloseZone = false;
    public FrameLayout closeContainer;
    public ImageView closeIcon;
    /**
     * Close icon size (70 dp) and minimized window size (50 dp) in pixels; they set the close zone
     * bounds and the snap position.
     */
    public int iconSize;
    public int minimizedSize;



    /**
     * Read from the MY_REF preferences, defaulting to 320, 320 and 32 when absent.
     */
    public int screenWidth, screenHeight, statusBarHeight;
    public OverlayService service;
    public int quickWidth, quickHeight;
    public boolean expanded = false;

    /**
     * Largest content size, reset by updateScreenSize for the orientation; the resize listener
     * rejects anything above it.
     */
    public int maxWidth = 320, maxHeight = 320;
    /**
     * Icon screen position at press, written and read by OverlayIconTouchListener to tell a tap
     * from a drag.
     */
    public float downX = 0, downY = 0;
    public int minWidth, minHeight;

    public FrameLayout contentFrame;





    public OverlayService getService() {
        return (OverlayService) getContext();
    }

    /**
     * Called when a drag is released over the close target; the subclass decides what closing
     * does.
     */
    public abstract void onCloseZone();

    public QuickTranslateOverlay(OverlayService context, int layoutResId) {
        super(context);
        screenWidth = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("SCREEN_WIDTH",320);
        screenHeight = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("SCREEN_HEIGHT",320);
        statusBarHeight = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("STATUS_BAR_HEIGHT",32);
        this.layoutResId = layoutResId;
        minWidth = (int) getResources().getDimension(R.dimen.quick_translate_width_min);
        minHeight = (int) getResources().getDimension(R.dimen.quick_translate_height_min);
        this.iconSize = AppUtils.dpToPx(70,getContext());
        this.minimizedSize =AppUtils.dpToPx(50,getContext());


        // Size saved by a previous resize; 0 means none was saved, which triggers the default
        // below.
        quickWidth = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("QUICK_WIDTH",0);
        quickHeight = context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).getInt("QUICK_HEIGHT",0);
        if (quickWidth <= 0 || quickHeight <= 0) {
            final ArrayList<AdEntry> items = AppUtils.adEntries;
            String screenSize = context.getString(R.string.screen_size);
            // Case 2 applies when the screen_size resource is none of the three named values.
            int checkedItem = 2;//normal
            if (screenSize.equals("small")) {
                checkedItem = 1;
            } else if (screenSize.equals("large")) {
                checkedItem = 3;
            } else if (screenSize.equals("xlarge")) {
                checkedItem = 4;
            }

            // Size is a share of the shorter screen side; e.g. 1080 by 2280 at normal gives 1080 *
            // 9 / 10 = 972 for both width and height.
            int smallSize = Math.min(screenWidth, screenHeight);
            if (checkedItem == 1) {//small
                quickWidth = smallSize;
            } else if (checkedItem == 2) {//normal
                quickWidth = smallSize * 9 / 10;
            } else {//large, xlarge
                quickWidth = smallSize * 3 / 4;
            }
            // A zero shorter side would give zero, so 320 is used instead.
            if (quickWidth == 0) quickWidth = 320;
            quickHeight = quickWidth;
        }

        //update maxWidth,maxHeight before sizing the content
        updateScreenSize(context.getResources().getConfiguration());

        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, this);


        // Must be found before setContentSize, which does nothing while contentFrame is null.
        this.contentFrame = findViewById(R.id.frmContent);
        setContentSize(quickWidth, quickHeight);

        View icon = findViewById(R.id.icon_small_overlay);
        icon.setOnTouchListener(new OverlayIconTouchListener(this));

        View resizeIcon = findViewById(R.id.icon_conner);
        ResizeTouchListener resizeListener = new ResizeTouchListener(this);
        resizeIcon.setOnTouchListener(resizeListener);

        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for touches beyond the window, which
        // onTouchEvent turns into minimize.
        windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );
        // TYPE_PHONE is not accepted for app overlays from Android O on, so the overlay type
        // replaces it; the same check repeats for the other two windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // Lets touches outside the overlay's bounds reach the windows behind it.
        windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.x = app.util.AppUtils.getQuickX(getContext());
        windowParams.y = app.util.AppUtils.getQuickY(getContext());
        // With TOP|START, x and y are offsets from the top-left corner, matching the raw
        // coordinates used while dragging.
        windowParams.gravity = Gravity.TOP | Gravity.START;

        closeContainer = new FrameLayout(getContext());

        WindowManager.LayoutParams closePar = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            closePar.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        closePar.gravity = Gravity.BOTTOM;
        int paddingPx = AppUtils.dpToPx(15,getContext());
        closeIcon = new ImageView(getContext());
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(iconSize, iconSize);
        closeLp.gravity = Gravity.CENTER;
        closeIcon.setLayoutParams(closeLp);
        closeIcon.setBackgroundResource(R.drawable.bg_gradient_circle);
        closeIcon.setImageResource(R.drawable.close_cir);
        closeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeIcon.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        closeContainer.addView(closeIcon);
        // Hidden until a drag of the minimized icon begins.
        closeContainer.setVisibility(GONE);
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .addView(closeContainer,closePar);

        // full-screen layer that consumes touches behind the overlay
        touchCatcher = new FrameLayout(getContext());

        touchCatcher.setOnTouchListener(new BlockTouchListener(this));
        WindowManager.LayoutParams par = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            par.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .addView(touchCatcher,par);
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .addView(this, windowParams);
    }

    public boolean minimize() {
        // Returns false without changes when already minimized, so repeated outside touches do
        // nothing.
        if (contentFrame.getVisibility() != VISIBLE) return false;

        setMinimize(true);
        contentFrame.setVisibility(GONE);
        findViewById(R.id.icon_small_overlay).setVisibility(VISIBLE);

        // The catcher is hidden so it stops taking touches while only the icon shows.
        touchCatcher.setVisibility(GONE);
        return true;
    }


    public abstract void animateOpen(int delay);


    /** Sets the content frame size, enlarging values below the minimum. */
    public final void setContentSize(int width, int height) {
        if (contentFrame == null) {
            return;
        }
        // Too-small values jump above the minimum rather than being clamped; e.g. minWidth 300 and
        // width 250 give 520, and a short height becomes minHeight + 120.
        width = width < minWidth ? minWidth + 220 : width;
        height = height < minHeight ? minHeight + 100 + 20 : height;
        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) contentFrame.getLayoutParams();
        lp.width = width;
        lp.height = height;
        this.contentFrame.setLayoutParams(lp);
    }

    public void maximize() {//touch expand icon
        contentFrame.setVisibility(VISIBLE);
        findViewById(R.id.icon_small_overlay).setVisibility(View.GONE);


        touchCatcher.setVisibility(VISIBLE);
        setMinimize(false);

    }


    /**
     * Update maxWidth,maxHeight related to orientation,statusBarHeight
     */
    public final void updateScreenSize(Configuration newConfig) {
        // E.g. 1080 by 2280 with a 60-pixel status bar gives 1080 by 2220 in portrait and 2280 by
        // 1020 in landscape; other orientation values leave the limits unchanged.
        int width = Math.max(screenHeight, screenWidth);
        int height = Math.min(screenHeight, screenWidth) ;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxWidth = width;
            maxHeight = height - statusBarHeight;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxWidth = height;
            maxHeight = width - statusBarHeight;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateScreenSize(newConfig);
        // Collapsed overlays return to the minimum size capped by the new limits; expanded ones
        // take the full limits.
        int width = minWidth, height = minHeight;
        if (expanded) {
            width = maxWidth;
            height = maxHeight;
        } else {
            width = Math.min(width, maxWidth);
            height = Math.min(height, maxHeight);
        }
        setContentSize(width, height);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Resize state written by ResizeTouchListener: finger travel, start point, and content size at
     * press.
     */
    public int deltaX, deltaY;
    public int touchStartX, touchStartY;
    public int viewWidth, viewHeight;




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            minimize();
            return true;

        }

        int xi = (int) event.getRawX();
        int yi = (int) event.getRawY();

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The finger-to-origin offset keeps the window from jumping its corner under the
            // finger.
            dragOffsetX = xi - windowParams.x;
            dragOffsetY = yi - windowParams.y;
            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {

            // Releasing over the target hands off to the subclass; any other release hides the
            // target and saves the position in MY_REF as QUICK_X and QUICK_Y.
            if (inCloseZone) {

                onCloseZone();
            } else {
                closeContainer.setVisibility(GONE);

                Context context = getContext();

                int quickX=windowParams.x ;
                int quickY= windowParams.y;
                if(context != null){
                    StringUtils.putInt(context,"MY_REF",Context.MODE_PRIVATE,"QUICK_X", quickX);
                }
                context = getContext();
                if(context != null){
                    StringUtils.putInt(context,"MY_REF",Context.MODE_PRIVATE,"QUICK_Y", quickY);
                }
            }
            inCloseZone = false;

            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // E.g. press offset (40,30) with the finger at (500,900) gives origin (460,870).
            int newX = xi - dragOffsetX;
            int newY = yi - dragOffsetY;

            // move the window only when the pointer moved far enough
            if (Math.abs(newX - windowParams.x) >= 3 ||
                    Math.abs(newY - windowParams.y) >= 3) {
                windowParams.x = newX;
                windowParams.y = newY;

                try {
                    WindowManager wm = (WindowManager)
                            getContext().getSystemService(Context.WINDOW_SERVICE);

                    wm.updateViewLayout(this, windowParams);

                } catch (Exception ignored) {
                }
            }

            // The close target appears only while a minimized window is dragged.
            if (contentFrame.getVisibility() == GONE) {
                closeContainer.setVisibility(VISIBLE);
            }

            // The stored screen sizes may be in either order, so they are arranged to match the
            // current orientation.
            int curWidth = screenWidth, curHeight = screenHeight;
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                curWidth = Math.max(screenWidth, screenHeight);
                curHeight = Math.min(screenWidth, screenHeight);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                curWidth = Math.min(screenWidth, screenHeight);
                curHeight = Math.max(screenWidth, screenHeight);
            }
            // Zone: y below curHeight - 1.7 * iconSize, and x from the center minus 1.3 * iconSize
            // to the center plus half an icon; e.g. iconSize 210 on 1080 by 2280 portrait gives y
            // above 1923 and x between 267 and 645.
            float dropThreshold = curHeight - iconSize * 1.7f;
            double dropBoxHalfWidth = iconSize * 1.3;

            boolean inY = windowParams.y > dropThreshold;

            double screenHalf = curWidth / 2;
            boolean inX =
                    windowParams.x > screenHalf - dropBoxHalfWidth &&
                            windowParams.x < curWidth / 2 + iconSize / 2;

            if (inY && inX) {
                if (closeIcon != null) {
                    int[] location = new int[2];
                    closeIcon.getLocationOnScreen(location);
                    // Converts the close icon's top to window coordinates by removing the status
                    // bar height.
                    int yOnScreen = location[1] - statusBarHeight;

                    // Centers the smaller window on the icon; e.g. 210 and 150 give a 30-pixel
                    // offset.
                    windowParams.y =
                            yOnScreen + (iconSize - minimizedSize) / 2;
                    windowParams.x =
                            curWidth / 2 - minimizedSize / 2;

                    try {
                        WindowManager wm = (WindowManager)
                                getContext().getSystemService(Context.WINDOW_SERVICE);

                        wm.updateViewLayout(this, windowParams);

                    } catch (Exception ignored) {
                    }


                }

                // Vibrates 70 ms only on the move that enters the zone, not on each move within
                // it.
                if (!inCloseZone) {
                    try {
                        Vibrator vibrator =
                                (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                        if (vibrator != null) {
                            vibrator.vibrate(70);
                        }

                    } catch (Exception ignored) {
                    }
                }
                inCloseZone = true;
            } else {
                inCloseZone = false;
            }

            return true;
        }
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true;

    }


    public int dragOffsetX, dragOffsetY;

    public void setMinimize(boolean minimize) {
        if (minimize) {

            int quickX=app.util.AppUtils.getQuickX(getContext());
            int quickY=app.util.AppUtils.getQuickY(getContext());
            if(quickX == windowParams.x && quickY == windowParams.y){


                windowParams.x=app.util.AppUtils.getQuickX(getContext());
                windowParams.y=app.util.AppUtils.getQuickY(getContext());
            }
            // Minimized, the window is not focusable, so key input stays with the app behind.
            windowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            // The flags are rebuilt from scratch, which drops FLAG_NOT_FOCUSABLE.
            windowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

            windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; //allow focus on edit text
        }
        try {
            WindowManager wm = (WindowManager)
                    getContext().getSystemService(Context.WINDOW_SERVICE);

            wm.updateViewLayout(this, windowParams);

        } catch (Exception ignored) {
        }

    }
}
