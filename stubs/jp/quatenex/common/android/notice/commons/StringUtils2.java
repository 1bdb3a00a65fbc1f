/*
 * Stand-in for the notice board SDK's text helper (jp.quatenex.common.android.notice.commons.
 * StringUtils2 as the callers name it), which no registry serves.
 */
package jp.quatenex.common.android.notice.commons;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
