/*
 * Part of the comic API stand-in (ComicServer): the long-time push that the app schedules on the
 * device, the one of local-push.json for the asked language (none for another language).
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class LocalPushRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();

    private LocalPushRoutes() {
    }

    static JsonNode info(String language) throws IOException {
        ObjectNode result = JSON.createObjectNode();
        for (JsonNode push : ComicServer.ofLanguage(ComicServer.read("local-push.json").path("pushes"), "language", language)) {
            result.putObject("pushInfo").put("hours", push.path("hours").asInt())
                    .put("title", push.path("title").asText()).put("content", push.path("content").asText());
        }
        return result;
    }
}
