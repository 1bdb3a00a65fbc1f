package com.tidee.ironservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Drives the app the way the platform would on Robolectric: starts an activity, lets its handlers,
 * threads and tasks run, and starts each activity it launches in turn, pausing the one below.
 */
public final class AppFlow {
    private AppFlow() {
    }

    /**
     * Starts the activity with its intent and follows the screens it opens until one stays. A screen
     * that finishes hands its result back to the one that opened it. Each name in taps is the id of
     * a view that the user taps, in order, once a screen (or the dialog over it) that holds it stays;
     * "Screen:id" waits for that screen, "id=text" types the text into that view, and "back" presses
     * Back. A web view's pages are fetched as a web view would (browse).
     */
    public static Activity launch(Intent intent, long timeoutMillis, String... taps) throws Exception {
        Deque<Activity> screens = new ArrayDeque<>();
        Deque<Intent> intents = new ArrayDeque<>();
        Deque<String> toTap = new ArrayDeque<>(Arrays.asList(taps));
        screens.push(start(intent));
        intents.push(intent);
        long end = System.currentTimeMillis() + timeoutMillis;
        // A screen stays once nothing happens for 8 s (the app waits up to 5 s on some answers).
        long lastEvent = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastEvent < 8000) {
            settle(100);
            Activity current = screens.peek();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The screen below pauses while the new one is in front, and resumes once it is back.
                controllers.get(current).pause();
                screens.push(start(next));
                intents.push(next);
                lastEvent = System.currentTimeMillis();
            } else if (current.isFinishing() && screens.size() > 1) {
                screens.pop();
                Intent started = intents.pop();
                shadowOf(screens.peek()).receiveResult(started, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                if (!screens.peek().isFinishing()) {
                    controllers.get(screens.peek()).resume();
                }
                lastEvent = System.currentTimeMillis();
            } else if (browse(current)) {
                lastEvent = System.currentTimeMillis();
            } else if (!toTap.isEmpty() && tap(current, toTap.peek())) {
                toTap.pop();
                lastEvent = System.currentTimeMillis();
            }
        }
        return screens.peek();
    }

    private static boolean tap(Activity screen, String idName) {
        int at = idName.indexOf(':');
        if (at > 0) {
            if (!screen.getClass().getSimpleName().equals(idName.substring(0, at))) {
                return false;
            }
            idName = idName.substring(at + 1);
        }
        if (idName.equals("back")) {
            screen.onBackPressed();
            return true;
        }
        int eq = idName.indexOf('=');
        String text = eq > 0 ? idName.substring(eq + 1) : null;
        idName = eq > 0 ? idName.substring(0, eq) : idName;
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        id = id != 0 ? id : screen.getResources().getIdentifier(idName, "id", "android");
        View view = id == 0 ? null : screen.getWindow().getDecorView().findViewById(id);
        // A dialog over the screen holds its own views (an alert's buttons are android:id/button1…).
        Dialog dialog = ShadowDialog.getLatestDialog();
        if ((view == null || !view.isShown()) && id != 0 && dialog != null && dialog.isShowing()) {
            view = dialog.getWindow().getDecorView().findViewById(id);
        }
        if (view == null || !view.isShown()) {
            return false;
        }
        if (text != null) {
            // The user taps into the field first, which takes the focus from the one before
            // (Robolectric's Activity.getCurrentFocus answers what the flow sets).
            view.requestFocus();
            shadowOf(screen).setCurrentFocus(view);
            ((TextView) view).setText(text);
            return true;
        }
        // A tap is made once, whether or not a listener took it (a check box toggles by itself).
        view.performClick();
        return true;
    }

    /**
     * Robolectric's WebView loads nothing: the flow fetches each new page of the screen's web view
     * and hands a redirect to the page's WebViewClient, as a web view does (one it doesn't take is
     * loaded next).
     */
    private static boolean browse(Activity screen) throws IOException {
        WebView web = webView(screen.getWindow().getDecorView());
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith("http") || url.equals(pages.put(web, url))) {
            return false;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
        connection.disconnect();
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (location != null && (client == null || !client.shouldOverrideUrlLoading(web, location))) {
            web.loadUrl(location);
        }
        return true;
    }

    private static final Map<WebView, String> pages = new WeakHashMap<>();

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Runs the main looper for the given time while other threads get real time to work. */
    public static void settle(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** Settles until the condition holds, failing after the timeout. */
    public static void await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            settle(100);
        }
    }
}
