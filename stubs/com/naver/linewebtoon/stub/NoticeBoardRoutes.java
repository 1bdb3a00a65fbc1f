/*
 * Stand-in for the notice board SDK's server (ComicServer hands it the paths under /notice/). Its
 * board "notice" holds the notices of service.json in the asked language, newest first: "list"
 * lists them, each marked new until the user (by member id; a guest is "") has opened it, "newCount"
 * counts those, and "doc?docId=" gives one notice and keeps it as opened for the server's run.
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class NoticeBoardRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();

    /** The notices each user has opened, by member id. */
    private final Map<String, Set<String>> opened = new ConcurrentHashMap<>();

    JsonNode answer(String path, Map<String, String> query) throws IOException {
        if (!path.startsWith("notice/")) {
            throw new ComicServer.ApiFailure(404, "2000", "No board " + path);
        }
        List<JsonNode> notices = ComicServer.ofLanguage(ComicServer.read("service.json").path("notices"), "language", query.getOrDefault("language", "en"));
        notices.sort(Comparator.comparingLong((JsonNode n) -> ComicServer.millis(n.path("date"))).reversed());
        Set<String> seen = opened.computeIfAbsent(query.getOrDefault("user", ""), user -> ConcurrentHashMap.newKeySet());
        ObjectNode result = JSON.createObjectNode();
        switch (path.substring(7)) {
            case "list" -> {
                ArrayNode list = result.putArray("notices");
                notices.forEach(n -> list.addObject().put("docId", n.path("docId").asText()).put("title", n.path("title").asText())
                        .put("date", n.path("date").asText()).put("new", !seen.contains(n.path("docId").asText())));
            }
            case "newCount" -> result.put("newCount", notices.stream().filter(n -> !seen.contains(n.path("docId").asText())).count());
            case "doc" -> {
                JsonNode notice = notices.stream().filter(n -> n.path("docId").asText().equals(query.get("docId"))).findFirst()
                        .orElseThrow(() -> new ComicServer.ApiFailure(404, "2000", "No notice " + query.get("docId")));
                seen.add(notice.path("docId").asText());
                result.setAll((ObjectNode) notice);
            }
            default -> throw new ComicServer.ApiFailure(404, "2000", "No such request " + path);
        }
        return result;
    }
}
