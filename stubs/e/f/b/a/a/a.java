/*
 * Stand-in for the maker's debug logger (e.f.b.a.a.a as the callers name it), which no registry
 * serves. Log and crash reporting record nothing in this build: every call returns at once.
 */
package e.f.b.a.a;

import android.content.Context;

public final class a {
    private a() {
    }

    /** Sets the logger up for the application; nothing is set up. */
    public static void i(Context context) {
    }

    /** Debug message. */
    public static void b(Object message, Object... args) {
    }

    /** Formatted message. */
    public static void m(String message, Object... args) {
    }

    /** Error message. */
    public static void e(Object message, Object... args) {
    }

    public static void c(Throwable throwable) {
    }

    public static void f(Throwable throwable) {
    }

    public static void k(Throwable throwable) {
    }

    public static void n(Throwable throwable) {
    }
}
