/*
 * Stand-in for the comic service's API server, which can't be had here. It answers on 127.0.0.1 the
 * requests the comic reader sends to api_url_prefix (/api/...) and image_server_url (/images/...),
 * computing each answer from the request and the JSON files of its data folder: the system property
 * comic.data, else stubs/comic-data under the working directory. The country it sees for a client
 * comes from countries.json by the client's address, unless the system property comic.country
 * (read at each request) names one. Calls that need login look for the session cookie NEO_SES among
 * the sessions of members.json and otherwise fail with the NOT_LOGIN error (1001); what a member
 * changes (policy agreement, favourites, ratings, nickname, alarms, devices, age gate) is kept in
 * memory for the server's run, and so are each device's push settings. The e-mails it would send (a
 * parent's consent, an address to verify) go to a mailbox instead: GET /mail/<address> lists them as
 * JSON, and opening a mail's link (/web/confirm?key=...) does what the mail asks for. Logins,
 * sign-ups and the sign-in providers' pages are LoginServer's, which issues further sessions.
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
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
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
    /** Push settings by device key, as the devices last sent them. */
    private final Map<String, Map<String, String>> alarms = new ConcurrentHashMap<>();
    /** E-mail authentications sent, by number; each holds its type, hash and whether it is confirmed. */
    private final Map<Integer, ObjectNode> authentications = new ConcurrentHashMap<>();
    /** The mails sent, by address, and what opening each mail's link does, by its key. */
    private final Map<String, ArrayNode> mailbox = new ConcurrentHashMap<>();
    private final Map<String, Runnable> confirmations = new ConcurrentHashMap<>();
    private final LoginServer login = new LoginServer(this);
    private final ViewerRoutes viewer = new ViewerRoutes(this);
    private final DownloadRoutes downloads = new DownloadRoutes(this);
    /** The GFP ad server's stand-in, under /gfp/. */
    public final GfpRoutes gfp = new GfpRoutes();
    private final OnBoardingRoutes onBoarding = new OnBoardingRoutes();
    private final CommentRoutes comments = new CommentRoutes(this);
    /** Coins and purchases; a test grants coins through it. */
    public final PurchaseRoutes purchases = new PurchaseRoutes(this);
    private final NoticeBoardRoutes noticeBoard = new NoticeBoardRoutes();
    private final PromotionRoutes promotionPages = new PromotionRoutes(this);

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
            } else if (path.startsWith("/comment/")) {
                send(exchange, 200, JSON_TYPE, JSON.writeValueAsBytes(comments.api(path.substring(9), params(exchange), exchange)));
            } else if (path.startsWith("/bgm/")) {
                send(exchange, 200, "audio/wav", ViewerRoutes.bgm(path));
            } else if (path.startsWith("/gfp/")) {
                send(exchange, 200, JSON_TYPE, JSON.writeValueAsBytes(gfp.answer(path.substring(5), params(exchange), read("gfp-units.json"), host(exchange))));
            } else if (path.startsWith("/web/promotion/") || path.equals("/web/help")) {
                send(exchange, 200, "text/html; charset=UTF-8", promotionPages.page(path.substring(5), params(exchange), exchange));
            } else if (path.startsWith("/notice/")) {
                send(exchange, 200, JSON_TYPE, JSON.writeValueAsBytes(noticeBoard.answer(path.substring(8), params(exchange))));
            } else if (path.startsWith("/mail/")) {
                ArrayNode mails = mailbox.get(URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8));
                send(exchange, 200, JSON_TYPE, JSON.writeValueAsBytes(mails != null ? mails : JSON.createArrayNode()));
            } else if (path.equals("/web/confirm")) {
                Runnable confirmation = confirmations.remove(params(exchange).getOrDefault("key", ""));
                if (confirmation == null) {
                    throw new ApiFailure(404, "2000", "This link is no longer valid");
                }
                confirmation.run();
                send(exchange, 200, "text/html; charset=UTF-8", "<html><body>Thank you, it is confirmed.</body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/web/notice/") || path.startsWith("/web/collection/")) {
                send(exchange, 200, "text/html; charset=UTF-8", BrowseRoutes.page(path.substring(5), params(exchange)));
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
                    promotion.put("url", PromotionRoutes.url(host(exchange), p.path("name").asText()))
                            .put("isTodayVisited", promotionPages.visitedToday(exchange, p.path("name").asText()));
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
                JsonNode products = title.path("products");
                if (products.size() > 0) {
                    ObjectNode preload = result.putObject("preloadData").put("count", products.size()).put("discounted", false)
                            .put("discountNotice", title.path("productNotice").asText());
                    products.forEach(p -> preload.withArray("thumbnailUrlList").add(product(title, p, images).path("thumbnailImageUrl")));
                }
            }
            case "app/episode/list/realtime", "app/challenge/episode/list/realtime" -> {
                JsonNode title = path.startsWith("app/challenge") ? findTitle(read("canvas.json"), intParam(query, "titleNo"))
                        : findTitle(catalog, intParam(query, "titleNo"));
                ArrayNode dataSet = result.putObject("episodeListRealtime").putArray("dataSet");
                title.path("episodes").forEach(e -> dataSet.addObject().put("episodeNo", e.path("no").asInt())
                        .put("likeitCount", e.path("likes").asInt()).put("likeit", false));
            }
            case "app/product/previewList" -> {
                JsonNode title = findTitle(catalog, intParam(query, "titleNo"));
                ArrayNode list = result.put("now", System.currentTimeMillis()).putArray("productList");
                title.path("products").forEach(p -> list.add(product(title, p, images)));
            }
            case "app/title/retention" -> findTitle(catalog, intParam(query, "titleNo"));
            case "app/starScore/my" -> {
                JsonNode score = member(exchange).path("starScores").path(String.valueOf(intParam(query, "titleNo")));
                result.put("score", score.asInt()).put("hasScore", score.isInt());
            }
            case "app/starScore/set" -> {
                int titleNo = findTitle(catalog, intParam(query, "titleNo")).path("titleNo").asInt();
                int score = intParam(query, "score");
                if (score < 1 || score > 10) {
                    throw new ApiFailure(400, "1003", "Invalid score: " + score);
                }
                member(exchange).with("starScores").put(String.valueOf(titleNo), score);
                return JSON.getNodeFactory().numberNode(starScoreAverage(findTitle(catalog, titleNo)));
            }
            case "app/challenge/title/info" -> {
                JsonNode canvas = read("canvas.json");
                ObjectNode title = (ObjectNode) findTitle(canvas, intParam(query, "titleNo")).deepCopy();
                JsonNode episodes = title.remove("episodes");
                String base = images + "canvas/" + title.path("titleNo").asInt() + "/";
                int first = Integer.MAX_VALUE;
                for (JsonNode e : episodes) {
                    first = Math.min(first, e.path("no").asInt());
                }
                title.put("thumbnail", base + "thumbnail.png").put("totalServiceEpisodeCount", episodes.size())
                        .put("firstEpisodeNo", episodes.size() == 0 ? 0 : first).put("linkUrl", link(images, "challenge/episodeList?titleNo="
                                + title.path("titleNo").asInt()));
                for (JsonNode g : canvas.path("genres")) {
                    if (g.path("code").asText().equals(title.path("representGenre").asText())) {
                        title.putObject("genreInfo").put("code", g.path("code").asText()).put("name", genreName(g, language))
                                .put("color", g.path("color").asText());
                    }
                }
                result.set("titleInfo", title);
            }
            case "app/challenge/episode/list" -> {
                JsonNode title = findTitle(read("canvas.json"), intParam(query, "titleNo"));
                List<JsonNode> episodes = new ArrayList<>();
                title.path("episodes").forEach(episodes::add);
                episodes.sort(Comparator.comparingInt((JsonNode e) -> e.path("no").asInt()).reversed());
                int start = Math.max(0, query.containsKey("startIndex") ? intParam(query, "startIndex") : 0);
                int end = Math.min(episodes.size(), query.containsKey("pageSize") ? start + intParam(query, "pageSize") : episodes.size());
                ObjectNode list = result.putObject("episodeList");
                ArrayNode page = list.putArray("episode");
                for (int i = start; i < end; i++) {
                    page.add(episode(title, episodes.get(i), images + "canvas/", "CHALLENGE"));
                }
                list.put("count", episodes.size()).put("totalServiceEpisodeCount", episodes.size()).put("now", System.currentTimeMillis());
            }
            case "app/author/info" -> {
                JsonNode title = findTitle(catalog, intParam(query, "titleNo"));
                JsonNode authors = read("authors.json");
                ArrayNode list = result.putArray("authorInfo");
                List<ObjectNode> titles = titles(catalog, language, images);
                for (String name : new LinkedHashSet<>(List.of(title.path("writingAuthorName").asText(), title.path("pictureAuthorName").asText()))) {
                    ArrayNode others = list.addObject().put("authorName", name)
                            .put("introduction", authors.path(name).path("introduction").asText("")).putArray("webtoon");
                    titles.stream().filter(t -> t.path("titleNo").asInt() != title.path("titleNo").asInt()
                            && (t.path("writingAuthorName").asText().equals(name) || t.path("pictureAuthorName").asText().equals(name)))
                            .forEach(others::add);
                }
                // Related: the other titles, those of the same genre first, then the most read.
                ArrayNode related = result.putObject("related").putArray("webtoon");
                titles.stream().filter(t -> t.path("titleNo").asInt() != title.path("titleNo").asInt())
                        .sorted(Comparator.comparing((ObjectNode t) -> !t.path("representGenre").asText().equals(title.path("representGenre").asText()))
                                .thenComparing(Comparator.comparingLong((ObjectNode t) -> t.path("readCount").asLong()).reversed()))
                        .forEach(t -> related.add(pick(t, "titleNo", "title=titleName", "writingAuthorName", "pictureAuthorName")
                                .put("thumbnail", "title/" + t.path("titleNo").asInt() + "/thumbnail.png")));
            }
            case "app/translate/status" -> {
                ArrayNode languages = result.putArray("languageList");
                for (JsonNode t : translations(intParam(query, "titleNo"))) {
                    languages.addObject().put("languageCode", t.path("languageCode").asText()).put("languageName", t.path("languageName").asText())
                            .put("teamVersion", t.path("teamVersion").asInt()).put("translatedEpisodeCount", t.path("episodes").size());
                }
            }
            case "app/translate/titleDetail" -> {
                JsonNode translation = translation(query);
                JsonNode title = findTitle(catalog, translation.path("titleNo").asInt());
                int titleNo = title.path("titleNo").asInt();
                result.setAll(pick((ObjectNode) title, "titleNo", "writingAuthorName", "pictureAuthorName", "theme", "ageGradeNotice"));
                result.setAll(pick((ObjectNode) translation, "titleName", "synopsis", "languageCode", "languageName", "teamVersion", "teamName"));
                result.put("thumbnail", images + "title/" + titleNo + "/thumbnail.png").put("imagePath", "title/" + titleNo + "/wide.png")
                        .put("totalEpisodeCount", translation.path("episodes").size())
                        .put("firstEpisodeNo", translation.path("episodes").path(0).path("no").asInt());
            }
            case "app/translate/episodeList" -> {
                JsonNode translation = translation(query);
                int titleNo = translation.path("titleNo").asInt();
                List<JsonNode> episodes = new ArrayList<>();
                translation.path("episodes").forEach(episodes::add);
                episodes.sort(Comparator.comparingInt((JsonNode e) -> e.path("no").asInt()).reversed());
                int start = Math.max(0, query.containsKey("startIndex") ? intParam(query, "startIndex") : 0);
                int end = Math.min(episodes.size(), query.containsKey("pageSize") ? start + intParam(query, "pageSize") : episodes.size());
                ArrayNode page = result.put("linkUrl", link(images, "translate/episodeList?titleNo=" + titleNo + "&languageCode="
                        + translation.path("languageCode").asText() + "&teamVersion=" + translation.path("teamVersion").asInt())).putArray("episodes");
                for (int i = start; i < end; i++) {
                    JsonNode e = episodes.get(i);
                    page.addObject().put("titleNo", titleNo).put("episodeNo", e.path("no").asInt()).put("episodeSeq", e.path("no").asInt())
                            .put("episodeTitle", e.path("title").asText()).put("languageCode", translation.path("languageCode").asText())
                            .put("teamVersion", translation.path("teamVersion").asInt()).put("translateCompleted", true)
                            .put("thumbnailImageUrl", images + "title/" + titleNo + "/" + e.path("no").asInt() + "/thumbnail.png")
                            .put("updateYmdt", millis(e.path("date")));
                }
            }
            case "app/translate/favorite/is", "app/translate/favorite/add", "app/translate/favorite/remove" -> {
                JsonNode translation = translation(query);
                String key = translation.path("titleNo").asInt() + ":" + translation.path("languageCode").asText() + ":"
                        + translation.path("teamVersion").asInt();
                ArrayNode favorites = member(exchange).withArray("translateFavorites");
                synchronized (favorites) {
                    int index = indexOf(favorites, key);
                    if (path.endsWith("is")) {
                        return BooleanNode.valueOf(index >= 0);
                    } else if (path.endsWith("add") && index < 0) {
                        favorites.add(key);
                    } else if (path.endsWith("remove") && index >= 0) {
                        favorites.remove(index);
                    }
                }
                return BooleanNode.TRUE;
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
            case "app/favorite/add", "app/favorite/remove", "app/challenge/favorite/add", "app/challenge/favorite/remove" -> {
                ArrayNode favorites = member(exchange).withArray("favorites");
                int titleNo = findTitle(path.startsWith("app/challenge") ? read("canvas.json") : catalog, intParam(query, "titleNo"))
                        .path("titleNo").asInt();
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
            case "app/title/ranking" -> {
                JsonNode genre = catalog.path("genres").path(intParam(query, "genreType"));
                if (genre.isMissingNode()) {
                    throw new ApiFailure(400, "1003", "Unknown genreType: " + query.get("genreType"));
                }
                ObjectNode ranking = result.putObject("ranking").put("code", genre.path("code").asText())
                        .put("name", genreName(genre, language));
                ArrayNode titleNos = ranking.putArray("titleNoList");
                titles(catalog, language, images).stream()
                        .filter(t -> t.path("representGenre").asText().equals(genre.path("code").asText()))
                        .sorted(Comparator.comparingLong((ObjectNode t) -> t.path("readCount").asLong()).reversed())
                        .forEach(t -> titleNos.add(t.path("titleNo").asInt()));
            }
            case "app/title/listBanner" -> result.putObject("titleListBannerContent")
                    .set("bannerList", banners(titles(catalog, language, images), service, language, images));
            case "app/challenge/genre/list" -> {
                ArrayNode genres = result.putObject("genreList").putArray("genres");
                for (JsonNode g : read("canvas.json").path("genres")) {
                    genres.addObject().put("code", g.path("code").asText()).put("name", genreName(g, language))
                            .put("color", g.path("color").asText());
                }
            }
            case "app/challenge/genreTab/list", "app/challenge/genreTab/allList" -> {
                ArrayNode tabs = result.putObject("genreTabList").putArray("genreTabs");
                int index = 0;
                for (JsonNode g : read("canvas.json").path("genres")) {
                    String code = g.path("code").asText();
                    tabs.addObject().put("index", index++).put("code", code).put("name", genreName(g, language))
                            .put("iconImage", images + "canvas/genre/" + code + ".png");
                }
            }
            case "app/challenge/home" -> {
                return canvasHome(read("canvas.json"), language, images);
            }
            case "app/challenge/genre/titleList" -> {
                String genre = query.getOrDefault("genre", "");
                JsonNode canvas = read("canvas.json");
                for (JsonNode g : canvas.path("genres")) {
                    if (g.path("code").asText().equals(genre)) {
                        result.put("genreTabName", genreName(g, language)).put("colorCode", g.path("color").asText());
                    }
                }
                List<ObjectNode> titles = canvasTitles(canvas, language, images);
                titles.removeIf(t -> !t.path("representGenre").asText().equals(genre));
                // UPDATE: newest episode first; else the most read first.
                titles.sort(Comparator.comparingLong((ObjectNode t) -> "UPDATE".equals(query.get("sortOrder"))
                        ? t.path("lastEpisodeRegisterYmdt").asLong() : t.path("readCount").asLong()).reversed());
                int size = query.containsKey("pageSize") ? intParam(query, "pageSize") : titles.size();
                result.put("challengeGenreTab", genre).set("titleList", JSON.valueToTree(titles.subList(0, Math.min(size, titles.size()))));
            }
            case "app/coin/balance" -> result.putObject("balance").put("coinType", "COIN")
                    .put("amount", member(exchange).path("coins").asLong(0));
            case "app/purchased/titleList" -> {
                ArrayNode bought = member(exchange).withArray("purchasedTitles");
                ArrayNode list = result.putArray("purchasedTitleList");
                for (ObjectNode title : titles(catalog, language, images)) {
                    if (indexOf(bought, title.path("titleNo").asInt()) >= 0) {
                        list.add(pick(title, "titleNo", "titleName", "writingAuthorName", "pictureAuthorName",
                                "thumbnailImageUrl=thumbnail"));
                    }
                }
            }
            case "app/alarm/info" -> {
                Map<String, String> alarm = alarms.getOrDefault(query.getOrDefault("deviceKey", ""), Map.of());
                ObjectNode info = result.putObject("alarmInfo");
                for (String[] names : ALARMS) {
                    info.put(names[0], Boolean.parseBoolean(alarm.getOrDefault(names[1], "true")));
                }
                info.put("sleep", Boolean.parseBoolean(alarm.getOrDefault("sleep", "false")))
                        .put("sleepStart", Integer.parseInt(alarm.getOrDefault("sleepStartTime", "2300")))
                        .put("sleepEnd", Integer.parseInt(alarm.getOrDefault("sleepEndTime", "0700")));
            }
            case "app/alarm/set" -> {
                if (!query.containsKey("deviceKey")) {
                    throw new ApiFailure(400, "1002", "Missing parameter deviceKey");
                }
                alarms.put(query.get("deviceKey"), new HashMap<>(query));
                return BooleanNode.TRUE;
            }
            case "app/alarm/email" -> {
                ObjectNode member = member(exchange);
                JsonNode emailAlarm = member.path("emailAlarm");
                boolean supported = false;
                for (JsonNode code : service.path("emailAlarmLanguages")) {
                    supported |= code.asText().equals(language);
                }
                result.put("supportLanguage", supported).putObject("alarmInfo").put("email", member.path("email").asText())
                        .put("subscriptionAlarm", emailAlarm.path("email_subscription_updates").asBoolean(true))
                        .put("eventAlarm", emailAlarm.path("email_news_events").asBoolean(true))
                        .put("commentAlarm", emailAlarm.path("email_best_comments").asBoolean(true));
            }
            case "app/alarm/email/set" -> {
                ObjectNode emailAlarm = member(exchange).putObject("emailAlarm");
                for (String key : List.of("email_subscription_updates", "email_news_events", "email_best_comments")) {
                    emailAlarm.put(key, Boolean.parseBoolean(query.getOrDefault(key, "false")));
                }
                return BooleanNode.TRUE;
            }
            case "app/member/email" -> {
                ObjectNode member = member(exchange);
                String email = emailParam(query);
                mail(email, "Verify your e-mail address", exchange, () -> member.put("email", email));
                return BooleanNode.TRUE;
            }
            case "app/member/nickname/validate" -> {
                String code = nicknameCheck(query.getOrDefault("nickname", "").trim(), member(exchange), service);
                result.put("valid", code.equals("VALID")).put("code", code);
            }
            case "app/member/nickname" -> {
                ObjectNode member = member(exchange);
                String nickname = query.getOrDefault("nickname", "").trim();
                String code = nicknameCheck(nickname, member, service);
                if (code.equals("VALID")) {
                    member.put("nickname", nickname);
                }
                result.put("id", member.path("id").asText()).put("result", code.equals("VALID"))
                        .put("nickname", member.path("nickname").asText()).put("reason", code);
            }
            case "app/device/list" -> {
                ObjectNode member = member(exchange);
                JsonNode limits = service.path("deviceLimits");
                result.set("userDeviceList", member.withArray("devices"));
                result.put("possibleDeviceCnt", limits.path("devices").asInt())
                        .put("monthlyInitCnt", limits.path("removalsPerMonth").asInt())
                        .put("monthlyInitUseCnt", member.path("removalsThisMonth").asInt());
            }
            case "app/device/register" -> {
                ArrayNode devices = member(exchange).withArray("devices");
                String deviceKey = query.getOrDefault("deviceKey", "");
                synchronized (devices) {
                    int next = 1;
                    for (JsonNode device : devices) {
                        if (device.path("deviceKey").asText().equals(deviceKey)) {
                            throw new ApiFailure(400, "5005", "This device is registered already");
                        }
                        next = Math.max(next, device.path("deviceSeq").asInt() + 1);
                    }
                    if (devices.size() >= service.path("deviceLimits").path("devices").asInt()) {
                        throw new ApiFailure(400, "5004", "No more devices can be registered");
                    }
                    devices.addObject().put("deviceSeq", next).put("deviceKey", deviceKey)
                            .put("deviceName", query.getOrDefault("deviceName", "")).put("platform", query.getOrDefault("platform", ""))
                            .put("createYmdt", System.currentTimeMillis()).put("updateYmdt", System.currentTimeMillis());
                }
                result.put("success", true);
            }
            case "app/device/delete" -> {
                ObjectNode member = member(exchange);
                ArrayNode devices = member.withArray("devices");
                int deviceNo = intParam(query, "deviceNo");
                synchronized (devices) {
                    if (member.path("removalsThisMonth").asInt() >= service.path("deviceLimits").path("removalsPerMonth").asInt()) {
                        throw new ApiFailure(400, "5006", "No more devices can be removed this month");
                    }
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).path("deviceSeq").asInt() == deviceNo) {
                            devices.remove(i);
                            member.put("removalsThisMonth", member.path("removalsThisMonth").asInt() + 1);
                            return BooleanNode.TRUE;
                        }
                    }
                }
                throw new ApiFailure(404, "2000", "No device " + deviceNo);
            }
            case "app/gdpr/consent" -> {
                if (!read("countries.json").path("countries").path(country(exchange)).path("gdpr").asBoolean()) {
                    throw new ApiFailure(400, "2001", "No GDPR consent is taken in " + country(exchange));
                }
                // The consent is taken for a device: whether its first box (notices and marketing) was agreed.
                if (!query.containsKey("deviceKey") || !query.containsKey("agreed")) {
                    throw new ApiFailure(400, "1002", "Missing parameter deviceKey or agreed");
                }
                return BooleanNode.TRUE;
            }
            case "app/ageGate/check" -> {
                JsonNode ageGate = member(exchange).path("ageGate");
                result.put("checkedAgeGate", ageGate.path("checkedAgeGate").asBoolean())
                        .put("ageType", ageGate.path("ageType").asText("UNKNOWN"))
                        .put("guardianConsent", ageGate.path("guardianConsent").asBoolean());
            }
            case "app/ageGate/save" -> {
                ObjectNode member = member(exchange);
                String ageType = ageType(query, "dayOfMonth", exchange);
                ObjectNode ageGate = member.with("ageGate").put("checkedAgeGate", true).put("ageType", ageType);
                result.put("checkedAgeGate", true).put("ageType", ageType)
                        .put("guardianConsent", ageGate.path("guardianConsent").asBoolean());
            }
            case "app/ageGate/ageType" -> {
                return JSON.getNodeFactory().textNode(ageType(query, "day", exchange));
            }
            case "app/emailAuthentication/send" -> {
                String type = query.getOrDefault("emailVerificationType", "");
                if (!List.of("GDPR_PARENTAL_CONSENT", "COPPA_PARENTAL_CONSENT").contains(type)) {
                    throw new ApiFailure(400, "1003", "Unknown verification type: " + type);
                }
                String email = emailParam(query);
                String userName = JSON.readTree(query.getOrDefault("requestBody", "{}")).path("userName").asText();
                int authNo = authentications.size() + 1;
                ObjectNode authentication = JSON.createObjectNode().put("emailType", type).put("authNo", authNo)
                        .put("hashValue", UUID.randomUUID().toString().replace("-", "")).put("confirmed", false);
                authentications.put(authNo, authentication);
                mail(email, userName + " asks for your consent", exchange, () -> authentication.put("confirmed", true));
                return authentication.deepCopy().without("confirmed");
            }
            case "app/emailAuthentication/check" -> {
                ObjectNode authentication = authentications.get(intParam(query, "authNum"));
                if (authentication == null || !authentication.path("hashValue").asText().equals(query.get("hashValue"))
                        || !authentication.path("emailType").asText().equals(query.get("emailVerificationType"))) {
                    throw new ApiFailure(400, "1003", "Unknown authentication");
                }
                boolean confirmed = authentication.path("confirmed").asBoolean();
                ObjectNode member = confirmed && authentication.path("emailType").asText().startsWith("COPPA") ? memberOrNull(exchange) : null;
                if (member != null) {
                    member.with("ageGate").put("guardianConsent", true);
                }
                result.put("confirm", confirmed);
            }
            case "app/timeZone/update" -> {
                ZoneId.of(query.getOrDefault("timeZoneId", ""));
                return BooleanNode.TRUE;
            }
            case "app/member/rsaKey", "app/member/passwordSafety", "app/member/join", "app/member/passwordResetMail" -> {
                return login.api(path, query);
            }
            case "app/episode/info", "app/episode/info/login", "app/title/recommendList", "app/episode/imageSecureToken", "app/log/bgmPlay",
                    "app/challenge/episode/info", "app/challenge/episode/info/login", "app/translate/title", "app/translate/episode",
                    "app/challenge/report", "app/title/recommend", "app/episode/ppl", "app/episode/retention" -> {
                return viewer.api(path, query, exchange);
            }
            case "app/coin/itemList", "app/coin/shopNotice", "app/coin/purchaseHistory", "app/coin/usedHistory", "app/coin/redeemCode",
                    "app/product/episode", "app/product/right", "app/product/dailyPass", "app/product/rentalHistory", "app/product/buy", "app/product/buyBundle",
                    "app/purchased/productList", "app/coin/event/issuePage", "app/coin/event/randomPage", "app/coin/event/redeem" -> {
                return purchases.api(path, query, exchange, images);
            }
            case "app/title/bestComplete", "app/challenge/search" -> {
                return BrowseRoutes.api(path, query, language, images);
            }
            case "app/onBoarding/genreList", "app/onBoarding/styleList", "app/onBoarding/titleList", "app/onBoarding/save",
                    "app/onBoarding/resultTitleList" -> {
                return onBoarding.api(path, query, catalog, titles(catalog, language, images), language, images);
            }
            case "app/comment/author/webtoon", "app/comment/author/challenge" -> {
                return comments.author(path, query, exchange);
            }
            case "app/download/imageList" -> {
                return downloads.api(path, query, exchange);
            }
            case "app/localPush/info" -> {
                return LocalPushRoutes.info(language);
            }
            default -> throw new ApiFailure(404, "9001", "No such API: " + path);
        }
        return result;
    }

    /** The home screen: banners, the weekday's titles, new titles, a ranking per genre and the editorial sections. */
    private JsonNode home(String weekday, String language, JsonNode catalog, JsonNode service, String images) throws IOException {
        List<ObjectNode> titles = titles(catalog, language, images);
        ObjectNode home = JSON.createObjectNode();
        home.putObject("topBanner").set("bannerList", banners(titles, service, language, images));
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
        editorial(home, titles, language, images);
        return home;
    }

    /** The banners of the language, each on one of its titles' first episode. */
    private static ArrayNode banners(List<ObjectNode> titles, JsonNode service, String language, String images) {
        ArrayNode banners = JSON.createArrayNode();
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
        return banners;
    }

    /**
     * The home's editorial sections from home.json over the catalog: the title list collection,
     * the completed titles (best rated for new readers, most read for returning ones), best cuts,
     * the best comment, the canvas picks and league, and the official SNS links.
     */
    private static void editorial(ObjectNode home, List<ObjectNode> titles, String language, String images) throws IOException {
        JsonNode data = read("home.json");
        Map<Integer, ObjectNode> byNo = new HashMap<>();
        titles.forEach(t -> byNo.put(t.path("titleNo").asInt(), t));
        for (JsonNode c : ofLanguage(data.path("collections"), "language", language)) {
            ArrayNode list = JSON.createArrayNode();
            for (JsonNode item : c.path("titles")) {
                ObjectNode t = byNo.get(item.path("titleNo").asInt());
                if (t != null) {
                    list.add(pick(t, "titleNo", "title=titleName", "thumbnail", "favoriteCount", "likeitCount", "starScoreAverage")
                            .put("webtoonType", "WEBTOON").put("description", item.path("description").asText()));
                }
            }
            ObjectNode info = JSON.createObjectNode().put("collectionNo", c.path("collectionNo").asInt())
                    .put("revisitTitle", c.path("revisitTitle").asText()).put("userActionType", c.path("userActionType").asText());
            info.set("titleList", list);
            ObjectNode collection = home.putObject("titleListCollection");
            collection.set("newItem", info);
            collection.set("revisitItem", info);
        }
        List<ObjectNode> completed = new ArrayList<>(titles);
        completed.removeIf(t -> !"TERMINATION".equals(t.path("restTerminationStatus").asText()));
        ObjectNode best = home.putObject("bestCompleteTitle");
        completed.sort(Comparator.comparingDouble((ObjectNode t) -> t.path("starScoreAverage").asDouble()).reversed());
        ArrayNode newItem = best.putArray("newItem");
        completed.forEach(t -> newItem.addObject().set("serviceTitle", t));
        completed.sort(Comparator.comparingLong((ObjectNode t) -> t.path("readCount").asLong()).reversed());
        ArrayNode revisitItem = best.putArray("revisitItem");
        completed.forEach(t -> revisitItem.addObject().set("serviceTitle", t));
        ArrayNode cuts = JSON.createArrayNode();
        int cutId = 0;
        for (JsonNode cut : ofLanguage(data.path("bestCuts"), "language", language)) {
            ObjectNode t = byNo.get(cut.path("titleNo").asInt());
            cutId++;
            if (t != null) {
                cuts.addObject().put("bestCutId", cutId).put("titleNo", t.path("titleNo").asInt()).put("webtoonType", "WEBTOON")
                        .put("episodeNo", cut.path("episodeNo").asInt()).put("bestCutTitle", cut.path("title").asText())
                        .put("bestCutComment", cut.path("comment").asText()).put("titleThumbnail", t.path("thumbnail").asText())
                        .put("thumbnail", images + "title/" + t.path("titleNo").asInt() + "/" + cut.path("episodeNo").asInt() + "/cut.png");
            }
        }
        if (!cuts.isEmpty()) {
            home.putObject("bestCutList").put("bestCutHeader", data.path("bestCutHeaders").path(language).asText()).set("cutList", cuts);
        }
        for (JsonNode c : ofLanguage(data.path("bestComments"), "language", language)) {
            ObjectNode t = byNo.get(c.path("titleNo").asInt());
            if (t != null) {
                home.putObject("bestComment").put("commentTitle", c.path("title").asText()).put("commentContent", c.path("content").asText())
                        .put("commentAuthor", c.path("author").asText()).put("linkTitleNo", t.path("titleNo").asInt())
                        .put("linkTitleName", t.path("titleName").asText()).put("linkEpisodeNo", c.path("episodeNo").asInt())
                        .put("linkEpisodeSeq", c.path("episodeNo").asInt()).put("thumbnailUrl", t.path("thumbnail").asText());
            }
        }
        List<ObjectNode> canvas = canvasTitles(read("canvas.json"), language, images);
        Map<Integer, ObjectNode> canvasByNo = new HashMap<>();
        canvas.forEach(t -> canvasByNo.put(t.path("titleNo").asInt(), t));
        ArrayNode picks = JSON.createArrayNode();
        for (JsonNode p : ofLanguage(data.path("picks"), "language", language)) {
            ArrayNode pickTitles = JSON.createArrayNode();
            p.path("titleNos").forEach(no -> {
                if (canvasByNo.containsKey(no.asInt())) {
                    pickTitles.add(canvasByNo.get(no.asInt()));
                }
            });
            picks.addObject().put("pickName", p.path("pickName").asText()).put("poolType", p.path("poolType").asText())
                    .set("challengeTitles", pickTitles);
        }
        if (!picks.isEmpty()) {
            home.putObject("homeChallengePick").put("homeChallengePickHeader", data.path("pickHeaders").path(language).asText())
                    .set("homeChallengePickItemList", picks);
        }
        if (!canvas.isEmpty()) {
            canvas.sort(Comparator.comparingLong((ObjectNode t) -> t.path("readCount").asLong()).reversed());
            home.putObject("challengeLeague").put("genreTabName", data.path("leagueNames").path(language).asText())
                    .set("titleList", JSON.valueToTree(canvas));
        }
        ArrayNode sns = home.putArray("officialSnsList");
        for (JsonNode link : data.path("officialSns")) {
            String code = link.path("snsCode").asText();
            sns.addObject().put("snsCode", code).put("snsUrl", link.path("snsUrl").asText())
                    .put("imageUrl", images + "sns/" + code + ".png");
        }
    }

    /** The canvas titles of the language, with their pictures, episode count and last update worked out. */
    static List<ObjectNode> canvasTitles(JsonNode canvas, String language, String images) {
        List<ObjectNode> titles = new ArrayList<>();
        for (JsonNode data : ofLanguage(canvas.path("titles"), "language", language)) {
            ObjectNode title = data.deepCopy();
            JsonNode episodes = title.remove("episodes");
            String base = images + "canvas/" + title.path("titleNo").asInt() + "/";
            long last = 0;
            for (JsonNode e : episodes) {
                last = Math.max(last, millis(e.path("date")));
            }
            titles.add(title.put("thumbnail", base + "thumbnail.png").put("recommendImageUrl", base + "recommend.png")
                    .put("totalServiceEpisodeCount", episodes.size()).put("lastEpisodeRegisterYmdt", last));
        }
        return titles;
    }

    /**
     * The canvas home: the recommended titles as banners, a theme, each genre's titles by likes
     * (this week's hot) and the newest updated titles (fresh picks).
     */
    private static JsonNode canvasHome(JsonNode canvas, String language, String images) {
        List<ObjectNode> titles = canvasTitles(canvas, language, images);
        ObjectNode home = JSON.createObjectNode();
        ArrayNode recommend = home.putArray("challengeHomeRecommendTitleList");
        titles.stream().filter(t -> t.path("recommended").asBoolean()).forEach(t -> recommend.addObject()
                .put("linkTitleNo", t.path("titleNo").asInt()).put("recommendImageUrl", t.path("recommendImageUrl").asText())
                .put("mobileImageUrl", t.path("recommendImageUrl").asText()).set("titleInfo", t));
        for (JsonNode theme : ofLanguage(canvas.path("themes"), "language", language)) {
            ArrayNode list = JSON.createArrayNode();
            for (JsonNode no : theme.path("titleNos")) {
                titles.stream().filter(t -> t.path("titleNo").asInt() == no.asInt()).forEach(list::add);
            }
            home.putObject("themeRecommend").put("themeRecommendNo", theme.path("themeRecommendNo").asInt())
                    .put("name", theme.path("name").asText()).put("backgroundColor", theme.path("backgroundColor").asText())
                    .put("exposure", true).set("recommendTitleList", list);
        }
        titles.sort(Comparator.comparingLong((ObjectNode t) -> t.path("likeitCount").asLong()).reversed());
        ArrayNode weeklyHot = home.putArray("weeklyHotByGenreList");
        for (JsonNode genre : canvas.path("genres")) {
            String code = genre.path("code").asText();
            ArrayNode list = JSON.createArrayNode();
            titles.stream().filter(t -> t.path("representGenre").asText().equals(code)).forEach(list::add);
            if (!list.isEmpty()) {
                weeklyHot.addObject().put("challengeGenreTab", code).put("genreTabName", genreName(genre, language))
                        .put("colorCode", genre.path("color").asText()).set("titleList", list);
            }
        }
        titles.sort(Comparator.comparingLong((ObjectNode t) -> t.path("lastEpisodeRegisterYmdt").asLong()).reversed());
        home.set("freshPicksTitleList", JSON.valueToTree(titles));
        return home;
    }

    private static ObjectNode homeItem(ObjectNode title) {
        return pick(title, "titleNo", "title=titleName", "synopsis", "newTitle", "thumbnail", "thumbnailIpad=wideThumbnail",
                "genre=representGenre", "genreColor", "writingAuthorName", "restTerminationStatus", "starScoreAverage",
                "likeitCount", "lastEpisodeRegisterYmdt", "theme", "viewer");
    }

    /** The titles of the content language that are in service, as the title list gives them. */
    static List<ObjectNode> titles(JsonNode catalog, String language, String images) {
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
                .put("background", "title/" + titleNo + "/background.png").put("linkUrl", link(images, "episodeList?titleNo=" + titleNo));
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
        title.put("downloadable", DownloadRoutes.downloadable(titleNo));
        DownloadRoutes.latestEpisode(title, episodes);
        return title.put("totalServiceEpisodeCount", episodes.size()).put("firstEpisodeNo", episodes.size() == 0 ? 0 : first)
                .put("lastEpisodeRegisterYmdt", last).put("lastModified", last);
    }

    private static ObjectNode episode(JsonNode title, JsonNode data, String images) {
        return episode(title, data, images, "WEBTOON");
    }

    /** An episode of a title whose pictures lie under images, of the given title type. */
    private static ObjectNode episode(JsonNode title, JsonNode data, String images, String titleType) {
        int titleNo = title.path("titleNo").asInt();
        int episodeNo = data.path("no").asInt();
        ObjectNode episode = JSON.createObjectNode().put("titleNo", titleNo).put("episodeNo", episodeNo).put("titleType", titleType)
                .put("episodeTitle", data.path("title").asText()).put("episodeSeq", episodeNo)
                .put("thumbnailImageUrl", images + "title/" + titleNo + "/" + episodeNo + "/thumbnail.png")
                .put("exposureYmdt", millis(data.path("date")));
        // A Canvas episode unlocked by watching an ad (canvas.json's exposureType REWARD_AD).
        return data.has("exposureType") ? episode.put("exposureType", data.path("exposureType").asText()) : episode;
    }

    static JsonNode findTitle(JsonNode catalog, int titleNo) {
        for (JsonNode t : catalog.path("titles")) {
            if (t.path("titleNo").asInt() == titleNo) {
                return t;
            }
        }
        throw new ApiFailure(404, "2002", "No title " + titleNo);
    }

    /** The web address of a page of the service, beside the images' folder. */
    private static String link(String images, String page) {
        return images.substring(0, images.length() - "images/".length()) + page;
    }

    /** A paid episode of the title that can be read before its free date, as the product list gives it. */
    private static ObjectNode product(JsonNode title, JsonNode data, String images) {
        int titleNo = title.path("titleNo").asInt();
        int episodeNo = data.path("no").asInt();
        return JSON.createObjectNode().put("titleNo", titleNo).put("episodeNo", episodeNo).put("episodeTitle", data.path("title").asText())
                .put("thumbnailImageUrl", images + "title/" + titleNo + "/" + episodeNo + "/thumbnail.png")
                .put("productId", titleNo + "-" + episodeNo).put("productSaleUnitId", titleNo + "-" + episodeNo + "-1")
                .put("policyPrice", data.path("price").asInt()).put("policyCostPrice", data.path("price").asInt())
                .put("policyPriceCurrency", "COIN").put("endSaleDate", millis(data.path("freeDate")));
    }

    /** The title's average score over the ratings its data counts and those members gave in this run. */
    private double starScoreAverage(JsonNode title) {
        int count = title.path("starScoreCount").asInt(1);
        double sum = title.path("starScoreAverage").asDouble() * count;
        for (ObjectNode member : members.values()) {
            JsonNode score = member.path("starScores").path(title.path("titleNo").asText());
            if (score.isInt()) {
                sum += score.asInt();
                count++;
            }
        }
        return Math.round(sum / count * 100) / 100.0;
    }

    /** The fan translations of a title (translations.json). */
    private static List<JsonNode> translations(int titleNo) throws IOException {
        List<JsonNode> list = new ArrayList<>();
        read("translations.json").path("translations").forEach(t -> {
            if (t.path("titleNo").asInt() == titleNo) {
                list.add(t);
            }
        });
        return list;
    }

    /** The translation the request names by titleNo, languageCode and teamVersion. */
    private static JsonNode translation(Map<String, String> query) throws IOException {
        for (JsonNode t : translations(intParam(query, "titleNo"))) {
            if (t.path("languageCode").asText().equals(query.get("languageCode"))
                    && t.path("teamVersion").asInt() == intParam(query, "teamVersion")) {
                return t;
            }
        }
        throw new ApiFailure(404, "2002", "No translation " + query.get("languageCode") + " of title " + query.get("titleNo"));
    }

    private static String genreName(JsonNode genre, String language) {
        JsonNode names = genre.path("names");
        return names.path(language).asText(names.path("en").asText());
    }

    /** The alarm fields the app reads, with the setting each comes from. */
    private static final String[][] ALARMS = {{"newTitleAlarm", "new_title_alarm"}, {"myAlarm", "my_alarm"},
            {"eventAlarm", "event_alarm"}, {"challengeAlarm", "new_challenge_title_alarm"}, {"repliesAlarm", "replies_alarm"},
            {"bestCommentAlarm", "best_comment_alarm"}, {"dailyPassAlarm", "daily_pass_alarm"}};

    /**
     * VALID, or why the nickname can't be had: DUPLICATE when another member has it (in any case),
     * BAN when it holds a word of service.json's bannedNicknameWords; too long or empty is invalid.
     */
    private String nicknameCheck(String nickname, ObjectNode member, JsonNode service) throws IOException {
        if (nickname.isEmpty() || nickname.length() > 20) {
            throw new ApiFailure(400, "1003", "A nickname has 1 to 20 characters");
        }
        for (JsonNode word : service.path("bannedNicknameWords")) {
            if (nickname.toLowerCase().contains(word.asText().toLowerCase())) {
                return "BAN";
            }
        }
        Map<String, JsonNode> everyone = new HashMap<>();
        read("members.json").path("sessions").fields().forEachRemaining(e -> everyone.put(e.getKey(), e.getValue()));
        everyone.putAll(members);
        for (JsonNode other : everyone.values()) {
            if (!other.path("id").asText().equals(member.path("id").asText())
                    && other.path("nickname").asText().equalsIgnoreCase(nickname)) {
                return "DUPLICATE";
            }
        }
        return "VALID";
    }

    /**
     * The age type of a birth date (year, month and the given day parameter, in zoneId) under the
     * age limits of the client's country in countries.json: CHILD under childAge, AD_CONSENT under
     * consentAge, else ADULT.
     */
    private static String ageType(Map<String, String> query, String dayParam, HttpExchange exchange) throws IOException {
        ZoneId zone = ZoneId.of(query.getOrDefault("zoneId", "UTC"));
        LocalDate birth = LocalDate.of(intParam(query, "year"), intParam(query, "month"), intParam(query, dayParam));
        LocalDate today = LocalDate.now(zone);
        if (birth.isAfter(today)) {
            throw new ApiFailure(400, "1003", "The birth date is in the future");
        }
        int age = Period.between(birth, today).getYears();
        JsonNode country = read("countries.json").path("countries").path(country(exchange));
        return age < country.path("childAge").asInt(0) ? "CHILD" : age < country.path("consentAge").asInt(0) ? "AD_CONSENT" : "ADULT";
    }

    private static String emailParam(Map<String, String> query) {
        String email = query.getOrDefault("email", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiFailure(400, "1003", "Invalid e-mail address: " + email);
        }
        return email;
    }

    /** Puts a mail in the address's mailbox whose link runs the confirmation once. */
    private void mail(String address, String subject, HttpExchange exchange, Runnable confirmation) {
        String key = UUID.randomUUID().toString();
        confirmations.put(key, confirmation);
        mailbox.computeIfAbsent(address, a -> JSON.createArrayNode()).addObject().put("subject", subject)
                .put("link", "http://" + host(exchange) + "/web/confirm?key=" + key);
    }

    /** The member of the request's session, or null for a guest. */
    ObjectNode memberOrNull(HttpExchange exchange) throws IOException {
        try {
            return member(exchange);
        } catch (ApiFailure e) {
            return null;
        }
    }

    /** Every member by key: those of members.json (the key is also a session) and those that joined in this run. */
    Map<String, ObjectNode> accounts() throws IOException {
        read("members.json").path("sessions").fields()
                .forEachRemaining(m -> members.computeIfAbsent(m.getKey(), key -> (ObjectNode) m.getValue().deepCopy()));
        return members;
    }

    /** The member of the request's NEO_SES session; NOT_LOGIN when the session is missing or unknown. */
    ObjectNode member(HttpExchange exchange) throws IOException {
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

    static List<JsonNode> ofLanguage(JsonNode items, String field, String language) {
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

    private static int indexOf(ArrayNode texts, String text) {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).asText().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOf(ArrayNode numbers, int number) {
        for (int i = 0; i < numbers.size(); i++) {
            if (numbers.get(i).asInt() == number) {
                return i;
            }
        }
        return -1;
    }

    static long millis(JsonNode isoDate) {
        return LocalDate.parse(isoDate.asText()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    static int intParam(Map<String, String> query, String name) {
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

    /** The query's parameters and the body's: a form post's fields, or a JSON object's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).contains("json")) {
            JSON.readTree(body).fields().forEachRemaining(field -> params.put(field.getKey(),
                    field.getValue().isContainerNode() ? field.getValue().toString() : field.getValue().asText()));
            body = null;
        }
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

    static JsonNode read(String file) throws IOException {
        return JSON.readTree(Path.of(System.getProperty("comic.data", "stubs/comic-data"), file).toFile());
    }

    /** A placeholder picture: one colour, taken from the path's hash; banners, cuts and wide thumbnails are twice as wide. */
    private static byte[] image(String path) throws IOException {
        int height = 120;
        int width = path.contains("/banner/") || path.endsWith("/wide.png") || path.endsWith("/recommend.png")
                || path.endsWith("/cut.png") ? 2 * height : height;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, path.hashCode() & 0xFFFFFF);
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, width, height, pixels, 0, width);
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
