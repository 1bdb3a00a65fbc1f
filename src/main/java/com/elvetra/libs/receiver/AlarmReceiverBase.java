/*
 * Provides shared helpers for reminder broadcast receivers: recognising boot, time-change and
 * package-replaced actions, checking today against the saved reminder weekdays, checking the clock
 * against the saved time window, and posting a reminder notification. onReceive does nothing here,
 * so subclasses override it and call these helpers. On Android O and later, showAlarm registers a
 * high-importance channel and playAlarmSound returns at once. On older versions, showAlarm starts
 * a background thread that plays a bundled sound or vibrates, depending on the ringer mode.
 */
package com.elvetra.libs.receiver;

import app.chat.net.AppSettings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.tidee.ironservice.R;

import java.util.Calendar;

public class AlarmReceiverBase extends BroadcastReceiver {
	private static final String TAG = "AlarmReceiverBase";
	/**
	 * One channel id serves both channel creation and the builder, so every reminder lands in the
	 * same channel.
	 */
	public static final String channel_id = "channel_alarm";

	public static void playAlarmSound(final Context context) {
		// On O and later nothing is played here. showAlarm only starts this method on older
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return;

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// A missing audio service or silent ringer mode produces neither sound nor vibration.
		if (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) return;

		// In vibrate mode the phone vibrates once for 1000 ms and returns without loading any
		// sound.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			try {
				Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				if (v != null) v.vibrate(1000);
			} catch (Exception e) {
				e.toString();
			}
			return;
		}

		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			// The player is started from the prepared callback and released from the completion
			// callback, so each call creates and frees its own player.
			MediaPlayer mp = new MediaPlayer();

			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						mp.start();
					} catch (Exception ex) {
						ex.toString();
					}
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						mp.release();
					} catch (Exception ex) {
						ex.toString();
					}
				}
			});

			try {
				// The asset descriptor points into the APK, so the player must receive the start
				// offset and length to read only the sound's slice.
				AssetFileDescriptor descriptor = context.getAssets().openFd("HotStreak.mp3");
				mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
						descriptor.getLength());
				descriptor.close();

				mp.prepare();
			} catch (Exception e) {
				// Any failure to open, set or prepare the asset is swallowed, and the reminder
				// then shows without sound.
				e.toString();
			}

		}
	}

	/**
	 * Uses substring matching, so any action containing BOOT_COMPLETED, TIME_SET or
	 * MY_PACKAGE_REPLACED counts, for example android.intent.action.TIME_SET. A null action
	 * returns false.
	 */
	public boolean isBootAction(Intent intent) {
		String action = intent.getAction();
		if (action == null) return false;
		if (action.contains("BOOT_COMPLETED") || action.contains("TIME_SET") || action.contains("MY_PACKAGE_REPLACED")) {
			return true;
		}
		return false;
	}

	/**
	 * The saved array is Monday-first, with index 0 for Monday and 6 for Sunday. Calendar numbers
	 * Sunday as 1, so the switch remaps each day, for example SUNDAY to dates[6].
	 */
	public boolean isDateRemindInWeek(Context context) {
		boolean result = false;
		Calendar c = Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		boolean[] dates = AppSettings.getRemindDays(context);
		switch (dayOfWeek) {
			case Calendar.SUNDAY:
				result = dates[6];
				break;
			case Calendar.MONDAY:
				result = dates[0];
				break;
			case Calendar.TUESDAY:
				result = dates[1];
				break;
			case Calendar.WEDNESDAY:
				result = dates[2];
				break;
			case Calendar.THURSDAY:
				result = dates[3];
				break;
			case Calendar.FRIDAY:
				result = dates[4];
				break;
			case Calendar.SATURDAY:
				result = dates[5];
				break;
		}
		return result;
	}

	public boolean isInTime(Context context) {
		Calendar c = Calendar.getInstance();
		// Times become fractional hours, so 14:30 is 14 + 30/60 = 14.5. Both ends are inclusive,
		// and the comparison never wraps past midnight.
		float currentTime = c.get(Calendar.HOUR_OF_DAY) + (float) c.get(Calendar.MINUTE) / 60;
		float remindTimeStart = AppSettings.getStartHour(context)
				+ (float) AppSettings.getStartMinute(context) / 60;
		float remindTimeEnd = AppSettings.getEndHour(context) + (float) AppSettings.getEndMinute(context) / 60;

		if (remindTimeStart <= currentTime && currentTime <= remindTimeEnd) return true;
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// the method should be overridden.
	}

	public void showAlarm(Context context, String title, String mess, int id, Intent intent) {
		// Uses "Reminder" as the default summary line of the expanded text.
		showAlarm(context, title, mess, "Reminder", id, intent);
	}

	public void showAlarm(final Context context, String title, String mess, String description, int id, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null) return;
		// The content intent is launched from a notification rather than from an activity, so it
		// needs its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = context.getString(R.string.remind);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			// Runs on every call with the same id. Android keeps an existing channel's user-set
			// importance.
			NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);
			notificationManager.createNotificationChannel(mChannel);

			builder = new NotificationCompat.Builder(context, channel_id);
		} else {
			builder = new NotificationCompat.Builder(context);
			// Sound loading and playback run off the calling thread, and only on versions without
			// channels.
			new Thread(new Runnable() {
				@Override public void run() {
					AlarmReceiverBase.playAlarmSound(context);
				}
			}).start();
		}

		builder.setVisibility(Notification.VISIBILITY_PUBLIC).setSmallIcon(R.drawable.logo_book)
				.setColor(context.getResources().getColor(R.color.notification_bg)).setAutoCancel(true)
				.setContentTitle(title).setContentText(mess);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(mess);
		bigTextStyle.setBigContentTitle(title);
		bigTextStyle.setSummaryText(description);
		builder.setStyle(bigTextStyle);

		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		if (largeIcon != null) builder.setLargeIcon(largeIcon);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(intent);
		// The id serves as both the request code and the notification id. FLAG_CANCEL_CURRENT
		// replaces an earlier pending intent with the same id, and notify replaces an earlier
		// notification with that id.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		Notification notification = builder.build();
		// Overwrites the built flags so that only auto-cancel remains, and the notification
		// disappears once tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(id, notification);
	}
}
