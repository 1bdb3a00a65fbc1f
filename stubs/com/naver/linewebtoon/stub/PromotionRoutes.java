/*
 * The promotion and help pages of the comic API stand-in (ComicServer hands them on). A promotion of
 * service.json gets its page (/web/promotion/<name>: its name and period, and the link that mutes it
 * for its muteDays); opening the page counts the reader's visit of the day (a member by id, a guest
 * as ""), which the promotion list then reports as isTodayVisited. The help page (/web/help?lang=)
 * lists the questions and answers of help.json in the language, else in English.
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PromotionRoutes {

    private final ComicServer server;
    /** The day each reader last visited each promotion's page, by "<reader> <promotion>". */
    private final Map<String, LocalDate> visits = new ConcurrentHashMap<>();

    PromotionRoutes(ComicServer server) {
        this.server = server;
    }

    /** The promotion's page on this host. */
    static String url(String host, String name) {
        return "http://" + host + "/web/promotion/" + name;
    }

    boolean visitedToday(HttpExchange exchange, String name) throws IOException {
        return LocalDate.now(ZoneOffset.UTC).equals(visits.get(reader(exchange) + " " + name));
    }

    private String reader(HttpExchange exchange) throws IOException {
        JsonNode member = server.memberOrNull(exchange);
        return member == null ? "" : member.path("id").asText();
    }

    /** A page: promotion/<name> or help. */
    byte[] page(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
        StringBuilder html = new StringBuilder("<html><body>");
        if (path.equals("help")) {
            JsonNode help = ComicServer.read("help.json");
            JsonNode topics = help.path(query.getOrDefault("lang", "en"));
            html.append("<h1>Help</h1>");
            for (JsonNode topic : topics.isArray() ? topics : help.path("en")) {
                html.append("<h3>").append(topic.path("question").asText()).append("</h3><p>").append(topic.path("answer").asText()).append("</p>");
            }
        } else {
            String name = path.substring("promotion/".length());
            JsonNode promotion = null;
            for (JsonNode p : ComicServer.read("service.json").path("promotions")) {
                promotion = p.path("name").asText().equals(name) ? p : promotion;
            }
            if (promotion == null) {
                throw new ComicServer.ApiFailure(404, "2000", "No promotion " + name);
            }
            visits.put(reader(exchange) + " " + name, LocalDate.now(ZoneOffset.UTC));
            html.append("<h1>").append(name).append("</h1><p>").append(promotion.path("type").asText()).append(": ")
                    .append(promotion.path("start").asText()).append(" - ").append(promotion.path("end").asText())
                    .append("</p><a href=\"/web/promotion/").append(name).append("/muteClose?days=").append(promotion.path("muteDays").asInt())
                    .append("\">Don't show again</a>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
