/*
 * Stand-in for the NeoId sign-in SDK (com.nhn.android.neoid.NeoIdSdkManager), which no registry
 * serves. It keeps the token store and answers sign-in requests through the caller's handler, on
 * the main thread:
 * - j/getContext: set-up and the application context;
 * - g/getState: OK while a token is stored;
 * - n (sign-in with a provider's token): posts the request to the NeoId server, whose address the
 *   run gives in the system property neoid.url (its "token" page; the comic stand-in answers it), and
 *   keeps the session cookies of the answer in the web view's cookie store, as the app's web pages
 *   and API calls read them; no answer gives CLIENT_ERROR_SERVER_RESPONSE_NULL;
 * - k (sign-in sent by the app itself): the app's request handler sends the request, and its
 *   answer is read like a server answer (none: CLIENT_ERROR_SERVER_RESPONSE_NULL).
 */
package com.nhn.android.neoid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.nhn.android.neoid.connection.ResponseData;
import com.nhn.android.neoid.connection.generator.CommonLoginQuery;
import com.nhn.android.neoid.data.NeoIdApiRequestData;
import com.nhn.android.neoid.data.NeoIdApiResponse;
import com.nhn.android.neoid.data.NeoIdApiType;
import com.nhn.android.neoid.data.NeoIdContentParser;
import com.nhn.android.neoid.data.NeoIdDefine;
import com.nhn.android.neoid.data.NeoIdErrorCode;
import com.nhn.android.neoid.data.NeoIdPreferenceManager;
import com.nhn.android.neoid.data.NeoIdTokenState;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NeoIdSdkManager {
    private static Context context;

    private NeoIdSdkManager() {
    }

    /** Sets the SDK up with the application context. */
    public static void j(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** OK while a token is stored. */
    public static NeoIdTokenState g() {
        return TextUtils.isEmpty(new NeoIdPreferenceManager(context).getToken())
                ? NeoIdTokenState.NEED_LOGIN : NeoIdTokenState.OK;
    }

    public static NeoIdTokenState getState() {
        return g();
    }

    /** Signs in with a sign-in provider's token. */
    public static void n(Activity activity, List<NeoIdApiRequestData> params, final NeoIdHandler handler) {
        k(params, handler, "POST", new NeoIdRequestHandler() {
            @Override
            public ResponseData request(String method, String query) throws Exception {
                String url = System.getProperty("neoid.url", "") + "token";
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.getOutputStream().write(query.getBytes(NeoIdDefine.ENCODING));
                ResponseData data = new ResponseData();
                try (InputStream in = connection.getInputStream()) {
                    data.content = new String(in.readAllBytes(), NeoIdDefine.ENCODING);
                }
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    for (String cookie : "Set-Cookie".equalsIgnoreCase(header.getKey()) ? header.getValue()
                            : new ArrayList<String>()) {
                        CookieManager.getInstance().setCookie(url, cookie);
                    }
                }
                data.responseHeader = String.valueOf(connection.getHeaderFields());
                return data;
            }
        }, NeoIdApiType.TOKEN_LOGIN);
    }

    /** Signs in through a request the app sends itself with its request handler. */
    public static void k(List<NeoIdApiRequestData> params, final NeoIdHandler handler, final String method,
            final NeoIdRequestHandler requestHandler) {
        k(params, handler, method, requestHandler, NeoIdApiType.NATIVE_UI_ID_PASSWD_LOGIN);
    }

    private static void k(List<NeoIdApiRequestData> params, final NeoIdHandler handler, final String method,
            final NeoIdRequestHandler requestHandler, final NeoIdApiType type) {
        final Map<String, String> values = new LinkedHashMap<>();
        for (NeoIdApiRequestData param : params) {
            values.put(param.getName(), param.getValue());
        }
        final String query = new CommonLoginQuery() {
            String build() {
                return buildQueryString(values);
            }
        }.build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseData data;
                try {
                    data = requestHandler.request(method, query);
                } catch (Exception e) {
                    data = null;
                }
                deliver(read(type, data), handler);
            }
        }).start();
    }

    private static NeoIdApiResponse read(NeoIdApiType type, ResponseData data) {
        try {
            return new NeoIdContentParser().parse(type, data);
        } catch (Exception e) {
            return new NeoIdApiResponse(type, "", "", NeoIdErrorCode.CLIENT_ERROR_SERVER_RESPONSE_NULL);
        }
    }

    private static void deliver(final NeoIdApiResponse response, final NeoIdHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.a(response);
            }
        });
    }
}
