package com.tidee.ironservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
     * a view that the user taps, in order, once a screen that holds it stays; "Screen:id" waits for
     * that screen, "id=text" types the text into that view, "enter" presses the keyboard's action
     * key in the view typed into last, "relaunch" starts the first screen again, "@text" taps the view that shows that text (scrolling the
     * topmost list down to find it; "@text#n" the n-th of them), "back" presses Back, "menu" opens the toolbar's overflow, "end" scrolls the topmost list to its end, and "wait" lets the screen work a few
     * seconds. A dialog open over the screen takes the taps until it closes (an alert's buttons are
     * button1, button2…); a view in a list row that has no click of its own taps the row. A web
     * view's pages are fetched as a web view would (browse). The services the app starts run, and
     * their windows (an overlay) are over the screen: "Service:id" or "Service:wait" waits for one.
     * Each tap waits up to the timeout after the one before it; a tap that could not be made fails the launch.
     */
    public static Activity launch(Intent intent, long timeoutMillis, String... taps) throws Exception {
        Deque<Activity> screens = new ArrayDeque<>();
        Deque<Intent> intents = new ArrayDeque<>();
        Deque<String> toTap = new ArrayDeque<>(Arrays.asList(taps));
        screens.push(start(intent));
        intents.push(intent);
        // Each tap waits for its view up to the timeout after the tap before it; once all are made, a screen
        // stays when nothing happens for 8 s (the app waits up to 5 s on some answers).
        long lastTap = System.currentTimeMillis();
        long lastEvent = lastTap;
        while (System.currentTimeMillis() - lastTap < timeoutMillis && (!toTap.isEmpty() || System.currentTimeMillis() - lastEvent < 8000)) {
            settle(100);
            Activity current = screens.peek();
            // A screen that recreated itself (a new theme) goes on as the instance its controller made anew.
            ActivityController<? extends Activity> controller = controllers.get(current);
            if (controller.get() != current) {
                screens.pop();
                screens.push(current = controller.get());
                controllers.put(current, controller);
            }
            if (runServices()) {
                lastEvent = System.currentTimeMillis();
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            // An intent by action goes to the app's screen that declares it.
            ResolveInfo declared = next == null || next.getComponent() != null ? null : current.getPackageManager().resolveActivity(next, 0);
            // The screen's own intent stays as it was started, so that its result finds it.
            Intent target = declared == null ? next : new Intent(next).setClassName(declared.activityInfo.packageName, declared.activityInfo.name);
            if (next != null && target.getComponent() != null) {
                // The screen below pauses while the new one is in front, and resumes once it is back.
                controllers.get(current).pause();
                screens.push(start(target));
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
            } else if ("relaunch".equals(toTap.peek())) {
                // The user starts the app again from its launcher: its first screen comes anew.
                toTap.pop();
                controllers.get(current).pause();
                screens.push(start(intent));
                intents.push(intent);
                lastTap = lastEvent = System.currentTimeMillis();
            } else if ("wait".equals(toTap.peek()) || toTap.peek() != null && toTap.peek().endsWith(":wait")
                    && onScreen(current, toTap.peek().substring(0, toTap.peek().indexOf(':')))) {
                // A user reads the screen a moment before the next tap, and its work goes on.
                settle(4000);
                toTap.pop();
                lastTap = lastEvent = System.currentTimeMillis();
            } else if (!toTap.isEmpty() && tap(current, toTap.peek())) {
                toTap.pop();
                lastTap = lastEvent = System.currentTimeMillis();
            }
        }
        if (!toTap.isEmpty()) {
            throw new AssertionError("tap " + toTap.peek() + " could not be made on " + screens.peek().getClass().getSimpleName()
                    + " in " + timeoutMillis + " ms");
        }
        return screens.peek();
    }

    /** The view typed into last, which "enter" acts on. */
    private static TextView typed;

    /** One tap of launch's taps on the screen, now; false when its view isn't there (yet). */
    public static boolean tap(Activity screen, String idName) {
        int at = idName.indexOf(':');
        if (at > 0) {
            if (!onScreen(screen, idName.substring(0, at))) {
                return false;
            }
            idName = idName.substring(at + 1);
        }
        if (idName.equals("back")) {
            screen.onBackPressed();
            return true;
        }
        if (idName.equals("menu")) {
            screen.openOptionsMenu();
            return true;
        }
        if (idName.equals("end")) {
            // The user scrolls the topmost list down to its end (a list at its end stays).
            View list = topmostList(screen);
            for (int page = 0; list != null && list.canScrollVertically(1) && page < 100; page++) {
                scrollDown(list, list.getHeight());
                shadowOf(Looper.getMainLooper()).idle();
            }
            return true;
        }
        if (idName.equals("enter")) {
            if (typed == null || !typed.isShown()) {
                return false;
            }
            typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
            return true;
        }
        if (idName.startsWith("@")) {
            return tapText(screen, idName.substring(1));
        }
        int eq = idName.indexOf('=');
        String text = eq > 0 ? idName.substring(eq + 1) : null;
        idName = eq > 0 ? idName.substring(0, eq) : idName;
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        id = id != 0 ? id : screen.getResources().getIdentifier(idName, "id", "android");
        View view = null;
        for (View root : id == 0 ? new ArrayList<View>() : touchable(screen)) {
            View found = root.findViewById(id);
            if (view == null && found != null && found.isShown()) {
                view = found;
            }
        }
        if (view == null) {
            return false;
        }
        if (text != null) {
            // The user taps into the field first, which takes the focus from the one before
            // (Robolectric's Activity.getCurrentFocus answers what the flow sets).
            view.requestFocus();
            shadowOf(screen).setCurrentFocus(view);
            typed = (TextView) view;
            typed.setText(text);
            return true;
        }
        if (view.performClick()) {
            return true;
        }
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                return position != AdapterView.INVALID_POSITION && list.performItemClick(
                        list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
            }
        }
        // A view without click listeners (a check box that toggles itself) has taken the tap too.
        return !view.hasOnClickListeners();
    }

    /** Whether the screen, or a running service whose windows are over it (an overlay), has that name. */
    private static boolean onScreen(Activity screen, String name) {
        return screen.getClass().getSimpleName().equals(name)
                || services.keySet().stream().anyMatch(service -> service.getClass().getSimpleName().equals(name));
    }

    /** The views showing the text that a tap passes over before the one it taps ("@text#n"). */
    private static int skip;

    /** Taps the clickable view that holds the shown text; else scrolls the topmost list down half a page. */
    private static boolean tapText(Activity screen, String text) {
        // "@text#n" taps the n-th view showing the text (where two rows show the same one).
        Matcher nth = Pattern.compile("(.+)#(\\d+)").matcher(text);
        skip = nth.matches() ? Integer.parseInt(nth.group(2)) - 1 : 0;
        text = nth.matches() ? nth.group(1) : text;
        for (View root : touchable(screen)) {
            if (tapText(root, text)) {
                return true;
            }
        }
        View list = topmostList(screen);
        if (list != null) {
            scrollDown(list, list.getHeight() / 2);
        }
        return false;
    }

    /** The topmost list that a tap reaches and that can scroll further down, or null. */
    private static View topmostList(Activity screen) {
        for (View root : touchable(screen)) {
            View list = findScrollable(root);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static void scrollDown(View list, int by) {
        if (list instanceof AbsListView) {
            ((AbsListView) list).scrollListBy(by);
        } else {
            list.scrollBy(0, by);
        }
    }

    /** Clicks the first shown text view with the text that sits in something clickable: a list's item or a clickable view. */
    private static boolean tapText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) && skip-- <= 0) {
            for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
                if (target.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    if (list.performItemClick(target, position, list.getItemIdAtPosition(position))) {
                        return true;
                    }
                }
                // A row that takes its own clicks (the list has no item click) gets the tap.
                if (target.isClickable()) {
                    return target.performClick();
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View findScrollable(View view) {
        if (view.isShown() && view.canScrollVertically(1)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findScrollable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The windows of the screen, topmost first: its dialogs and popups, then the screen itself. */
    private static List<View> windows(Activity screen) {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            Context owner = root == null ? null : root.getContext();
            while (owner instanceof ContextWrapper && owner != screen && !(owner instanceof Service)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A service's windows (an overlay over other apps) are over every screen.
            if ((owner == screen || owner instanceof Service) && root != screen.getWindow().getDecorView() && root.isShown()) {
                roots.add(0, root);
            }
        }
        roots.add(screen.getWindow().getDecorView());
        return roots;
    }

    /**
     * The windows that a tap reaches, topmost first: none below a dialog, which holds the taps while it
     * shows (a progress dialog over the screen, say).
     */
    private static List<View> touchable(Activity screen) {
        List<View> roots = windows(screen);
        for (int i = 0; i < roots.size(); i++) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) roots.get(i).getLayoutParams();
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION && (params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                return roots.subList(0, i + 1);
            }
        }
        return roots;
    }

    /**
     * Robolectric's WebView loads nothing: the flow fetches each new page of the screen's web view
     * and hands a redirect to the page's WebViewClient, as a web view does (one it doesn't take is
     * loaded next).
     */
    private static boolean browse(Activity screen) throws IOException {
        // HTML handed to a web view with its base URL loads as on a device: its client hears the page start, and
        // the page finish half a second later.
        boolean shown = false;
        for (View root : windows(screen)) {
            for (WebView web : webViews(root, new ArrayList<>())) {
                ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (data != null && client != null && loads.put(web, data) != data) {
                    client.onPageStarted(web, data.baseUrl, null);
                    started.put(data, SystemClock.uptimeMillis());
                    shown = true;
                } else if (data != null && client != null && started.containsKey(data) && SystemClock.uptimeMillis() - started.get(data) >= 500) {
                    started.remove(data);
                    client.onPageFinished(web, data.baseUrl);
                    shown = true;
                }
            }
        }
        List<WebView> webs = webViews(screen.getWindow().getDecorView(), new ArrayList<>());
        WebView web = webs.isEmpty() ? null : webs.get(0);
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (shown || url == null || !url.startsWith("http") || url.equals(pages.put(web, url))) {
            return shown;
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
    private static final Map<WebView, Object> loads = new WeakHashMap<>();
    private static final Map<Object, Long> started = new WeakHashMap<>();

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        serveBoundServices();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Service, ServiceController<? extends Service>> services = new WeakHashMap<>();

    /**
     * Starts the services the app asked for, as the platform does: the first start creates the
     * service, each start hands it its intent, and a service that stopped itself is destroyed.
     * True when something happened.
     */
    public static boolean runServices() throws ClassNotFoundException {
        boolean happened = false;
        services.keySet().removeIf(service -> service.getApplication() != RuntimeEnvironment.getApplication());
        for (Map.Entry<Service, ServiceController<? extends Service>> running : new ArrayList<>(services.entrySet())) {
            // A service that screens bind stays while they are bound, as on the platform.
            if (shadowOf(running.getKey()).isStoppedBySelf() && !BOUND_SERVICES.contains(running.getKey().getClass().getName())) {
                services.remove(running.getKey());
                running.getValue().destroy();
                happened = true;
            }
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; happened = true) {
            // The app's own services, named by class (not another app's, such as Play services').
            if (intent.getComponent() != null) {
                startService(intent);
            }
        }
        return happened;
    }

    /** Hands the intent to the service it names, creating the service if it isn't running. */
    private static Service startService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        Service service = null;
        for (Service running : services.keySet()) {
            service = type.isInstance(running) ? running : service;
        }
        if (service == null) {
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            service = controller.get();
            services.put(service, controller);
        }
        service.onStartCommand(intent, 0, services.size());
        return service;
    }

    /** Services that the app's screens start and bind; Robolectric runs none of them by itself. */
    private static final List<String> BOUND_SERVICES = List.of("com.naver.linewebtoon.download.DownloaderService");
    private static final Map<Context, Boolean> served = new WeakHashMap<>();

    /** Creates and starts each bound service once for the application, and hands its binder to the screens' binds. */
    private static void serveBoundServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (served.put(app, true) != null) {
            return;
        }
        for (String name : BOUND_SERVICES) {
            Intent intent = new Intent().setClassName(app, name);
            ServiceController<? extends Service> controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
            Service service = controller.get();
            // The one instance the app's later starts of it reach too.
            services.put(service, controller);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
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

    /**
     * The device's network is up and validated, as work that needs a connection waits for
     * (Robolectric's network isn't validated): the trackers that listen hear it.
     */
    public static void networkValidated() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
    }
}
