/*
 * Stand-in for the dictionary's online services, which can't be had here: the online word pages
 * (dictionary.example and its mirror), the sound files (files.dictionary.example), and the
 * services whose routes it adds (routes()). It listens on 127.0.0.1:18080, the address src/main/res/values/services.xml names, and
 * is also the JVM's HTTP and HTTPS proxy while it runs, so that the hosts the dictionary's code
 * names reach it unchanged: plain-HTTP requests arrive in absolute form, HTTPS ones through
 * CONNECT, whose TLS it ends with a certificate for the hosts it serves, made with the JDK's keytool
 * when it starts (target/dictionary-server/) and trusted as the default of SSLContext and
 * HttpsURLConnection until it stops. 127.0.0.1 and localhost stay direct (the JVM's default
 * nonProxyHosts). Each answer is computed from the request and the files of its data folder: the
 * system property dictionary.data, else stubs/dictionary-data under the working directory. A host
 * or path it doesn't serve answers 404, and a CONNECT to a host it doesn't serve is refused, which
 * the app takes as the service being out of reach.
 *
 * Every answer goes through one dispatch by host and path: each service adds its paths in routes()
 * with route(host, path prefix, handler), and its data as a file of the data folder.
 */
package com.vn.telveno.e.v.ui.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class DictionaryServer {

    public static final int PORT = 18080;

    private static final String[] PROXY_SETTINGS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static final String STORE_PASSWORD = "stand-in";
    private static final String HTML = "text/html; charset=UTF-8";

    /** Computes one answer; rest is the request's path after the route's prefix. */
    interface Route {
        void answer(HttpExchange exchange, String rest) throws IOException;
    }

    /** The routes by host, then by path prefix. */
    private final Map<String, Map<String, Route>> routes = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** The relayed connections, closed when the server stops. */
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private ServerSocket front;
    private HttpServer http;
    private HttpsServer https;
    private SSLContext previousContext;
    private SSLSocketFactory previousFactory;
    /** The chat's WebSocket server, which runs beside this one. */
    private ChatServer chat;

    /** The vendor's VIP check; nobody is VIP unless a test grants it. */
    public final VipRoutes vip = new VipRoutes();

    /** What each host serves; the addresses of services.xml arrive with the host 127.0.0.1. */
    private void routes() throws IOException {
        for (String host : List.of("dictionary.example", "mirror.dictionary.example")) {
            route(host, "/dic_e_v/d_word/", this::englishWord);
            route(host, "/dic_v_e/d_word/all/", this::vietnameseWord);
        }
        route("files.dictionary.example", "/dic_e_v/dic_mp3_server/", this::usSound);
        route("vendor.example", "/v1/user/check-vip", vip::checkVip);
        TranslateRoutes translate = new TranslateRoutes();
        route("127.0.0.1", "/translate/", translate::google);
        route("127.0.0.1", "/v1/translate/get-translate", translate::keyedTranslate);
        route("127.0.0.1", "/lvmtservice/MTService.asmx", translate::soap);
        route("127.0.0.1", "/ocr", translate::ocr);
        route("download.example", "/ad/national/", AdRoutes::appList);
        route("download.example", "/ad/icon/", AdRoutes::icon);
        route("cdn.example", "/ad/icon/", AdRoutes::icon);
        route("cdn.example", "/ad/banner/", AdRoutes::banner);
        AccountRoutes account = new AccountRoutes();
        route("api.lexicon.example", "/v2/user/social", account::social);
        route("api.lexicon.example", "/v2/user/logout", account::logout);
        route("api.lexicon.example", "/v2/user/post-coin", account::postCoin);
        route("api.lexicon.example", "/v2/user/get-coin", account::getCoin);
        route("api.lexicon.example", "/v2/user/upload-avatar", account::uploadAvatar);
        route("api.lexicon.example", "/v2/user/avatar/", account::avatar);
        route("api.lexicon.example", "/v2/backup/post-data", account::postBackup);
        route("api.lexicon.example", "/v2/backup/get-data", account::getBackup);
        route("video.example", "/v1/category", VideoRoutes::categories);
        route("video.example", "/v1/video", VideoRoutes::videos);
        route("video.example", "/v1/file/", VideoRoutes::file);
        route("audio.dictionary.example", "/v1/package/list", PackageRoutes::list);
        route("audio.vocab-app.example", "/v1/word/package", PackageRoutes::zipById);
        route("audio.example", "/v1/word/package", PackageRoutes::zipById);
        route("download.vocab-app.example", "/dic_e_v/vip/", PackageRoutes::zipByName);
        route("download.example", "/dic_e_v/vip/", PackageRoutes::zipByName);
        route("chat.example", "/v2/chat/online", ChatServer::online);
        route("chat.example", "/v2/chat/rating", ChatServer::rating);
    }

    private void route(String host, String pathPrefix, Route route) {
        routes.computeIfAbsent(host, h -> new HashMap<>()).put(pathPrefix, route);
    }

    private static SSLContext tls;

    /** Starts the server on the port and points the JVM's proxy and TLS trust at it. */
    public static DictionaryServer start(int port) throws Exception {
        DictionaryServer server = new DictionaryServer();
        server.routes();
        // One certificate a run: a TLS factory that a client kept from an earlier start still trusts it.
        tls = tls != null ? tls : certificate(server.routes.keySet());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer inner : List.of(server.http, server.https)) {
            inner.createContext("/", server::handle);
            inner.setExecutor(server.executor);
            inner.start();
        }
        server.front = new ServerSocket(port, 50, loopback);
        server.chat = ChatServer.start(ChatServer.PORT);
        server.executor.execute(server::accept);
        for (int i = 0; i < PROXY_SETTINGS.length; i += 2) {
            System.setProperty(PROXY_SETTINGS[i], loopback.getHostAddress());
            System.setProperty(PROXY_SETTINGS[i + 1], String.valueOf(port));
        }
        server.previousContext = SSLContext.getDefault();
        server.previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return server;
    }

    /** Stops the server and gives the JVM its own proxy and TLS settings back. */
    public void stop() {
        for (String name : PROXY_SETTINGS) {
            System.clearProperty(name);
        }
        SSLContext.setDefault(previousContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        close(front);
        chat.close();
        connections.forEach(DictionaryServer::close);
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    /**
     * A key and certificate for the hosts, made by keytool, in a TLS context that serves with it
     * and trusts it alone.
     */
    private static SSLContext certificate(Collection<String> hosts) throws Exception {
        Path store = Path.of("target", "dictionary-server", "hosts.p12").toAbsolutePath();
        Files.createDirectories(store.getParent());
        Files.deleteIfExists(store);
        String names = hosts.stream().map(h -> (h.matches("[0-9.]+") ? "ip:" : "dns:") + h).collect(Collectors.joining(","));
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "hosts", "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=Dictionary stand-in", "-ext", "SAN=" + names, "-validity", "7",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("hosts", keys.getCertificate("hosts"));
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        // The first provider's TLS: under Robolectric that is Conscrypt, which the app's own
        // connections use too (the JDK's TLS can't start beside it).
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Hands a client's connection to the HTTP server, or, after a CONNECT to a host it serves, to
     * the HTTPS one, and copies both ways until either side closes.
     */
    private void relay(Socket client) {
        Socket inner = new Socket();
        connections.add(client);
        connections.add(inner);
        try {
            InputStream in = client.getInputStream();
            String line = readLine(in);
            byte[] head = (line + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
            InetSocketAddress target = http.getAddress();
            if (line.startsWith("CONNECT ")) {
                String host = line.split(" ")[1].replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
                while (!readLine(in).isEmpty()) {
                    // the CONNECT's headers
                }
                boolean served = routes.containsKey(host);
                client.getOutputStream().write((served ? "HTTP/1.1 200 Connection established\r\n\r\n"
                        : "HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!served) {
                    return;
                }
                head = new byte[0];
                target = https.getAddress();
            }
            inner.connect(target);
            inner.getOutputStream().write(head);
            executor.execute(() -> copy(in, inner));
            copy(inner.getInputStream(), client);
        } catch (IOException e) {
            // a side closed the connection
        } finally {
            close(client);
            close(inner);
            connections.remove(client);
            connections.remove(inner);
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // a side closed the connection
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The one dispatch point: the route of the request's host with the longest prefix of its path. */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = uri.getPath();
            Map<String, Route> paths = routes.getOrDefault(host.toLowerCase(Locale.ROOT), Map.of());
            String prefix = null;
            for (String candidate : paths.keySet()) {
                if (path.startsWith(candidate) && (prefix == null || candidate.length() > prefix.length())) {
                    prefix = candidate;
                }
            }
            if (prefix == null) {
                send(exchange, 404, "text/plain", "No such page: " + host + path);
            } else {
                paths.get(prefix).answer(exchange, path.substring(prefix.length()));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /**
     * An English word's page, from en-vi.txt (word|pronunciation|part of speech|meaning|English
     * definition), in the layout of the meaning tab: the headword in class "w", meanings in "m".
     */
    private void englishWord(HttpExchange exchange, String rest) throws IOException {
        String word = rest.substring(rest.lastIndexOf('/') + 1).replace(".html", "").replace("-apostrophe-2-", "'");
        for (String[] entry : entries("en-vi.txt")) {
            if (entry[0].equalsIgnoreCase(word)) {
                String part = escape(entry[2]);
                String partId = part.isEmpty() ? "" : Character.toUpperCase(part.charAt(0)) + part.substring(1, Math.min(2, part.length()));
                send(exchange, 200, HTML, "<div class=\"m5t\"><div class=\"p10l ovf\"><div><div class=\"w fl\">" + escape(entry[0])
                        + "</div></div><div class=\"p\">" + escape(entry[1]) + "</div></div><div class=\"p10\"><div id=\"part_" + partId
                        + "\"><div class=\"ub\"><span>" + part + "</span></div><div class=\"m\"><span>" + escape(entry[3])
                        + "</span></div><div class=\"em\"><span>" + escape(entry[4]) + "</span></div></div></div></div>");
                return;
            }
        }
        send(exchange, 404, "text/plain", "No page for " + word);
    }

    /**
     * A Vietnamese word's page, from vi-en.txt (word|meanings|example), asked for by the word,
     * with or without its accents, or on the mirror by the MD5 of the lower-case word.
     */
    private void vietnameseWord(HttpExchange exchange, String rest) throws IOException {
        String asked = Normalizer.normalize(rest.replace(".html", ""), Normalizer.Form.NFC).toLowerCase(Locale.ROOT);
        for (String[] entry : entries("vi-en.txt")) {
            String word = entry[0].toLowerCase(Locale.ROOT);
            if (word.equals(asked) || withoutAccents(word).equals(asked) || md5(word).equals(asked)) {
                send(exchange, 200, HTML, "<div class=\"p10\"><div class=\"w\">" + escape(entry[0]) + "</div><div class=\"m\"><span>"
                        + escape(entry[1]) + "</span></div><div class=\"e\">" + escape(entry[2]) + "</div></div>");
                return;
            }
        }
        send(exchange, 404, "text/plain", "No page for " + asked);
    }

    /**
     * The US recording of an English word of en-vi.txt, asked for as .../a/b/MD5 of the word and
     * ".h": a short tone whose pitch and length come from the word, as a WAV file.
     */
    private void usSound(HttpExchange exchange, String rest) throws IOException {
        String hash = rest.substring(rest.lastIndexOf('/') + 1);
        for (String[] entry : entries("en-vi.txt")) {
            String word = entry[0].toLowerCase(Locale.ROOT);
            if (md5(word + ".h").equals(hash)) {
                send(exchange, 200, "audio/wav", tone(300 + Math.floorMod(word.hashCode(), 500), 150 + 40 * Math.min(word.length(), 10)));
                return;
            }
        }
        send(exchange, 404, "text/plain", "No recording " + hash);
    }

    /** A mono 8-bit 8 kHz WAV file of a sine tone. */
    private static byte[] tone(int hertz, int millis) {
        int rate = 8000;
        byte[] samples = new byte[rate * millis / 1000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * hertz * i / rate));
        }
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 36 + samples.length, 4);
        wav.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 16, 4);
        writeInt(wav, 1, 2); // PCM
        writeInt(wav, 1, 2); // mono
        writeInt(wav, rate, 4);
        writeInt(wav, rate, 4); // bytes a second
        writeInt(wav, 1, 2); // bytes a frame
        writeInt(wav, 8, 2); // bits a sample
        wav.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, samples.length, 4);
        wav.writeBytes(samples);
        return wav.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /** The lines of a data file split at '|', leaving out empty lines and '#' comments. */
    static List<String[]> entries(String file) throws IOException {
        List<String[]> entries = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(System.getProperty("dictionary.data", "stubs/dictionary-data"), file))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                entries.add(line.split("\\|", -1));
            }
        }
        return entries;
    }

    private static String withoutAccents(String text) {
        return Normalizer.normalize(text.replace('đ', 'd'), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The fields of a query string or form body, decoded. */
    static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
