package app.ui.account;

import android.os.Message;

import com.elvetra.libs.account.SignInActivity;
import com.elvetra.libs.entry_account.UserData;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Facebook profile answer for the sign-in listener. The profile becomes a UserData (provider 1,
 * Facebook; status 2 until the server login succeeds) posted to the activity's resultHandler, as
 * the Google path does; no profile shows the generic login error.
 */
public class LoginCallback implements GraphRequest.GraphJSONObjectCallback {

    public final SignInListener owner;

    public LoginCallback(SignInListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        SignInActivity activity = owner.activity;
        if (object == null) {
            activity.showLoginError(0);
            return;
        }
        activity.userId = object.optString("id");
        activity.displayName = object.optString("name");
        activity.email = object.optString("email");
        JSONObject picture = object.optJSONObject("picture");
        if (picture != null && picture.optJSONObject("data") != null) {
            activity.photoUrl = picture.optJSONObject("data").optString("url");
        }
        UserData user = new UserData(activity.userId, activity.displayName, activity.email, activity.token, 1, 2,
                activity.photoUrl, 0);
        Message msg = activity.resultHandler.obtainMessage(0, user);
        activity.resultHandler.sendMessage(msg);
    }
}
