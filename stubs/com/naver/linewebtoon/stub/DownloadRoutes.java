/*
 * Part of the comic API stand-in (ComicServer): the download paths. The episodes asked for are
 * described with the pictures and BGM that the viewer's path gives them (ViewerRoutes), for the
 * titles that downloads.json lets be downloaded. A paid episode (a title's products in
 * catalog.json) is never downloadable: asking for one is refused with NOT_DOWNLOADABLE (5010).
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

class DownloadRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final ViewerRoutes viewer;

    DownloadRoutes(ComicServer server) {
        viewer = new ViewerRoutes(server);
    }

    /** Whether downloads.json lists the title as downloadable. */
    static boolean downloadable(int titleNo) {
        try {
            for (JsonNode no : ComicServer.read("downloads.json").path("downloadableTitles")) {
                if (no.asInt() == titleNo) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A downloadable title's newest episode, which a subscriber downloads from My (latestEpisodeDownload); none for others. */
    static void latestEpisode(ObjectNode title, JsonNode episodes) {
        int newest = 0;
        for (JsonNode episode : episodes) {
            newest = Math.max(newest, episode.path("no").asInt());
        }
        if (newest > 0 && downloadable(title.path("titleNo").asInt())) {
            title.putObject("latestEpisodeDownload").put("episodeNo", newest).put("episodeSeq", newest);
        }
    }

    /** app/download/imageList: each asked episode ("episodeNos", joined by commas) with its pictures and BGM. */
    JsonNode api(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
        JsonNode title = ComicServer.findTitle(ComicServer.read("catalog.json"), ComicServer.intParam(query, "titleNo"));
        int titleNo = title.path("titleNo").asInt();
        if (!downloadable(titleNo)) {
            throw new ComicServer.ApiFailure(403, "5010", "Title " + titleNo + " can't be downloaded");
        }
        ObjectNode result = JSON.createObjectNode();
        ArrayNode list = result.putArray("downloadEpisodeList");
        for (String no : query.getOrDefault("episodeNos", "").split(",")) {
            int episodeNo = Integer.parseInt(no.trim());
            for (JsonNode product : title.path("products")) {
                if (product.path("no").asInt() == episodeNo) {
                    throw new ComicServer.ApiFailure(403, "5010", "Paid episode " + episodeNo + " of title " + titleNo + " can't be downloaded");
                }
            }
            JsonNode info = viewer.api("app/episode/info", Map.of("titleNo", String.valueOf(titleNo), "episodeNo", String.valueOf(episodeNo)), exchange)
                    .path("episodeInfo");
            ObjectNode item = list.addObject().put("titleNo", titleNo).put("episodeNo", episodeNo).put("episodeSeq", info.path("episodeSeq").asInt())
                    .put("episodeTitle", info.path("episodeTitle").asText()).put("thumbnailImageUrl", info.path("thumbnailImageUrl").asText())
                    .put("imageCount", info.path("imageInfo").size()).put("bgmEffectType", info.path("bgmEffectType").asText(null));
            item.set("imageInfoList", info.path("imageInfo"));
            item.set("bgmInfo", info.has("bgmInfo") ? info.path("bgmInfo") : JSON.createArrayNode());
        }
        return result;
    }
}
