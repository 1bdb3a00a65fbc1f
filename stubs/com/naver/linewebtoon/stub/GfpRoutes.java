/*
 * The GFP ad server's stand-in (an ad service, not rebuilt): ComicServer routes /gfp/ to it, and the
 * SDK reaches it as ad.gfp.example through stubs/hosts. It answers:
 * - /gfp/adcall?adUnitId=…: the waterfall of the unit from gfp-units.json (the providers to try in
 *   order, each with its request info and sizes), with tracking URLs back to this server that name
 *   the unit, the provider and the event; an unknown unit is a 404;
 * - /gfp/event?…: a tracking call, recorded.
 * The ad calls and tracking calls received are kept in order, as "adcall <unit>" and
 * "<event> <unit> <provider>".
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GfpRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String[] EVENTS = {"ackImpressions", "clicks", "renderedImpressions", "viewableImpressions",
            "loadErrors", "startErrors"};

    /** What the SDK called, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    /** The answer to a /gfp/ path. */
    JsonNode answer(String path, Map<String, String> query, JsonNode units, String host) {
        String unit = query.getOrDefault("adUnitId", "");
        if (path.equals("event")) {
            calls.add(query.get("event") + " " + unit + " " + query.get("provider"));
            return JSON.createObjectNode();
        }
        if (!path.equals("adcall")) {
            throw new ComicServer.ApiFailure(404, "9001", "No such page: /gfp/" + path);
        }
        calls.add("adcall " + unit);
        JsonNode waterfall = units.path("units").path(unit);
        if (!waterfall.isArray()) {
            throw new ComicServer.ApiFailure(404, "NO_AD_UNIT", "Unknown ad unit " + unit);
        }
        ObjectNode response = JSON.createObjectNode();
        ArrayNode ads = response.putArray("ads");
        for (JsonNode source : waterfall) {
            String provider = source.path("adProviderName").asText();
            ObjectNode ad = ads.addObject().put("adProviderName", provider).put("renderType", source.path("renderType").asText())
                    .put("creativeType", source.path("creativeType").asText());
            ObjectNode info = ad.putObject("adInfo").put("timeout", source.path("timeout").asLong());
            info.set("sdkRequestInfo", source.path("sdkRequestInfo"));
            ArrayNode sizes = info.putArray("requestSizes");
            for (JsonNode size : source.path("sizes")) {
                String[] wh = size.asText().split("x");
                sizes.addObject().put("width", Integer.parseInt(wh[0])).put("height", Integer.parseInt(wh[1]));
            }
            ObjectNode tracking = ad.putObject("eventTracking");
            for (String event : EVENTS) {
                tracking.putArray(event).addObject().put("url", "http://" + host + "/gfp/event?event=" + event
                        + "&adUnitId=" + URLEncoder.encode(unit, StandardCharsets.UTF_8) + "&provider=" + provider);
            }
        }
        return response;
    }
}
