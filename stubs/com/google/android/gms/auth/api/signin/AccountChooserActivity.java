/*
 * Stand-in for Google's account chooser, which Play services shows and which can't run here. The
 * served play-services-auth finds no Play services on this host and asks its own app for the
 * sign-in page (com.google.android.gms.auth.APPAUTH_SIGN_IN); this screen answers it with the
 * account that the run names in the system property signin.account (its e-mail), or, with none, as
 * a user who cancels.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AccountChooserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("signin.account", "");
        if (email.isEmpty()) {
            setResult(RESULT_CANCELED, new Intent().putExtra("errorCode", GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        } else {
            GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
            setResult(RESULT_OK, new Intent().putExtra("signInAccount", new SignInAccount(email, account, email)));
        }
        finish();
    }
}
