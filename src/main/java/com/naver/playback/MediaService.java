/*
 * Base Android Service that writes diagnostic reports to AppLogger. On creation it reports whether
 * the app is background-restricted and whether any BlackListApp package is installed at its listed
 * version. When the system signals TRIM_MEMORY_RUNNING_CRITICAL, it reports device memory, the
 * total PSS of each running process and the developer-options setting. Subclasses get this
 * behaviour by calling through to onCreate and onTrimMemory.
 */
package com.naver.playback;

import android.app.ActivityManager;
import android.app.Service;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.Log;

import com.naver.playback.log.LogEntry;
import com.naver.linewebtoon.common.logger.AppLogger;
import com.naver.playback.utils.BackgroundRestrictions;

import java.util.List;

/**
 * service base class.
 */
public abstract class MediaService extends Service {
    private void logStartupWarnings() {
        if (BackgroundRestrictions.isBackgroundRestricted(this)) {
            AppLogger.report(new LogEntry("BACKGROUND_RESTRICT_WARNING", this.toString()));
        }
        List<BlackListApp> blackListedInstalledApps = BlackListApp.InstalledAppFinder.findInstalledApps(this);
        // Only a non-empty match list is reported; its toString shows each matched constant's
        // package and version code.
        if (blackListedInstalledApps.size() > 0) {
            AppLogger.report(new LogEntry("BLACK_LIST_APP_INSTALLED_WARNING", blackListedInstalledApps.toString()));
        }
    }

    private boolean isDeveloperOptionEnabled() {
        int sdkInt = Build.VERSION.SDK_INT;
        // API 16 reads the Secure setting, and API 17 and later read by the Global constant's
        // name; any lower level returns false. A missing setting defaults to 0, which reads as
        // false.
        if (sdkInt == Build.VERSION_CODES.JELLY_BEAN) {
            return Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                    Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        } else if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        }
        return false;
    }

    private void logLowMemoryState() {
        try {
            StringBuilder builder = new StringBuilder();
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            long avail = mi.availMem;
            long total = mi.totalMem;
            long threshold = mi.threshold;
            boolean lowMemory = mi.lowMemory;
            // The percentage is avail divided by total as a float, times 100; for example, 512 MB
            // free of 2048 MB gives 25.0%.
            builder.append(this).append("\n Memory is too low or too many bg-services!!! [")
                    .append(avail).append("/").append(total)
                    .append(", ").append(avail / (float) total * 100).append("%, ")
                    .append(threshold).append("(").append(lowMemory).append(")");

            Debug.MemoryInfo[] memInfos = null;

            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null && runningAppProcesses.size() > 0) {
                // Collects each process's pid in list order so that getProcessMemoryInfo can be
                // asked for all of them in one call.
                int[] pids = new int[runningAppProcesses.size()];

                for (int i=0;i<runningAppProcesses.size();i++) {
                    pids[i] = runningAppProcesses.get(i).pid;
                }
                memInfos = am.getProcessMemoryInfo(pids);
            }

            // memInfos is set only when runningAppProcesses was non-empty, so indexing
            // runningAppProcesses by i pairs each result with the process at the same position.
            if (memInfos != null) {
                for (int i = 0; i < memInfos.length; i++) {
                    Debug.MemoryInfo memInfo = memInfos[i];
                    builder.append("\n[")
                            .append(runningAppProcesses.get(i).processName)
                            .append(']')
                            .append(" Total Pss : ")
                            .append(memInfo.getTotalPss());
                }
            }
            builder.append("\n[Develop Option] : ").append(isDeveloperOptionEnabled()).append("\n");
            AppLogger.report(new LogEntry("LOW_MEMORY_OR_TOO_MANY_BG_SERVICES_WARNING", builder.toString()));
        } catch (Exception e) {
            AppLogger.d(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logStartupWarnings();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Other trim levels are ignored; only the critical level triggers the memory report.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            logLowMemoryState();
        }
    }
}
