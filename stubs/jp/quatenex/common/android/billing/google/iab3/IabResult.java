/*
 * Stand-in for the maker's billing library's store result (jp.quatenex.common.android.billing.
 * google.iab3.IabResult), which no registry serves: a response code (0 is success) and its
 * message. The app reads it as d() (success), b() (code) and a() (message).
 */
package jp.quatenex.common.android.billing.google.iab3;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean d() {
        return response == 0;
    }

    public int b() {
        return response;
    }

    public String a() {
        return message;
    }
}
