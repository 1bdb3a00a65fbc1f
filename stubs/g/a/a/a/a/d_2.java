/*
 * Stand-in for the notice board SDK's user settings (g.a.a.a.a.d_2 as the application names it),
 * which no registry serves. It keeps the member id it is given.
 */
package g.a.a.a.a;

public final class d_2 {
    private static String userId;

    private d_2() {
    }

    /** Sets the member id the notice board is shown for. */
    public static void b0(String memberId) {
        userId = memberId;
    }
}
