/*
 * Stand-in for the messenger's login SDK, which this build can't have (nothing in the app names its
 * classes: LineLoginActivity reaches it through this one call). The messenger app, where the user
 * would approve the login, can't run here: the login answers with the account that the run names
 * in the system property signin.account as the user's access token, or with none, as when the user
 * refuses.
 */
package messenger.login;

import android.content.Context;
import android.text.TextUtils;

public final class MessengerLogin {

    private MessengerLogin() {
    }

    /** The access token for the channel's login; null when the user did not log in. */
    public static String login(Context context, String channelId) {
        String account = System.getProperty("signin.account");
        return TextUtils.isEmpty(account) ? null : account;
    }
}
