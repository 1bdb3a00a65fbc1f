package app.dictionary.main.ui.setting.screens;

import android.content.DialogInterface;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.vn.telveno.e.v.ui.SettingActivity;

/**
 * "Choose account" of the restore dialog. Starts Google sign-in for the account's e-mail; the
 * result comes back in SettingActivity.onActivityResult under 1210, which checks the VIP purchase
 * of that e-mail and signs out again.
 */
public class ChooseAccountListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public ChooseAccountListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        activity.googleSignInClient = GoogleSignIn.getClient(activity, options);
        activity.startActivityForResult(activity.googleSignInClient.getSignInIntent(), 1210);
    }
}
