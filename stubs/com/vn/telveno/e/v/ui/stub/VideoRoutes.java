/*
 * Stand-in for the video lessons' host (video.example), served by DictionaryServer: the category
 * list, the videos of a category and the video files, all from videos.txt of the data folder
 * (category id|category name|video id|video title) and its videos/ folder, in the JSON the app
 * reads ({"data":{"items":[...]}}).
 */
package com.vn.telveno.e.v.ui.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

class VideoRoutes {

    /** GET /v1/category: each category of videos.txt once, in file order. */
    static void categories(HttpExchange exchange, String rest) throws IOException {
        Set<String> items = new LinkedHashSet<>();
        for (String[] video : DictionaryServer.entries("videos.txt")) {
            items.add("{\"id\":" + quote(video[0]) + ",\"name\":" + quote(video[1]) + "}");
        }
        DictionaryServer.send(exchange, 200, "application/json", "{\"data\":{\"items\":[" + String.join(",", items) + "]}}");
    }

    /** GET /v1/video?categoryId=N: the videos of that category, with their file's URL and size. */
    static void videos(HttpExchange exchange, String rest) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String category = query.replaceFirst("^.*categoryId=([^&]*).*$", "$1");
        Set<String> items = new LinkedHashSet<>();
        for (String[] video : DictionaryServer.entries("videos.txt")) {
            if (video[0].equals(category)) {
                String name = video[0] + "_" + video[2] + ".mp4";
                items.add("{\"id\":" + quote(video[2]) + ",\"category_id\":" + quote(video[0]) + ",\"name\":" + quote(video[3])
                        + ",\"url_low\":" + quote("http://video.example/v1/file/" + name) + ",\"size_file\":" + Files.size(file(name)) + "}");
            }
        }
        DictionaryServer.send(exchange, 200, "application/json", "{\"data\":{\"items\":[" + String.join(",", items) + "]}}");
    }

    /** GET /v1/file/<category id>_<video id>.mp4: the video's file. */
    static void file(HttpExchange exchange, String rest) throws IOException {
        Path file = file(rest);
        if (!rest.matches("[0-9]+_[0-9]+\\.mp4") || !Files.exists(file)) {
            DictionaryServer.send(exchange, 404, "text/plain", "No video " + rest);
            return;
        }
        DictionaryServer.send(exchange, 200, "video/mp4", Files.readAllBytes(file));
    }

    private static Path file(String name) {
        return Path.of(System.getProperty("dictionary.data", "stubs/dictionary-data"), "videos", name);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
