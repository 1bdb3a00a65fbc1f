package app.ui.account;

import android.os.Bundle;

import com.elvetra.libs.account.SignInActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

/**
 * Facebook login result of the sign-in activity. On success the access token is kept and the
 * profile is asked from the Graph API (LoginCallback answers); a cancel or an error shows the
 * matching login error.
 */
public class SignInListener implements FacebookCallback<LoginResult> {

    public final SignInActivity activity;

    public SignInListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        activity.token = result.getAccessToken().getToken();
        GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new LoginCallback(this));
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        activity.showLoginError(2);
    }

    @Override
    public void onError(FacebookException error) {
        activity.showLoginError(3);
    }

}
