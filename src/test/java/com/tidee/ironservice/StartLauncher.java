package com.tidee.ironservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.naver.linewebtoon.common.push.LineWebtoonFirebaseMessagingService;
import com.naver.linewebtoon.stub.ComicServer;
import com.vn.telveno.e.v.ui.stub.ChatServer;
import com.vn.telveno.e.v.ui.stub.DictionaryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Starts the program from a launcher activity, the way a user's tap would, and reports the screen
 * reached with a screenshot. Run it with -Dtest=StartLauncher -Dlauncher=<activity class>, and
 * -Dtaps=<view id>,… for the views the user taps on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        String launcher = System.getProperty("launcher", "com.vn.telveno.e.v.ui.Splash");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), launcher);
        // -Dextras names a file with the extras that the app which opens the screen passes: a text, a number or
        // true/false as it is, an object (or a list of them) as the app's class that its "class" names.
        String extras = System.getProperty("extras", "");
        if (!extras.isEmpty()) {
            ObjectMapper mapper = new ObjectMapper();
            for (Iterator<Map.Entry<String, JsonNode>> fields = mapper.readTree(new File(extras)).fields(); fields.hasNext(); ) {
                Map.Entry<String, JsonNode> field = fields.next();
                intent.putExtra(field.getKey(), extra(mapper, field.getValue()));
            }
        }
        // The comic reader's screens talk to its API stand-in, which runs beside the app.
        ComicServer server = launcher.startsWith("com.naver.") ? ComicServer.start(ComicServer.PORT) : null;
        // The dictionary's online services have theirs.
        DictionaryServer dictionaryServer = launcher.startsWith("com.naver.") ? null : DictionaryServer.start(DictionaryServer.PORT);
        // The chat's setting (SERVER_CHAT_URL) names the chat server that starts beside it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ANDROID_WEB_CHAT", Context.MODE_PRIVATE).edit().putString("SERVER_CHAT_URL", ChatServer.ADDRESS).commit();
        String taps = System.getProperty("taps", "");
        // The device's "display over other apps" switch for the app (-Doverlays=true), which the
        // user turns on in the system's settings.
        ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("overlays"));
        // The permissions the user has given the app (-Dpermissions=android.permission.RECORD_AUDIO,…).
        String permissions = System.getProperty("permissions", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.isEmpty() ? new String[0] : permissions.split(","));
        // The device's media player opens the sound files the app hands it, reading their length from
        // their header (a WAV's), and plays them; the start keeps each player to report what plays.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File sound = new File(Uri.parse(ReflectionHelpers.<String>getField(source, "dataSource")).getPath());
            try (DataInputStream in = new DataInputStream(new FileInputStream(sound))) {
                byte[] header = new byte[44];
                in.readFully(header);
                ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                boolean riff = new String(header, 0, 4).equals("RIFF") && new String(header, 8, 4).equals("WAVE");
                if (!riff) {
                    return null;
                }
                // The track ends at its length, where a looping one starts again from its start (Robolectric's
                // own restart posts the next loop's end twice, so that each loop doubles) and another completes.
                int length = (int) (wav.getInt(40) * 1000L / wav.getInt(28));
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(length, 0);
                info.events.clear();
                info.scheduleEventAtOffset(length, (player, shadow) -> {
                    if (player.isLooping()) {
                        shadow.setCurrentPosition(0);
                        ReflectionHelpers.setField(shadow, "startTime", SystemClock.uptimeMillis());
                    } else {
                        shadow.doStop();
                        shadow.invokeCompletionListener();
                    }
                });
                return info;
            } catch (IOException e) {
                return null;
            }
        });
        Activity screen;
        try {
            if (server != null) {
                // The comic reader's work that needs a connection runs once the network is validated.
                AppFlow.networkValidated();
            }
            screen = AppFlow.launch(intent, 90000, taps.isEmpty() ? new String[0] : taps.split(","));
            // -Dpush names a file with a push message's data: it arrives, and the user taps its notification.
            String push = System.getProperty("push", "");
            if (!push.isEmpty()) {
                Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
                new ObjectMapper().readTree(new File(push)).fields().forEachRemaining(field -> message.putExtra(field.getKey(), field.getValue().asText()));
                Robolectric.buildService(LineWebtoonFirebaseMessagingService.class, message).create().startCommand(0, 1);
            }
            // -Dlater=<hours>: the device's clock moves on, the work the app put off runs, and the user taps what it posts.
            long later = Long.getLong("later", 0);
            if (later > 0) {
                int before = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).size();
                Later.hours(later);
                AppFlow.await(() -> shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).size() > before, 30000);
            }
            if (!push.isEmpty() || later > 0) {
                List<Notification> posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
                Intent opened = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
                if (opened.getComponent() == null) {
                    // A link goes to the app's screen that declares it.
                    ActivityInfo declared = opened.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
                    opened.setClassName(declared.packageName, declared.name);
                }
                screen = AppFlow.launch(opened, 60000);
            }
            AppFlow.settle(Long.getLong("settle", 5000));
        } finally {
            if (server != null) {
                server.stop();
            }
            if (dictionaryServer != null) {
                dictionaryServer.stop();
            }
        }

        View root = screen.getWindow().getDecorView();
        // The platform stamps each frame's time before it draws; view animations that have ended
        // (a fade-in kept at its end) read it, and would be drawn at their start without it.
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        // A dialog open over the screen is drawn over it, centred.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            canvas.translate((shot.getWidth() - box.getWidth()) / 2f, (shot.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        // A service's windows (an overlay) are drawn over the screen; over another app's, a plain one,
        // once the app's screens are closed.
        String name = screen.getClass().getName();
        for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View overlay = WindowManagerGlobal.getInstance().getRootView(window);
            Context owner = overlay.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Service)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner instanceof Service && overlay.isShown()) {
                if (screen.isFinishing() && !name.equals(owner.getClass().getName())) {
                    canvas.drawColor(Color.DKGRAY);
                    name = owner.getClass().getName();
                }
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
                canvas.setMatrix(null);
                boolean bottom = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
                canvas.translate(params.x, bottom ? shot.getHeight() - overlay.getHeight() - params.y : params.y);
                overlay.draw(canvas);
            }
        }
        File file = new File("target/launch/" + name.substring(name.lastIndexOf('.') + 1) + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                System.out.println("Playing: " + ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
            }
        }
        System.out.println("Screen reached: " + name);
        System.out.println("Screenshot: " + file);
    }

    /** One of -Dextras as the opening app passes it. */
    private static Serializable extra(ObjectMapper mapper, JsonNode value) throws Exception {
        if (value.isArray()) {
            ArrayList<Serializable> list = new ArrayList<>();
            for (JsonNode item : value) {
                list.add(extra(mapper, item));
            }
            return list;
        }
        if (value.isObject()) {
            return (Serializable) mapper.treeToValue(value, Class.forName(((ObjectNode) value).remove("class").asText()));
        }
        return value.isBoolean() ? (Serializable) value.asBoolean() : value.isInt() ? (Serializable) value.asInt() : value.asText();
    }
}
