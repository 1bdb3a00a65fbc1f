/*
 * Part of the comic API stand-in (ComicServer): the paths the episode viewers call. An episode's
 * pictures, its neighbours, its BGM and the titles recommended below it are worked out from the
 * catalog (catalog.json: a title's free episodes and its products, the paid ones; canvas.json for
 * Canvas titles, translations.json for fan translations) and viewer.json
 * (how many cuts a title's episodes have, which episodes play which BGM tracks, the recommended
 * rows' headings). A paid episode is
 * shown only to a member whose "episodeRights" (added by a purchase) hold "titleNo-episodeNo", or who rents it; anyone
 * else gets the NOT_EXIST_RIGHT error (5003). Pictures are the server's plain placeholders
 * (/images/...), and a BGM track (/bgm/<track>.wav) is a short tone computed from its name. An
 * episode's retention info is its title's; its product placement, an ad, has no fill.
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ViewerRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final ComicServer server;

    ViewerRoutes(ComicServer server) {
        this.server = server;
    }

    JsonNode api(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JsonNode catalog = ComicServer.read("catalog.json");
        JsonNode viewer = ComicServer.read("viewer.json");
        ObjectNode result = JSON.createObjectNode();
        switch (path) {
            case "app/episode/info", "app/episode/info/login" -> {
                JsonNode title = ComicServer.findTitle(catalog, ComicServer.intParam(query, "titleNo"));
                result.set("episodeInfo", episodeInfo(title, title.path("episodes"), title.path("products"), ComicServer.intParam(query, "episodeNo"),
                        "title/", viewer, host, exchange));
            }
            case "app/challenge/episode/info", "app/challenge/episode/info/login" -> {
                JsonNode title = ComicServer.findTitle(ComicServer.read("canvas.json"), ComicServer.intParam(query, "titleNo"));
                result.set("episodeInfo", episodeInfo(title, title.path("episodes"), title.path("products"), ComicServer.intParam(query, "episodeNo"),
                        "canvas/title/", viewer, host, exchange));
            }
            case "app/translate/title", "app/translate/episode" -> {
                JsonNode translation = null;
                for (JsonNode t : ComicServer.read("translations.json").path("translations")) {
                    if (t.path("titleNo").asInt() == ComicServer.intParam(query, "titleNo")
                            && t.path("languageCode").asText().equals(query.get("languageCode"))
                            && t.path("teamVersion").asInt() == ComicServer.intParam(query, "teamVersion")) {
                        translation = t;
                    }
                }
                if (translation == null) {
                    throw new ComicServer.ApiFailure(404, "2002", "No such translation of title " + query.get("titleNo"));
                }
                JsonNode title = ComicServer.findTitle(catalog, translation.path("titleNo").asInt());
                ObjectNode answer = path.endsWith("title") ? result.put("titleNo", title.path("titleNo").asInt())
                        .put("representTitle", translation.path("titleName").asText())
                        .put("thumbnailMobileUrl", host + "images/title/" + title.path("titleNo").asInt() + "/thumbnail.png")
                        .put("writeAuthorName", title.path("writingAuthorName").asText())
                        .put("pictureAuthorName", title.path("pictureAuthorName").asText())
                        .put("ageGradeNotice", title.path("ageGradeNotice").asBoolean())
                        : episodeInfo(title, translation.path("episodes"), translation.path("products"), ComicServer.intParam(query, "episodeNo"),
                                "translate/" + translation.path("languageCode").asText() + "/", viewer, host, exchange)
                        .put("translateCompleted", true);
                return answer.put("languageCode", translation.path("languageCode").asText())
                        .put("languageName", translation.path("languageName").asText())
                        .put("teamVersion", translation.path("teamVersion").asInt()).put("teamName", translation.path("teamName").asText());
            }
            case "app/title/recommendList" -> {
                JsonNode title = ComicServer.findTitle(catalog, ComicServer.intParam(query, "titleNo"));
                ObjectNode map = result.putObject("recommendMap");
                List<JsonNode> others = others(catalog, title);
                for (String type : query.getOrDefault("recommendTypeList", "").split(",")) {
                    if (type.equals("1")) {
                        // Read by the title's readers: the other titles, most read first.
                        others.sort(Comparator.comparingLong((JsonNode t) -> t.path("readCount").asLong()).reversed());
                        addRecommend(map, "VIEWER_VIEW_TITLE_READ_TITLE", viewer, host, others);
                    } else if (type.equals("2")) {
                        // By the title's writer or artist.
                        addRecommend(map, "VIEWER_VIEW_TITLE_RELATED_AUTHOR_TITLE", viewer, host, others.stream()
                                .filter(t -> sameAuthor(t, title)).toList());
                    }
                }
            }
            case "app/title/recommend" -> {
                // The older sets below an episode: the title's readers' other titles, its creators' and its genre's.
                JsonNode title = ComicServer.findTitle(catalog, ComicServer.intParam(query, "titleNo"));
                List<JsonNode> others = others(catalog, title);
                others.sort(Comparator.comparingLong((JsonNode t) -> t.path("readCount").asLong()).reversed());
                ArrayNode sets = result.putArray("recommend");
                addRecommendSet(sets, "READERS_ENJOY", title, viewer, others);
                addRecommendSet(sets, "CREATORS_PICK", title, viewer, others.stream().filter(t -> sameAuthor(t, title)).toList());
                addRecommendSet(sets, "SIMILAR_GENRE", title, viewer, others.stream()
                        .filter(t -> t.path("representGenre").asText().equals(title.path("representGenre").asText())).toList());
            }
            case "app/episode/ppl", "app/episode/retention" -> {
                // An episode's product placement is an ad, which has no fill here; its retention info is its title's.
                JsonNode title = ComicServer.findTitle(catalog, ComicServer.intParam(query, "titleNo"));
                int episodeNo = ComicServer.intParam(query, "episodeNo");
                List<JsonNode> episodes = new ArrayList<>();
                title.path("episodes").forEach(episodes::add);
                title.path("products").forEach(episodes::add);
                if (episodes.stream().noneMatch(e -> e.path("no").asInt() == episodeNo)) {
                    throw new ComicServer.ApiFailure(404, "2003", "No episode " + episodeNo + " of title " + title.path("titleNo").asInt());
                }
                return path.endsWith("ppl") ? result : title;
            }
            case "app/episode/imageSecureToken" -> {
                server.member(exchange);
                result.putObject("secureToken").put("cookieName", "IMAGE_TOKEN").put("cookieValue", Long.toString(System.currentTimeMillis(), 36));
            }
            case "app/challenge/report" -> {
                // A member's report of a Canvas episode, kept with the member for the server's run.
                JsonNode title = ComicServer.findTitle(ComicServer.read("canvas.json"), ComicServer.intParam(query, "titleNo"));
                String type = query.getOrDefault("reportType", "");
                if (type.isEmpty()) {
                    throw new ComicServer.ApiFailure(400, "1002", "Missing parameter reportType");
                }
                server.member(exchange).withArray("reports").addObject().put("titleNo", title.path("titleNo").asInt())
                        .put("episodeNo", ComicServer.intParam(query, "episodeNo")).put("reportType", type);
                return BooleanNode.TRUE;
            }
            case "app/log/bgmPlay" -> {
                return BooleanNode.valueOf(ComicServer.intParam(query, "episodeNo") > 0);
            }
            default -> throw new ComicServer.ApiFailure(404, "9001", "No such API: " + path);
        }
        return result;
    }

    /** The episode among the free ones and products, with its pictures and neighbours; a product only for a member with the right to it. */
    private ObjectNode episodeInfo(JsonNode title, JsonNode free, JsonNode products, int episodeNo, String images, JsonNode viewer, String host,
            HttpExchange exchange) throws IOException {
        int titleNo = title.path("titleNo").asInt();
        List<JsonNode> episodes = new ArrayList<>();
        List<Integer> paid = new ArrayList<>();
        free.forEach(episodes::add);
        products.forEach(p -> {
            episodes.add(p);
            paid.add(p.path("no").asInt());
        });
        episodes.sort(Comparator.comparingInt(e -> e.path("no").asInt()));
        int index = -1;
        for (int i = 0; i < episodes.size(); i++) {
            if (episodes.get(i).path("no").asInt() == episodeNo) {
                index = i;
            }
        }
        if (index < 0) {
            throw new ComicServer.ApiFailure(404, "2003", "No episode " + episodeNo + " of title " + titleNo);
        }
        boolean product = paid.contains(episodeNo);
        if (product) {
            ObjectNode member = server.memberOrNull(exchange);
            if (member == null || !PurchaseRoutes.hasRight(member, titleNo + "-" + episodeNo)) {
                throw new ComicServer.ApiFailure(403, "5003", "No right to episode " + episodeNo + " of title " + titleNo);
            }
        }
        JsonNode episode = episodes.get(index);
        String folder = images + titleNo + "/" + episodeNo + "/";
        ObjectNode info = JSON.createObjectNode().put("episodeNo", episodeNo).put("episodeSeq", index + 1)
                .put("episodeTitle", episode.path("title").asText()).put("thumbnailImageUrl", host + "images/" + folder + "thumbnail.png")
                .put("linkUrl", host + "viewer?titleNo=" + titleNo + "&episodeNo=" + episodeNo).put("product", product)
                .put("likeIt", false).put("likeItCount", episode.path("likes").asInt())
                .put("writingAuthorName", title.path("writingAuthorName").asText())
                .put("pictureAuthorName", title.path("pictureAuthorName").asText());
        JsonNode settings = viewer.path("titles").path(String.valueOf(titleNo));
        int cuts = settings.path("cuts").asInt(viewer.path("cuts").asInt());
        ArrayNode cutList = info.putArray("imageInfo");
        // A fan translation's cuts come with their full address.
        boolean translated = images.startsWith("translate/");
        for (int cut = 1; cut <= cuts; cut++) {
            cutList.addObject().put(translated ? "imageUrl" : "url", (translated ? host + "images/" : "") + folder + "cut" + cut + ".png").put("sortOrder", cut).put("cutId", cut)
                    .put("width", viewer.path("cutWidth").asInt()).put("height", viewer.path("cutHeight").asInt());
        }
        neighbour(info, "previous", index > 0 ? episodes.get(index - 1) : null, paid, host + "images/" + images + titleNo);
        neighbour(info, "next", index + 1 < episodes.size() ? episodes.get(index + 1) : null, paid, host + "images/" + images + titleNo);
        JsonNode tracks = settings.path("bgm").path(String.valueOf(episodeNo));
        if (tracks.size() > 0) {
            ArrayNode bgm = info.put("bgmEffectType", settings.path("bgmEffect").asText("FADE")).putArray("bgmInfo");
            tracks.forEach(t -> bgm.addObject().put("bgmDownloadUrl", host + "bgm/" + t.path("track").asText() + ".wav")
                    .put("bgmPlaySortOrder", t.path("play").asInt()).put("bgmStopSortOrder", t.path("stop").asInt(cuts)));
        }
        return info;
    }

    private static void neighbour(ObjectNode info, String side, JsonNode episode, List<Integer> paid, String images) {
        if (episode == null) {
            info.put(side + "EpisodeNo", 0);
            return;
        }
        int no = episode.path("no").asInt();
        info.put(side + "EpisodeNo", no).put(side + "EpisodeTitle", episode.path("title").asText())
                .put(side + "EpisodeProduct", paid.contains(no))
                .put(side + "EpisodeThumbnailUrl", images + "/" + no + "/thumbnail.png");
    }

    /** The catalog's other titles in the title's language. */
    private static List<JsonNode> others(JsonNode catalog, JsonNode title) {
        List<JsonNode> others = new ArrayList<>();
        catalog.path("titles").forEach(t -> {
            if (t.path("titleNo").asInt() != title.path("titleNo").asInt()
                    && t.path("language").asText().equals(title.path("language").asText())) {
                others.add(t);
            }
        });
        return others;
    }

    /** A set of the older recommendations, its subject naming the title; none without titles. */
    private static void addRecommendSet(ArrayNode sets, String type, JsonNode title, JsonNode viewer, List<JsonNode> titles) {
        if (titles.isEmpty()) {
            return;
        }
        String name = title.path("titleName").asText();
        ObjectNode set = sets.addObject().put("relationTitleType", type)
                .put("title", viewer.path("recommendSubjects").path(type).asText().replace("%s", name)).put("highlightTitle", name);
        ArrayNode list = set.putArray("webtoon");
        titles.stream().limit(viewer.path("recommendCount").asInt()).forEach(t -> list.addObject()
                .put("titleNo", t.path("titleNo").asInt()).put("titleName", t.path("titleName").asText())
                .put("synopsis", t.path("synopsis").asText()).put("likeitCount", t.path("likeitCount").asInt())
                .put("thumbnail", "title/" + t.path("titleNo").asInt() + "/thumbnail.png"));
    }

    private static boolean sameAuthor(JsonNode a, JsonNode b) {
        List<String> names = List.of(b.path("writingAuthorName").asText(), b.path("pictureAuthorName").asText());
        return names.contains(a.path("writingAuthorName").asText()) || names.contains(a.path("pictureAuthorName").asText());
    }

    private static void addRecommend(ObjectNode map, String key, JsonNode viewer, String host, List<JsonNode> titles) {
        ObjectNode set = map.putObject(key).put("recommendType", key).put("sessionId", key.toLowerCase());
        set.putObject("displayTextMap").put("title", viewer.path("recommendSubjects").path(key).asText());
        ArrayNode list = set.putArray("titleList");
        titles.stream().limit(viewer.path("recommendCount").asInt()).forEach(t -> list.addObject()
                .put("titleNo", t.path("titleNo").asInt()).put("webtoonType", "WEBTOON").put("title", t.path("titleName").asText())
                .put("genre", t.path("representGenre").asText()).put("writingAuthorName", t.path("writingAuthorName").asText())
                .put("pictureAuthorName", t.path("pictureAuthorName").asText())
                .put("thumbnail", host + "images/title/" + t.path("titleNo").asInt() + "/thumbnail.png"));
    }

    /** A BGM track: a second of a tone whose pitch comes from the track's name, as a 16-bit mono WAV. */
    static byte[] bgm(String path) throws IOException {
        int rate = 8000;
        double pitch = 220 + Math.floorMod(path.hashCode(), 440);
        ByteBuffer samples = ByteBuffer.allocate(rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < rate; i++) {
            samples.putShort((short) (Math.sin(2 * Math.PI * pitch * i / rate) * 8000));
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + rate * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(rate * 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array());
        out.write(samples.array());
        return out.toByteArray();
    }
}
