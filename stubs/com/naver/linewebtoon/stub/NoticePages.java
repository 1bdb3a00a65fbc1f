/*
 * The notice pages of the comic service's web site, which ComicServer serves under /web/notice/: the
 * list of a language's notices, newest first, and one notice by its docId, from the notices of
 * service.json.
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class NoticePages {

    private NoticePages() {
    }

    static byte[] page(String path, Map<String, String> query, JsonNode service) {
        StringBuilder html = new StringBuilder("<html><body>");
        String language = query.getOrDefault("lang", "en");
        if (path.equals("/web/notice/list")) {
            List<JsonNode> notices = new ArrayList<>();
            service.path("notices").forEach(n -> {
                if (n.path("language").asText().equals(language)) {
                    notices.add(n);
                }
            });
            notices.sort(Comparator.comparing((JsonNode n) -> n.path("date").asText()).reversed());
            html.append("<h1>Notices</h1><ul>");
            notices.forEach(n -> html.append("<li><a href=\"doc?docId=").append(n.path("docId").asText()).append("&lang=")
                    .append(language).append("\">").append(escape(n.path("title").asText())).append("</a> ")
                    .append(n.path("date").asText()).append("</li>"));
            html.append("</ul>");
        } else if (path.equals("/web/notice/doc")) {
            JsonNode notice = null;
            for (JsonNode n : service.path("notices")) {
                notice = n.path("docId").asText().equals(query.get("docId")) ? n : notice;
            }
            if (notice == null) {
                throw new ComicServer.ApiFailure(404, "2000", "No notice " + query.get("docId"));
            }
            html.append("<h1>").append(escape(notice.path("title").asText())).append("</h1><p>").append(notice.path("date").asText()).append("</p>");
        } else {
            throw new ComicServer.ApiFailure(404, "9001", "No such page: " + path);
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
