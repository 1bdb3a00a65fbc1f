/*
 * Base for foreground overlay services. onCreate stores the running service in a static field and
 * builds a silent, high-importance notification whose tap opens HideQuickTranslateActivity. It
 * then promotes the service to the foreground with that notification. The static stop helpers act
 * on whichever instance is current, optionally after a delay, so callers need no reference to it.
 * Subclasses such as QuickTranslateService do their work in onStartCommand and rely on stopOverlay
 * to clear the shared instance.
 */
package com.vn.telveno.e.v.ui.overlay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.quicktranslate.HideQuickTranslateActivity;

public abstract class OverlayService extends Service {

    /**
     * Shared handle to the running service. onCreate sets it and stopOverlay resets it to null, so
     * null means no overlay is active.
     */
    public static OverlayService instance = null;

    public boolean started = false;

    /**
     * A positive delay posts stopOverlay on a Handler tied to the calling thread's Looper, so a
     * delayed call needs a thread with a Looper. A delay of zero or less stops at once.
     */
    public static void stopDelayed(int delay) {
        if (delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopOverlay();
                }
            }, delay);
        } else {
            stopOverlay();
        }
    }

    static public void stopOverlay() {
        if (instance != null) {
            // From N on, the notification is detached and stays shown after the service leaves the
            // foreground; older releases keep it by passing false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                instance.stopForeground(STOP_FOREGROUND_DETACH);
            } else {
                instance.stopForeground(false);
            }
            try {
                instance.stopSelf();
            } catch (Exception ignore) {
            }
            // release the instance
            instance = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Notification notification = null;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            String CHANNEL_ID = "channel_overlay";// The id of the channel.
            NotificationCompat.Builder notificationBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = getString(R.string.btnQuickTranlate);
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setShowBadge(false);
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);

                notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this);
            }
            // VISIBILITY_SECRET keeps the notification off the secure lock screen.
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher));
            notificationBuilder.setSmallIcon(R.drawable.elvetra_logo_book);
            notificationBuilder.setColor(getResources().getColor(R.color.notification_bg));
            notificationBuilder.setContentTitle(getString(R.string.quick_notification_title));
            notificationBuilder.setContentText(getString(R.string.quick_notification_mess));
            // The extra is false, so a tap makes HideQuickTranslateActivity start
            // QuickTranslateService again rather than stop the overlay.
            Intent intentExit = new Intent(this, HideQuickTranslateActivity.class);
            intentExit.putExtra("exit", false);
            // FLAG_IMMUTABLE is added only from M, where the constant exists.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentExit,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            : PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        }
        // When no NotificationManager is available the service is never promoted to the
        // foreground. The started flag keeps startForeground from running twice on one instance.
        if (notification != null && !started) {
            started = true;
            startForeground(12101985, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
