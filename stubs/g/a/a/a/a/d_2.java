/*
 * Stand-in for the notice board SDK's user settings (g.a.a.a.a.d_2 as the application names it),
 * which no registry serves. It keeps the notice server's address and the language that the app
 * sets, and the member id it is given; the board's requests (b) send them.
 */
package g.a.a.a.a;

public final class d_2 {
    private static String userId;
    private static String serverUrl;
    private static String language;

    private d_2() {
    }

    /** Sets the member id the notice board is shown for. */
    public static void b0(String memberId) {
        userId = memberId;
    }

    /** Sets the notice server's address (ending in "/") and the language of the notices. */
    public static void init(String url, String languageCode) {
        serverUrl = url;
        language = languageCode;
    }

    /** The address of a board's request, e.g. "notice/list", with the language and the user. */
    static String url(String path) {
        String user = userId == null ? "" : userId;
        return serverUrl + path + (path.contains("?") ? "&" : "?") + "language=" + language + "&user=" + user;
    }
}
