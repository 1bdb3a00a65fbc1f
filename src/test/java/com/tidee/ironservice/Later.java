package com.tidee.ironservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Hours pass on the device. Robolectric's clock moves on, and so do the times WorkManager keeps of
 * the work put off (it reads the JVM's own clock, which Robolectric leaves), which it then
 * schedules again, as it does at a start: work whose delay is over runs. The alarms due by then
 * go off, each once (the app sets them on the JVM's clock, as its calendar reads it).
 */
public final class Later {

    private Later() {
    }

    public static void hours(long hours) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofHours(hours));
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        // WorkManager's database refuses the main thread.
        Thread thread = new Thread(() -> {
            WorkSpecDao specs = workManager.getWorkDatabase().workSpecDao();
            for (String id : specs.getAllUnfinishedWork()) {
                specs.setLastEnqueuedTime(id, specs.getWorkSpec(id).lastEnqueueTime - Duration.ofHours(hours).toMillis());
            }
            workManager.rescheduleEligibleWork();
        });
        thread.start();
        thread.join();
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + Duration.ofHours(hours).toMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
    }
}
