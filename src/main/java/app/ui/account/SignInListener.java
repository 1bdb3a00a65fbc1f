package app.ui.account;

import app.social.ResultCallback;
import app.social.login.SignInResult;

import com.elvetra.libs.account.SignInActivity;

/**
 * Keeps the sign-in activity for use by this result callback.
 */
public class SignInListener implements ResultCallback<SignInResult> {

    public final SignInActivity activity;

    public SignInListener(SignInActivity activity) {
        this.activity = activity;
    }

}
