/*
 * Builds and sends a multipart/form-data POST over HttpURLConnection. The constructor opens the
 * connection and its output stream, so callers then add parts with addFormField and addFilePart in
 * the order they should appear and call finish once, which writes the closing boundary, sends the
 * request and returns the response body line by line. Text goes through the PrintWriter while file
 * bytes go straight to the same underlying stream, so each method flushes the writer before
 * returning to keep the two in order.
 */
package app.dictionary.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MultipartUploader {
    /**
     * Each part starts with "--" plus this value and the body ends with it plus "--"; a millis
     * value of 123456 gives "===123456===".
     */
    public final String boundary;
    public HttpURLConnection connection;
    public PrintWriter writer;
    public OutputStream output;
    private final String charset;

    public MultipartUploader(String requestURL, String charset, String apiKey, String pkg)
            throws IOException {
        // creates a unique boundary based on time stamp
        boundary = "===" + System.currentTimeMillis() + "===";
        this.charset = charset;
        URL url = new URL(requestURL);
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        connection.setRequestProperty("apikey", apiKey);
        connection.setRequestProperty("app", pkg);
        // All request properties must be set above this line, because opening the output stream
        // connects and later setRequestProperty calls would fail.
        output = connection.getOutputStream();
        // Auto-flush only acts on println, printf and format, so the append calls below depend on
        // their explicit flush.
        writer = new PrintWriter(new OutputStreamWriter(output, charset),
                true);
    }

    public void addFormField(String name, String value) {
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append("\r\n");
        writer.append("Content-Type: text/plain; charset=" + charset).append(
                "\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append("\r\n");
        writer.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append("\r\n");
        writer.append(
                "Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append(
                "\r\n");
        Log.v("MultiPart", fileName);
        Log.v("MultiPart", uploadFile.getPath());
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // Pushes the part headers out before raw file bytes are written to output, so the headers
        // cannot land behind the data.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
        } finally {
            inputStream.close();
        }

        // CRLF that ends the file data before the next boundary.
        writer.append("\r\n");
        writer.flush();
    }

    public void addHeader(String name, String value) {
        writer.append(name + ": " + value).append("\r\n");
        writer.flush();
    }

    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<String>();
        writer.append("\r\n").flush();

        writer.append("--" + boundary + "--").append("\r\n");
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        Log.v("MultiPart", "" + connection.getResponseMessage());
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                Log.v("MultiPart", "" + line);
                response.add(line);
            }
            reader.close();
            connection.disconnect();
        } else {
            throw new IOException("Server returned non-OK status: "
                    + connection.getResponseMessage());
        }

        return response;
    }
}
