package com.naver.linewebtoon.common.network.request;

import com.naver.linewebtoon.LineWebtoonApplication;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into an output stream, on the calling thread. The whole answer is received
 * before anything is written, so a failed download leaves the stream empty; the stream is closed
 * afterwards.
 */
public class StreamDownloadRequest {

    private final String url;
    private OutputStream outputStream;

    public StreamDownloadRequest(String url) {
        this.url = url;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * Fails with an IOException when the answer is not a success or the transfer breaks.
     */
    public void download(int timeoutMillis) throws IOException {
        OkHttpClient client = LineWebtoonApplication.getApiClient().getHttpClient().newBuilder()
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder request = new Request.Builder().url(url).header("Referer", LineWebtoonApplication.referer);
        String cookie = ApplicationPreferences.getInstance().getImageSecureTokenCookie();
        if (cookie != null) {
            request.header("Cookie", cookie);
        }
        try (OutputStream out = outputStream; Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed (" + response.code() + "): " + url);
            }
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (InputStream in = body.byteStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    received.write(buffer, 0, read);
                }
            }
            received.writeTo(out);
        }
    }
}
