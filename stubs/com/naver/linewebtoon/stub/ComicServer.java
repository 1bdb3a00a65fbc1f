/*
 * Stand-in for the comic service's API server, which can't be had here. It answers on 127.0.0.1 the
 * requests the comic reader sends to api_url_prefix (/api/...) and image_server_url (/images/...),
 * computing each answer from the request and the JSON files of its data folder: the system property
 * comic.data, else stubs/comic-data under the working directory. The country it sees for a client
 * comes from countries.json by the client's address, unless the system property comic.country
 * (read at each request) names one. Calls that need login look for the session cookie NEO_SES among
 * the sessions of members.json and otherwise fail with the NOT_LOGIN error (1001); what a member
 * changes (policy agreement, favourites) is kept in memory for the server's run. Logins, sign-ups
 * and the sign-in providers' pages are LoginServer's, which issues further sessions.
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ComicServer {

    public static final int PORT = 18090;

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final List<String> IN_SERVICE = List.of("SERVICE", "STAGING_SERVICE");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /** Members by key (a session of members.json, or one of this run's sign-ups), with the changes they made. */
    private final Map<String, ObjectNode> members = new ConcurrentHashMap<>();
    private final LoginServer login = new LoginServer(this);

    private ComicServer(HttpServer server) {
        this.server = server;
    }

    public static ComicServer start(int port) throws IOException {
        ComicServer comicServer = new ComicServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        comicServer.server.createContext("/", comicServer::handle);
        comicServer.server.setExecutor(comicServer.executor);
        comicServer.server.start();
        return comicServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** An error answer: the HTTP status and the body {"message": {"code", "message"}} the app reads. */
    static class ApiFailure extends RuntimeException {
        final int status;
        final String code;

        ApiFailure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.startsWith("/api/")) {
                send(exchange, 200, JSON_TYPE, JSON.writeValueAsBytes(api(path.substring(5), params(exchange), exchange)));
            } else if (path.startsWith("/neoid/") || path.startsWith("/oauth/") || path.startsWith("/web/auth/")) {
                Map<String, String> params = params(exchange);
                LoginServer.addOAuthHeader(exchange, params);
                login.page(exchange, path, params);
            } else {
                throw new ApiFailure(404, "9001", "No such page: " + path);
            }
        } catch (Exception e) {
            ApiFailure failure = e instanceof ApiFailure ? (ApiFailure) e : new ApiFailure(500, "9999", String.valueOf(e));
            ObjectNode body = JSON.createObjectNode();
            body.putObject("message").put("code", failure.code).put("message", failure.getMessage());
            send(exchange, failure.status, JSON_TYPE, JSON.writeValueAsBytes(body));
        } finally {
            exchange.close();
        }
    }

    private JsonNode api(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
        String language = query.getOrDefault("language", "en");
        String images = "http://" + host(exchange) + "/images/";
        JsonNode catalog = read("catalog.json");
        JsonNode service = read("service.json");
        ObjectNode result = JSON.createObjectNode();
        switch (path) {
            case "app/countryInfo" -> {
                String code = country(exchange);
                JsonNode country = read("countries.json").path("countries").path(code);
                result.put("countryCode", code).setAll(country.isObject() ? (ObjectNode) country : JSON.createObjectNode());
            }
            case "app/serviceInfo" -> {
                boolean hideAd = false;
                String country = country(exchange);
                for (JsonNode code : service.path("hideAdCountries")) {
                    hideAd |= code.asText().equals(country);
                }
                ObjectNode info = result.putObject("serviceInfo").put("imageUrl", images).put("productImageDomain", images)
                        .put("hideAd", hideAd);
                info.set("filteredCountryMap", service.path("filteredCountryMap"));
                info.set("filteredMccMap", service.path("filteredMccMap"));
                info.set("remindPushSchedules", service.path("remindPushSchedules"));
            }
            case "app/notice/list" -> {
                List<JsonNode> notices = ofLanguage(service.path("notices"), "language", language);
                notices.sort(Comparator.comparingLong((JsonNode n) -> millis(n.path("date"))).reversed());
                ArrayNode list = result.putArray("noticeList");
                notices.forEach(n -> list.addObject().put("timestamp", millis(n.path("date")))
                        .put("title", n.path("title").asText()).put("url", n.path("docId").asText()));
            }
            case "app/promotion/info" -> {
                ArrayNode list = result.putArray("promotionList");
                long now = System.currentTimeMillis();
                for (JsonNode p : ofLanguage(service.path("promotions"), "languageCode", language)) {
                    long start = millis(p.path("start"));
                    long end = millis(p.path("end"));
                    ObjectNode promotion = list.addObject().put("type", p.path("type").asText())
                            .put("status", start < now && now < end ? "OPEN" : "CLOSED")
                            .put("muteDays", p.path("muteDays").asInt()).put("languageCode", language).put("language", language);
                    promotion.putObject("promotionInfo").put("name", p.path("name").asText()).put("startDate", start).put("endDate", end);
                }
            }
            case "app/version" -> {
                JsonNode version = service.path("versions").path(query.getOrDefault("platform", ""));
                if (version.isMissingNode()) {
                    throw new ApiFailure(400, "1003", "Unknown platform: " + query.get("platform"));
                }
                result.setAll((ObjectNode) version);
            }
            case "app/home" -> {
                return home(query.getOrDefault("weekday", LocalDate.now().getDayOfWeek().name()), language, catalog, service, images);
            }
            case "app/title/list" -> {
                ArrayNode titles = result.putObject("titleList").putArray("titles");
                titles(catalog, language, images).forEach(titles::add);
            }
            case "app/genre/list" -> {
                ArrayNode genres = result.putObject("genreList").putArray("genres");
                int index = 0;
                for (JsonNode g : catalog.path("genres")) {
                    String code = g.path("code").asText();
                    genres.addObject().put("code", code).put("index", index++).put("name", genreName(g, language))
                            .put("color", g.path("color").asText()).put("iconImage", images + "genre/" + code + ".png");
                }
            }
            case "app/title/info" -> {
                JsonNode title = findTitle(catalog, intParam(query, "titleNo"));
                if (!Boolean.parseBoolean(query.get("anyServiceStatus"))
                        && !IN_SERVICE.contains(title.path("serviceStatus").asText())) {
                    throw new ApiFailure(404, "2002", "The title is not in service");
                }
                result.set("titleInfo", title(title, catalog, images));
            }
            case "app/episode/list" -> {
                JsonNode title = findTitle(catalog, intParam(query, "titleNo"));
                List<JsonNode> episodes = new ArrayList<>();
                title.path("episodes").forEach(episodes::add);
                episodes.sort(Comparator.comparingInt((JsonNode e) -> e.path("no").asInt()).reversed());
                int start = Math.max(0, query.containsKey("startIndex") ? intParam(query, "startIndex") : 0);
                int end = Math.min(episodes.size(), query.containsKey("pageSize") ? start + intParam(query, "pageSize") : episodes.size());
                ObjectNode list = result.putObject("episodeList");
                ArrayNode page = list.putArray("episode");
                for (int i = start; i < end; i++) {
                    page.add(episode(title, episodes.get(i), images));
                }
                list.put("count", episodes.size()).put("totalServiceEpisodeCount", episodes.size())
                        .put("totalCountInTitle", episodes.size()).put("hasCompleteProduct", false).put("dailyPassTitle", false)
                        .put("restTerminationStatus", title.path("restTerminationStatus").asText());
            }
            case "app/member/info" -> {
                ObjectNode member = member(exchange);
                result.put("id", member.path("id").asText()).put("nickname", member.path("nickname").asText())
                        .put("email", member.path("email").asText());
            }
            case "app/member/policy/agreed" -> {
                return BooleanNode.valueOf(member(exchange).path("agreedPolicy").asBoolean());
            }
            case "app/member/policy/agree" -> {
                member(exchange).put("agreedPolicy", true);
                return BooleanNode.TRUE;
            }
            case "app/favorite/list", "app/favorite/totalList" -> {
                ArrayNode favorites = member(exchange).withArray("favorites");
                ArrayNode titles = result.putObject("titleList").putArray("titles");
                for (ObjectNode title : titles(catalog, language, images)) {
                    if (indexOf(favorites, title.path("titleNo").asInt()) >= 0) {
                        titles.add(title.put("webtoonType", "WEBTOON"));
                    }
                }
            }
            case "app/favorite/is" -> {
                return BooleanNode.valueOf(indexOf(member(exchange).withArray("favorites"), intParam(query, "titleNo")) >= 0);
            }
            case "app/favorite/add", "app/favorite/remove" -> {
                ArrayNode favorites = member(exchange).withArray("favorites");
                int titleNo = findTitle(catalog, intParam(query, "titleNo")).path("titleNo").asInt();
                synchronized (favorites) {
                    int index = indexOf(favorites, titleNo);
                    if (path.endsWith("add") && index < 0) {
                        favorites.add(titleNo);
                    } else if (path.endsWith("remove") && index >= 0) {
                        favorites.remove(index);
                    }
                }
                return BooleanNode.TRUE;
            }
            case "app/member/rsaKey", "app/member/passwordSafety", "app/member/join", "app/member/passwordResetMail" -> {
                return login.api(path, query);
            }
            default -> throw new ApiFailure(404, "9001", "No such API: " + path);
        }
        return result;
    }

    /** The home screen: banners, the weekday's titles, new titles and a ranking per genre. */
    private JsonNode home(String weekday, String language, JsonNode catalog, JsonNode service, String images) {
        List<ObjectNode> titles = titles(catalog, language, images);
        ObjectNode home = JSON.createObjectNode();
        ArrayNode banners = home.putObject("topBanner").putArray("bannerList");
        for (JsonNode b : ofLanguage(service.path("banners"), "language", language)) {
            for (ObjectNode t : titles) {
                if (t.path("titleNo").asInt() == b.path("titleNo").asInt()) {
                    int seq = b.path("bannerSeq").asInt();
                    banners.addObject().put("bannerSeq", seq).put("bannerContent", t.path("titleName").asText())
                            .put("imageUrl", images + "banner/" + seq + ".png")
                            .put("linkUrl", "linewebtoon://viewer?titleNo=" + t.path("titleNo").asInt()
                                    + "&episodeNo=" + t.path("firstEpisodeNo").asInt());
                }
            }
        }
        ArrayNode today = home.putObject("today").putArray("titleList");
        ArrayNode newTitles = home.putObject("newTitle").putArray("titleList");
        for (ObjectNode t : titles) {
            for (JsonNode day : t.path("weekday")) {
                if (day.asText().equals(weekday)) {
                    today.add(homeItem(t));
                }
            }
            if (t.path("newTitle").asBoolean()) {
                newTitles.add(pick(t, "titleNo", "title=titleName", "synopsis", "genre=representGenre", "genreColor", "theme",
                        "imageUrl=wideThumbnail"));
            }
        }
        ArrayNode ranking = home.putArray("ranking");
        titles.sort(Comparator.comparingLong((ObjectNode t) -> t.path("readCount").asLong()).reversed());
        for (JsonNode genre : catalog.path("genres")) {
            ArrayNode list = JSON.createArrayNode();
            titles.stream().filter(t -> t.path("representGenre").asText().equals(genre.path("code").asText()))
                    .forEach(t -> list.add(homeItem(t)));
            if (!list.isEmpty()) {
                ranking.addObject().put("rankingName", genreName(genre, language)).set("titleList", list);
            }
        }
        return home;
    }

    private static ObjectNode homeItem(ObjectNode title) {
        return pick(title, "titleNo", "title=titleName", "synopsis", "newTitle", "thumbnail", "thumbnailIpad=wideThumbnail",
                "genre=representGenre", "genreColor", "writingAuthorName", "restTerminationStatus", "starScoreAverage",
                "likeitCount", "lastEpisodeRegisterYmdt", "theme", "viewer");
    }

    /** The titles of the content language that are in service, as the title list gives them. */
    private static List<ObjectNode> titles(JsonNode catalog, String language, String images) {
        return ofLanguage(catalog.path("titles"), "language", language).stream()
                .filter(t -> IN_SERVICE.contains(t.path("serviceStatus").asText()))
                .map(t -> title(t, catalog, images)).collect(Collectors.toCollection(ArrayList::new));
    }

    /** A title of the catalog with the fields worked out from its genre, episodes and number. */
    private static ObjectNode title(JsonNode data, JsonNode catalog, String images) {
        ObjectNode title = data.deepCopy();
        JsonNode episodes = title.remove("episodes");
        int titleNo = title.path("titleNo").asInt();
        String base = images + "title/" + titleNo + "/";
        title.put("thumbnail", base + "thumbnail.png").put("wideThumbnail", base + "wide.png")
                .put("background", base + "background.png");
        for (JsonNode genre : catalog.path("genres")) {
            if (genre.path("code").asText().equals(title.path("representGenre").asText())) {
                title.put("genreColor", genre.path("color").asText());
            }
        }
        int first = Integer.MAX_VALUE;
        long last = 0;
        for (JsonNode e : episodes) {
            first = Math.min(first, e.path("no").asInt());
            last = Math.max(last, millis(e.path("date")));
        }
        return title.put("totalServiceEpisodeCount", episodes.size()).put("firstEpisodeNo", episodes.size() == 0 ? 0 : first)
                .put("lastEpisodeRegisterYmdt", last).put("lastModified", last);
    }

    private static ObjectNode episode(JsonNode title, JsonNode data, String images) {
        int titleNo = title.path("titleNo").asInt();
        int episodeNo = data.path("no").asInt();
        return JSON.createObjectNode().put("titleNo", titleNo).put("episodeNo", episodeNo).put("titleType", "WEBTOON")
                .put("episodeTitle", data.path("title").asText()).put("episodeSeq", episodeNo)
                .put("thumbnailImageUrl", images + "title/" + titleNo + "/" + episodeNo + "/thumbnail.png")
                .put("exposureYmdt", millis(data.path("date")));
    }

    private static JsonNode findTitle(JsonNode catalog, int titleNo) {
        for (JsonNode t : catalog.path("titles")) {
            if (t.path("titleNo").asInt() == titleNo) {
                return t;
            }
        }
        throw new ApiFailure(404, "2002", "No title " + titleNo);
    }

    private static String genreName(JsonNode genre, String language) {
        JsonNode names = genre.path("names");
        return names.path(language).asText(names.path("en").asText());
    }

    /** Every member by key: those of members.json (the key is also a session) and those that joined in this run. */
    Map<String, ObjectNode> accounts() throws IOException {
        read("members.json").path("sessions").fields()
                .forEachRemaining(m -> members.computeIfAbsent(m.getKey(), key -> (ObjectNode) m.getValue().deepCopy()));
        return members;
    }

    /** The member of the request's NEO_SES session; NOT_LOGIN when the session is missing or unknown. */
    private ObjectNode member(HttpExchange exchange) throws IOException {
        String session = null;
        for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith("NEO_SES=")) {
                    session = cookie.trim().substring("NEO_SES=".length()).replace("\"", "");
                }
            }
        }
        ObjectNode member = session == null ? null : accounts().get(login.memberKey(session));
        if (member == null) {
            throw new ApiFailure(401, "1001", "Login required");
        }
        return member;
    }

    /** The country the server sees for the client: the comic.country setting, else by address. */
    private static String country(HttpExchange exchange) throws IOException {
        String setting = System.getProperty("comic.country");
        if (setting != null && !setting.isEmpty()) {
            return setting;
        }
        JsonNode addresses = read("countries.json").path("addresses");
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        return addresses.path(address).asText(addresses.path("*").asText());
    }

    private static List<JsonNode> ofLanguage(JsonNode items, String field, String language) {
        List<JsonNode> list = new ArrayList<>();
        items.forEach(item -> {
            if (item.path(field).asText().equals(language)) {
                list.add(item);
            }
        });
        return list;
    }

    /** Copies fields, each named "name" or "name=source". */
    private static ObjectNode pick(ObjectNode from, String... fields) {
        ObjectNode to = JSON.createObjectNode();
        for (String field : fields) {
            String[] names = field.split("=");
            to.set(names[0], from.get(names[names.length - 1]));
        }
        return to;
    }

    private static int indexOf(ArrayNode numbers, int number) {
        for (int i = 0; i < numbers.size(); i++) {
            if (numbers.get(i).asInt() == number) {
                return i;
            }
        }
        return -1;
    }

    private static long millis(JsonNode isoDate) {
        return LocalDate.parse(isoDate.asText()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    private static int intParam(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) {
            throw new ApiFailure(400, "1002", "Missing parameter " + name);
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiFailure(400, "1003", "Invalid parameter " + name + ": " + value);
        }
    }

    /** The query's parameters and, for a form post, the body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : new String[] {exchange.getRequestURI().getRawQuery(), body}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    private static JsonNode read(String file) throws IOException {
        return JSON.readTree(Path.of(System.getProperty("comic.data", "stubs/comic-data"), file).toFile());
    }

    /** A placeholder picture: one colour, taken from the path's hash. */
    private static byte[] image(String path) throws IOException {
        int size = 120;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, path.hashCode() & 0xFFFFFF);
        BufferedImage picture = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
