/*
 * Signs in with Twitter through twitter4j, then hands the resulting access token to the base
 * class's NeoId login. onCreate starts RequestTokenTask, which builds the Twitter client and a
 * request token and stores both in fields. It then opens TwitterWebViewActivity for result 819
 * with the authentication URL. When that screen returns OK, AccessTokenTask trades the returned
 * verifier and the stored request token for an access token, whose token and secret go to
 * requestNeoIdLogin; a non-OK return reports cancel (2), and token errors show the base error
 * dialog.
 */
package com.naver.linewebtoon.auth;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.security.ProviderInstaller;
import com.naver.linewebtoon.common.network.AuthProcessException;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.nhn.android.neoid.NeoIdHandler;
import com.nhn.android.neoid.data.NeoIdApiResponse;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * 트위터 웹으로 login을 완료하려면 RequestTokenTask, twitter_auth를 여는 동작, twitter_callback에서의 인증 코드를 accessToken으로 바꾸는 작업을 진행한다.
 */
@TrackingScreen("TwitterAppLogin")
public class TwitterLoginActivity extends NeoIdLoginBaseActivity {

    /**
     * The override only delegates to NeoIdLoginHandler, so response handling is entirely that
     * class's.
     */
    private NeoIdHandler neoIdHandler = new NeoIdLoginHandler(this) {
        @Override
        public void a(NeoIdApiResponse response) {
            super.a(response);
        }
    };
    /**
     * Filled by RequestTokenTask, together with twitter, and read in onActivityResult; both must
     * be set before the web view result arrives.
     */
    private RequestToken requestToken;
    private Twitter twitter;

    @Override
    protected AuthType getAuthType() {
        return AuthType.twitter;
    }

    @Override
    protected String getClientId() {
        return getString(R.string.twitter_api_key);
    }

    @Override
    protected String getClientSecret() {
        // A non-null resource string, so requestNeoIdLogin always includes snsClientSecret for
        // this screen.
        return getString(R.string.twitter_api_secret);
    }

    @Override
    protected NeoIdHandler getNeoIdHandler() {
        return neoIdHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are left to the superclass call above.
        if (requestCode == 819) {
            // 트위터 연동 웹뷰 요청 값
            if (resultCode == RESULT_OK) {
                // 트위터 연동 성공 후 응답 값
                String oauth_verifier = data.getStringExtra("oauth_verifier");
                // Both twitter and requestToken come from the earlier RequestTokenTask; the
                // verifier is the value TwitterWebViewActivity put into its result intent.
                new AccessTokenTask().execute(twitter, oauth_verifier, requestToken);

            } else {
                // Any non-OK result, including backing out of the web view, is reported as a
                // cancel.
                setLoginResult(2);

                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug("onCreate");
        setContentView(R.layout.login_progress);

        try {
            // Above KITKAT the token request starts at once; on older versions the Play services
            // security provider is installed asynchronously first, and a failed install shows the
            // login error instead of requesting.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                requestTwitterToken();
            } else {
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                        requestTwitterToken();
                    }

                    @Override
                    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                        TwitterLoginActivity.this.showLoginError();
                    }
                });
            }
        } catch (Exception exception) {
            // Exceptions thrown while starting are only logged.
            AppLogger.error(exception);
        }
    }

    private void requestTwitterToken() {
        new RequestTokenTask().execute(getString(R.string.twitter_api_key), getString(R.string.twitter_api_secret));
    }

    /**
     * Runs on a background thread; params are the consumer key and consumer secret, in that order.
     */
    class RequestTokenTask extends AsyncTask<String, Integer, RequestToken> {
        @Override
        protected RequestToken doInBackground(String... params) {
            final String consumerKey = params[0];
            final String consumerSecret = params[1];
            RequestToken requestToken = null;
            // The client is stored in the activity field here, off the main thread, so
            // AccessTokenTask can reuse it later.
            twitter = new TwitterFactory().getInstance();
            twitter.setOAuthConsumer(consumerKey, consumerSecret);
            try {
                // A TwitterException is logged and leaves requestToken null, which onPostExecute
                // turns into the error dialog.
                requestToken = twitter.getOAuthRequestToken(getString(R.string.twitter_callback_url));
            } catch (TwitterException e) {
                AppLogger.error(new AuthProcessException(AuthType.twitter, e));
            }
            return requestToken;
        }

        @Override
        protected void onPostExecute(RequestToken requestToken) {
            super.onPostExecute(requestToken);

            // Stored even when null, so a failed request leaves no earlier token behind.
            TwitterLoginActivity.this.requestToken = requestToken;

            if (requestToken != null) {
                Intent intent = new Intent(TwitterLoginActivity.this, TwitterWebViewActivity.class);
                intent.putExtra("twitter_auth", requestToken.getAuthenticationURL());
                startActivityForResult(intent, 819);

            } else {
                TwitterLoginActivity.this.showLoginError();
            }
        }
    }


    /**
     * params must be, in order, the Twitter client, the verifier string and the RequestToken; they
     * are cast without checks.
     */
    class AccessTokenTask extends AsyncTask<Object, Integer, AccessToken> {
        Exception lastException;

        @Override
        protected AccessToken doInBackground(Object... params) {
            Twitter twitter = (Twitter) params[0];
            String verifier = (String) params[1];
            RequestToken requestToken = (RequestToken) params[2];
            AccessToken accessToken = null;
            try {
                accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
            } catch (Exception e) {
                // The exception is kept so onPostExecute, on the main thread, can tell a failure
                // apart from a null result.
                lastException = e;
                AppLogger.error(new AuthProcessException(AuthType.twitter, e));
            }
            return accessToken;
        }

        @Override
        protected void onPostExecute(AccessToken accessToken) {
            if (lastException != null) {
                // Error message, Twitter 로그인 실패
                TwitterLoginActivity.this.showLoginError();
                return;
            }

            if (accessToken == null) {
                return;
            }
            final String oauthToken = accessToken.getToken();
            final String oauthTokenSecret = accessToken.getTokenSecret();

            // Twitter supplies no user id here, so snsUserId is left out of the request.
            requestNeoIdLogin(oauthToken, oauthTokenSecret, null);
        }
    }
}
