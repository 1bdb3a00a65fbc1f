/*
 * Part of the comic API stand-in (ComicServer): the answers of the browse and search screens, worked
 * out from the same data files. The best completed titles are the catalog's finished titles, best
 * rated first; the canvas search matches the query in the titles' and authors' names; the web
 * pages (notices, collections) are plain HTML built from service.json and home.json.
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BrowseRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();

    private BrowseRoutes() {
    }

    static JsonNode api(String path, Map<String, String> query, String language, String images) throws IOException {
        ObjectNode result = JSON.createObjectNode();
        if (path.equals("app/title/bestComplete")) {
            JsonNode catalog = ComicServer.read("catalog.json");
            List<ObjectNode> titles = ComicServer.titles(catalog, language, images);
            titles.removeIf(t -> !"TERMINATION".equals(t.path("restTerminationStatus").asText()));
            titles.sort(Comparator.comparingDouble((ObjectNode t) -> t.path("starScoreAverage").asDouble()).reversed());
            ArrayNode list = result.putObject("bestCompletePageContent").putArray("titleList");
            for (ObjectNode t : titles) {
                JsonNode products = t.remove("products");
                list.addObject().put("completeProduct", products != null && products.size() > 0).set("serviceTitle", t);
            }
        } else {
            // app/challenge/search: startIndex counts from 1.
            String text = query.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
            List<ObjectNode> titles = ComicServer.canvasTitles(ComicServer.read("canvas.json"), language, images);
            titles.removeIf(t -> text.isEmpty() || !(t.path("titleName").asText().toLowerCase(Locale.ROOT).contains(text)
                    || t.path("writingAuthorName").asText().toLowerCase(Locale.ROOT).contains(text)));
            titles.sort(Comparator.comparingLong((ObjectNode t) -> t.path("readCount").asLong()).reversed());
            int start = Math.max(1, query.containsKey("startIndex") ? ComicServer.intParam(query, "startIndex") : 1);
            int end = Math.min(titles.size(), start - 1 + (query.containsKey("pageSize") ? ComicServer.intParam(query, "pageSize") : titles.size()));
            ArrayNode list = result.put("query", query.getOrDefault("query", "")).put("start", start)
                    .put("display", Math.max(0, end - start + 1)).put("total", titles.size()).putArray("titleList");
            // The result rows put the thumbnail behind the image server's address.
            titles.subList(Math.min(start - 1, end), end).forEach(t -> list.add(t.put("thumbnail",
                    t.path("thumbnail").asText().substring(images.length()))));
        }
        return result;
    }

    /** A web page: notice/doc, notice/list, collection/list or collection/<number>. */
    static byte[] page(String path, Map<String, String> query) throws IOException {
        String language = query.getOrDefault("lang", "en");
        StringBuilder html = new StringBuilder();
        if (path.equals("notice/list")) {
            html.append(head("Notices"));
            List<JsonNode> notices = ComicServer.ofLanguage(ComicServer.read("service.json").path("notices"), "language", language);
            notices.sort(Comparator.comparingLong((JsonNode n) -> ComicServer.millis(n.path("date"))).reversed());
            for (JsonNode n : notices) {
                html.append("<p><a href=\"doc?docId=").append(escape(n.path("docId").asText())).append("&lang=").append(escape(language))
                        .append("\">").append(escape(n.path("title").asText())).append("</a> ").append(escape(n.path("date").asText())).append("</p>");
            }
        } else if (path.equals("notice/doc")) {
            JsonNode notice = null;
            for (JsonNode n : ComicServer.read("service.json").path("notices")) {
                if (n.path("docId").asText().equals(query.get("docId"))) {
                    notice = n;
                }
            }
            if (notice == null) {
                throw new ComicServer.ApiFailure(404, "2000", "No notice " + query.get("docId"));
            }
            html.append(head(notice.path("title").asText())).append("<p>").append(escape(notice.path("date").asText())).append("</p>");
        } else if (path.equals("collection/list")) {
            html.append(head("Collections"));
            for (JsonNode c : ComicServer.ofLanguage(ComicServer.read("home.json").path("collections"), "language", language)) {
                html.append("<p><a href=\"linewebtoon://collection/detail?collectionNo=").append(c.path("collectionNo").asInt()).append("\">")
                        .append(escape(c.path("revisitTitle").asText())).append("</a> (").append(c.path("titles").size()).append(" titles)</p>");
            }
        } else {
            int collectionNo = ComicServer.intParam(Map.of("collectionNo", path.substring("collection/".length())), "collectionNo");
            JsonNode collection = null;
            for (JsonNode c : ComicServer.read("home.json").path("collections")) {
                if (c.path("collectionNo").asInt() == collectionNo) {
                    collection = c;
                }
            }
            if (collection == null) {
                throw new ComicServer.ApiFailure(404, "2000", "No collection " + collectionNo);
            }
            html.append(head(collection.path("revisitTitle").asText()));
            JsonNode catalog = ComicServer.read("catalog.json");
            for (JsonNode item : collection.path("titles")) {
                for (JsonNode t : catalog.path("titles")) {
                    if (t.path("titleNo").asInt() == item.path("titleNo").asInt()) {
                        html.append("<h2>").append(escape(t.path("titleName").asText())).append("</h2><p>")
                                .append(escape(item.path("description").asText())).append("</p>");
                    }
                }
            }
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String head(String title) {
        return "<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
