/*
 * The onboarding paths of the comic API stand-in (ComicServer hands them on): the genres of
 * catalog.json and the picture styles of onboarding.json to pick from, the titles of the picked
 * genres and styles, a page more at a time, and the recommendations for the picks the device saved
 * (by its wtu), sorted by fit, popularity or date.
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

class OnBoardingRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();

    /** Each device's onboarding (by wtu): the genres and styles asked for, the picked titles, the session. */
    private final Map<String, ObjectNode> sessions = new ConcurrentHashMap<>();

    JsonNode api(String path, Map<String, String> query, JsonNode catalog, List<ObjectNode> titles, String language,
            String images) throws IOException {
        JsonNode data = JSON.readTree(Path.of(System.getProperty("comic.data", "stubs/comic-data"), "onboarding.json").toFile());
        ObjectNode session = sessions.computeIfAbsent(query.getOrDefault("wtu", ""), wtu -> JSON.createObjectNode());
        ObjectNode result = JSON.createObjectNode();
        switch (path) {
            case "app/onBoarding/genreList" -> {
                ArrayNode genres = result.putArray("genreList");
                for (JsonNode g : catalog.path("genres")) {
                    genres.addObject().put("code", g.path("code").asText()).put("name", name(g, language))
                            .put("thumbnail", images + "genre/" + g.path("code").asText() + ".png");
                }
            }
            case "app/onBoarding/styleList" -> {
                ArrayNode styles = result.putArray("styleList");
                for (JsonNode s : data.path("styles")) {
                    styles.addObject().put("code", s.path("code").asText()).put("name", name(s, language))
                            .put("thumbnail", images + "onboarding/style/" + s.path("code").asText() + ".png");
                }
            }
            case "app/onBoarding/titleList" -> {
                session.put("genre", query.getOrDefault("genre", "")).put("style", query.getOrDefault("style", ""));
                List<ObjectNode> matching = titles.stream().filter(t -> fit(t, session, data) > 0)
                        .sorted(Comparator.comparingInt((ObjectNode t) -> -fit(t, session, data))
                                .thenComparing(Comparator.comparingLong((ObjectNode t) -> t.path("readCount").asLong()).reversed()))
                        .collect(Collectors.toList());
                // "See more" sends the titles shown so far: the list grows by a page.
                int shown = query.containsKey("likeitCooccurrence") ? JSON.readTree(query.get("likeitCooccurrence")).size() : 0;
                int size = Math.min(matching.size(), shown + data.path("pageSize").asInt());
                ArrayNode list = result.put("totalCount", matching.size()).putArray("titleList");
                matching.subList(0, size).forEach(t -> list.add(title(t, catalog, language)));
            }
            case "app/onBoarding/save" -> {
                ArrayNode picks = session.putArray("picks");
                for (JsonNode t : JSON.readTree(query.getOrDefault("titles", "[]"))) {
                    if (t.path("checked").asBoolean()) {
                        picks.add(t.path("titleNo").asInt());
                    }
                }
                session.put("genre", query.getOrDefault("genre", "")).put("style", query.getOrDefault("style", ""))
                        .put("sessionId", UUID.randomUUID().toString());
                return result(session, "PERSONALIZATION", catalog, titles, language, data);
            }
            case "app/onBoarding/resultTitleList" -> {
                return result(session, query.getOrDefault("sortBy", "PERSONALIZATION"), catalog, titles, language, data);
            }
            default -> throw new ComicServer.ApiFailure(404, "9001", "No such API: " + path);
        }
        return result;
    }

    /** The picks and, in the sort asked for, the other titles of the language as recommendations. */
    private static ObjectNode result(ObjectNode session, String sortBy, JsonNode catalog, List<ObjectNode> titles, String language,
            JsonNode data) {
        List<Integer> picks = JSON.convertValue(session.withArray("picks"), JSON.getTypeFactory().constructCollectionType(List.class, Integer.class));
        Comparator<ObjectNode> order = switch (sortBy) {
            case "POPULARITY" -> Comparator.comparingLong((ObjectNode t) -> t.path("readCount").asLong()).reversed();
            case "DATE" -> Comparator.comparingLong((ObjectNode t) -> t.path("lastEpisodeRegisterYmdt").asLong()).reversed();
            case "PERSONALIZATION" -> Comparator.comparingInt((ObjectNode t) -> -fit(t, session, data))
                    .thenComparing(Comparator.comparingDouble((ObjectNode t) -> t.path("starScoreAverage").asDouble()).reversed());
            default -> throw new ComicServer.ApiFailure(400, "1003", "Unknown sortBy: " + sortBy);
        };
        ObjectNode result = JSON.createObjectNode().put("sessionId", session.path("sessionId").asText());
        ArrayNode select = result.putObject("select").put("totalCount", picks.size()).putArray("titleList");
        ArrayNode recommend = result.putObject("recommend").putArray("titleList");
        titles.stream().filter(t -> picks.contains(t.path("titleNo").asInt())).forEach(t -> select.add(title(t, catalog, language)));
        titles.stream().filter(t -> !picks.contains(t.path("titleNo").asInt())).sorted(order)
                .forEach(t -> recommend.add(title(t, catalog, language)));
        ((ObjectNode) result.path("recommend")).put("totalCount", recommend.size());
        return result;
    }

    /** How well a title fits the genres and styles asked for: one for each that it has. */
    private static int fit(ObjectNode title, ObjectNode session, JsonNode data) {
        List<String> genres = Arrays.asList(session.path("genre").asText().split(","));
        List<String> styles = Arrays.asList(session.path("style").asText().split(","));
        int fit = genres.contains(title.path("representGenre").asText()) ? 1 : 0;
        for (JsonNode style : data.path("titleStyles").path(title.path("titleNo").asText())) {
            fit += styles.contains(style.asText()) ? 1 : 0;
        }
        return fit;
    }

    private static ObjectNode title(ObjectNode t, JsonNode catalog, String language) {
        ObjectNode title = JSON.createObjectNode().put("titleNo", t.path("titleNo").asInt()).put("title", t.path("titleName").asText())
                .put("synopsis", t.path("synopsis").asText()).put("starScoreAverage", t.path("starScoreAverage").asDouble())
                .put("genre", t.path("representGenre").asText()).put("webtoonType", "WEBTOON")
                .put("thumbnail", t.path("thumbnail").asText()).put("thumbnailForProcess", t.path("thumbnail").asText())
                .put("thumbnailForResult", t.path("wideThumbnail").asText()).put("backgroundMobile", t.path("wideThumbnail").asText());
        for (JsonNode g : catalog.path("genres")) {
            if (g.path("code").asText().equals(t.path("representGenre").asText())) {
                title.put("genreDisplayName", name(g, language));
            }
        }
        return title;
    }

    private static String name(JsonNode item, String language) {
        return item.path("names").path(language).asText(item.path("names").path("en").asText());
    }
}
