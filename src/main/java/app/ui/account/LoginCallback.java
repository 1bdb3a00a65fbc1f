package app.ui.account;

import com.facebook.GraphRequest;

/**
 * Holds the sign-in listener, and declares no behavior of its own here.
 */
public class LoginCallback implements GraphRequest.d_2 {

    public final SignInListener owner;

    public LoginCallback(SignInListener owner) {
        this.owner = owner;
    }
}
