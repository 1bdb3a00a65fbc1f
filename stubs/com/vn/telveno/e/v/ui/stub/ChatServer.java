/*
 * Stand-in for the dictionary's chat server: the WebSocket server that RoomChatActivity reaches at
 * the address of its SERVER_CHAT_URL setting (the run and the tests point it at 127.0.0.1:18085),
 * and the chat's HTTP paths at chat.example, which DictionaryServer routes here (the online check
 * answers from chat-versions.txt whether the app's chat version must or may be updated; the
 * rating keeps each rating while it runs and answers the rated user's average). It starts and stops
 * with DictionaryServer. Java-WebSocket does the WebSocket protocol; this class pairs each client
 * that registers (110) with a waiting one whose profile meets its condition and whose condition its
 * profile meets (level, gender, age), and relays the MessageServer codes as RoomChatActivity reads
 * them: 130 waiting with the client's session, 140 start with the partner's profile, 150 each text
 * to both sides, 116 and 117 around a voice note's binary frames to the partner, 160 to the partner
 * when one side ends (125), 170 to it when a connection drops, and 145 and 147 when a client comes
 * back (115) with its old session.
 */
package com.vn.telveno.e.v.ui.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatServer extends WebSocketServer {

    public static final int PORT = 18085;
    /** The address the app's chat setting takes to reach it. */
    public static final String ADDRESS = "ws://127.0.0.1:" + PORT + "/chat_v3/chat";

    /** The ratings received while the server runs, by the rated user's id. */
    private static final Map<String, List<Integer>> ratings = new ConcurrentHashMap<>();

    /** One chatter: its session, what it registered and its partner once paired. */
    private static final class Chatter {
        String session;
        JsonObject profile;
        JsonObject condition;
        WebSocket connection;
        Chatter partner;
    }

    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<String, Chatter> sessions = new ConcurrentHashMap<>();
    private final List<Chatter> waiting = new ArrayList<>();

    private ChatServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static ChatServer start(int port) throws InterruptedException {
        ChatServer server = new ChatServer(port);
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
        return server;
    }

    /** Stops the server and closes its connections. */
    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onMessage(WebSocket connection, String text) {
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        JsonObject message = json.getAsJsonObject("message");
        Chatter chatter = connection.getAttachment();
        switch (json.get("type").getAsInt()) {
            case 110: // register
                chatter = new Chatter();
                chatter.session = UUID.randomUUID().toString();
                chatter.profile = message.getAsJsonObject("profile");
                chatter.condition = message.getAsJsonObject("condition");
                chatter.connection = connection;
                connection.setAttachment(chatter);
                sessions.put(chatter.session, chatter);
                JsonObject wait = new JsonObject();
                wait.addProperty("session_id", chatter.session);
                wait.addProperty("date", System.currentTimeMillis());
                send(connection, 130, wait);
                pair(chatter);
                break;
            case 115: // a client back under its old session
                chatter = sessions.remove(message.get("old_session").getAsString());
                if (chatter == null) {
                    connection.close(1008, "Unknown session");
                    return;
                }
                chatter.session = UUID.randomUUID().toString();
                chatter.connection = connection;
                connection.setAttachment(chatter);
                sessions.put(chatter.session, chatter);
                JsonObject renewed = new JsonObject();
                renewed.addProperty("new_session", chatter.session);
                send(connection, 145, renewed);
                if (chatter.partner != null) {
                    JsonObject partnerBack = new JsonObject();
                    partnerBack.addProperty("new_partner_session", chatter.session);
                    send(chatter.partner.connection, 147, partnerBack);
                }
                break;
            case 120: // a text, shown on both sides with the sender's session
                if (chatter != null && chatter.partner != null) {
                    JsonObject conversation = new JsonObject();
                    conversation.addProperty("message_content", message.get("message_content").getAsString());
                    conversation.addProperty("session_id", chatter.session);
                    conversation.addProperty("date", System.currentTimeMillis());
                    send(connection, 150, conversation);
                    send(chatter.partner.connection, 150, conversation);
                }
                break;
            case 116: // a voice note begins, or ends
            case 117:
                if (chatter != null && chatter.partner != null) {
                    send(chatter.partner.connection, json.get("type").getAsInt(), new JsonObject());
                }
                break;
            case 125: // the chat ends
                if (chatter != null) {
                    sessions.remove(chatter.session);
                    waiting.remove(chatter);
                    if (chatter.partner != null) {
                        send(chatter.partner.connection, 160, new JsonObject());
                        chatter.partner.partner = null;
                        chatter.partner = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void onMessage(WebSocket connection, ByteBuffer voice) {
        Chatter chatter = connection.getAttachment();
        if (chatter != null && chatter.partner != null && chatter.partner.connection.isOpen()) {
            chatter.partner.connection.send(voice);
        }
    }

    @Override
    public synchronized void onClose(WebSocket connection, int code, String reason, boolean remote) {
        Chatter chatter = connection.getAttachment();
        if (chatter == null || chatter.connection != connection) {
            return;
        }
        waiting.remove(chatter);
        if (chatter.partner != null) {
            send(chatter.partner.connection, 170, new JsonObject());
        }
    }

    @Override
    public void onError(WebSocket connection, Exception error) {
        started.countDown();
    }

    /** Pairs a new chatter with the first waiting one that suits it both ways, or lets it wait. */
    private void pair(Chatter chatter) {
        for (Chatter other : waiting) {
            if (other.connection.isOpen() && accepts(chatter.condition, other.profile) && accepts(other.condition, chatter.profile)) {
                waiting.remove(other);
                chatter.partner = other;
                other.partner = chatter;
                start(chatter);
                start(other);
                return;
            }
        }
        waiting.add(chatter);
    }

    private void start(Chatter chatter) {
        JsonObject start = new JsonObject();
        start.addProperty("op_session", chatter.partner.session);
        start.add("op_profile", chatter.partner.profile);
        send(chatter.connection, 140, start);
    }

    /** Whether a profile meets a condition: level (0 any), gender (2 any) and the age range. */
    private static boolean accepts(JsonObject condition, JsonObject profile) {
        int level = condition.get("condition_level").getAsInt();
        int gender = condition.get("condition_gender").getAsInt();
        int age = profile.get("profile_age").getAsInt();
        return (level == 0 || level == profile.get("profile_level").getAsInt())
                && (gender == 2 || gender == profile.get("profile_gender").getAsInt())
                && age >= condition.get("condition_age_min").getAsInt() && age <= condition.get("condition_age_max").getAsInt();
    }

    private static void send(WebSocket connection, int type, JsonObject message) {
        if (connection.isOpen()) {
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            json.add("message", message);
            connection.send(json.toString());
        }
    }

    /** The online check: "update" is 2 below the oldest version that still works, 1 below the newest. */
    static void online(HttpExchange exchange, String rest) throws IOException {
        Map<String, String> form = DictionaryServer.fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] versions = DictionaryServer.entries("chat-versions.txt").get(0);
        int version = Integer.parseInt(form.getOrDefault("version", "0"));
        int update = version < Integer.parseInt(versions[1]) ? 2 : version < Integer.parseInt(versions[0]) ? 1 : 0;
        DictionaryServer.send(exchange, 200, "application/json", "{\"status\":1,\"update\":" + update + "}");
    }

    /** A rating of a chat's partner (1 to 5): kept, and answered with the partner's average. */
    static synchronized void rating(HttpExchange exchange, String rest) throws IOException {
        Map<String, String> form = DictionaryServer.fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int rating = Integer.parseInt(form.getOrDefault("rating", "0"));
        if (rating < 1 || rating > 5 || !form.containsKey("user_id")) {
            DictionaryServer.send(exchange, 400, "application/json", "{\"status\":0,\"code\":400}");
            return;
        }
        List<Integer> received = ratings.computeIfAbsent(form.get("user_id"), id -> new ArrayList<>());
        received.add(rating);
        double average = received.stream().mapToInt(Integer::intValue).average().orElse(0);
        DictionaryServer.send(exchange, 200, "application/json", "{\"status\":1,\"code\":200,\"data\":" + average + "}");
    }
}
