package com.naver.linewebtoon;

import android.webkit.CookieManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.naver.linewebtoon.auth.AuthType;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.stub.ComicServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** What tests do beside the app against the comic API stand-in: log a member in, act as a mail's reader. */
public final class ComicStandIn {

    private static final String SERVER = "http://comicsite.example:" + ComicServer.PORT;

    private ComicStandIn() {
    }

    /** Logs in as a member of stubs/comic-data/members.json, the way a finished login leaves it. */
    public static void logIn(String session, String id, String nickname, String email) {
        ApplicationPreferences.getInstance().saveUserInfo(id, email, nickname, email);
        ApplicationPreferences.getInstance().setAuthType(AuthType.email.name());
        CookieManager.getInstance().setCookie(SERVER, "NEO_SES=" + session);
    }

    /** Reads an API answer as the session's member (null: as a guest). */
    public static JsonNode api(String path, String session) throws IOException {
        return get(SERVER + "/api/" + path, session);
    }

    /** The number of mails the address got. */
    public static int mails(String address) {
        try {
            return get(SERVER + "/mail/" + address, null).size();
        } catch (IOException e) {
            return 0;
        }
    }

    /** Opens the link of the newest mail the address got, as its reader would; false when it got none. */
    public static boolean openNewestMail(String address) throws IOException {
        JsonNode mails = get(SERVER + "/mail/" + address, null);
        if (mails.size() == 0) {
            return false;
        }
        get(mails.get(mails.size() - 1).path("link").asText(), null);
        return true;
    }

    private static JsonNode get(String url, String session) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (session != null) {
            connection.setRequestProperty("Cookie", "NEO_SES=" + session);
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] body = in.readAllBytes();
            return connection.getContentType().contains("json") ? new ObjectMapper().readTree(body) : null;
        }
    }
}
