/*
 * Stand-in for the notice board SDK's settings (lib.notice.common.android.core.NoticeConfig), which
 * no registry serves. Nothing sets them in this build: no debug output, no app name and no user
 * info, which the callers replace with their own defaults.
 */
package lib.notice.common.android.core;

public final class NoticeConfig {
    private NoticeConfig() {
    }

    public static boolean isDebug() {
        return false;
    }

    public static String getAppName() {
        return null;
    }

    public static String getUserInfo() {
        return null;
    }
}
