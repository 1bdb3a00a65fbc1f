package com.naver.linewebtoon.login;

import android.webkit.CookieManager;

import com.nhn.android.neoid.NeoIdRequestHandler;
import com.nhn.android.neoid.NeoIdSdkManager;
import com.nhn.android.neoid.connection.ResponseData;
import com.tidee.ironservice.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends an ID/password login for NeoId to the login URL (url_neoid_idpw_login), the parameters
 * form-encoded in the body, and hands the answer back to NeoId. The session cookies of the answer
 * go to the web view's cookie store, from which the logged-in API calls send them.
 */
public class IDPWLoginRequestHandler implements NeoIdRequestHandler {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    @Override
    public ResponseData request(String method, String query) throws Exception {
        String url = NeoIdSdkManager.getContext().getString(R.string.url_neoid_idpw_login);
        Request request = new Request.Builder()
                .url(url)
                .method(method, RequestBody.create(FORM, query))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            for (String cookie : response.headers("Set-Cookie")) {
                CookieManager.getInstance().setCookie(url, cookie);
            }
            ResponseData data = new ResponseData();
            data.responseHeader = response.headers().toString();
            ResponseBody body = response.body();
            data.content = body == null ? null : body.string();
            return data;
        }
    }
}
