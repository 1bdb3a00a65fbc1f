/*
 * Stand-in for the VIP vocabulary packages' services, which can't be had here: the package list of
 * audio.dictionary.example (/v1/package/list?id=<list>, from vip-packages.txt of the data folder)
 * and each package's zip (audio.vocab-app.example and audio.example /v1/word/package?id=<package>,
 * download.vocab-app.example and download.example /dic_e_v/vip/<package>.zip), which holds
 * <package>/sqlite.db with the package's words from vip-words.txt. DictionaryServer serves these
 * paths; it runs in the app's JVM, so the database is written with the platform's SQLite.
 */
package com.vn.telveno.e.v.ui.stub;

import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PackageRoutes {
    private PackageRoutes() {
    }

    /**
     * The packages of a list: data.description, and data.json, the Base64 of the array of packages
     * (id, order, title, description, is_kid, logo), the way the app unwraps it.
     */
    static void list(HttpExchange exchange, String rest) throws IOException {
        String list = parameter(exchange, "id");
        try {
            JSONObject data = null;
            JSONArray packages = new JSONArray();
            for (String[] line : DictionaryServer.entries("vip-packages.txt")) {
                if (!line[0].equals(list)) {
                    continue;
                }
                if (line.length == 2) {
                    data = new JSONObject().put("description", line[1]);
                } else {
                    packages.put(new JSONObject().put("id", line[1]).put("order", Integer.parseInt(line[2]))
                            .put("is_kid", Integer.parseInt(line[3])).put("title", line[4])
                            .put("description", line[5]).put("logo", line[6]));
                }
            }
            if (data == null) {
                DictionaryServer.send(exchange, 404, "text/plain", "No package list " + list);
                return;
            }
            data.put("json", Base64.getEncoder().encodeToString(packages.toString().getBytes(StandardCharsets.UTF_8)));
            DictionaryServer.send(exchange, 200, "application/json; charset=UTF-8", new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The zip of the package that ?id= names. */
    static void zipById(HttpExchange exchange, String rest) throws IOException {
        zip(exchange, parameter(exchange, "id"));
    }

    /** The zip of <package>.zip. */
    static void zipByName(HttpExchange exchange, String rest) throws IOException {
        zip(exchange, rest.replaceFirst("\\.zip$", ""));
    }

    /** A zip of <package>/sqlite.db, its table word filled from the package's lines of vip-words.txt. */
    private static void zip(HttpExchange exchange, String id) throws IOException {
        File file = File.createTempFile("vip-", ".db");
        file.delete();
        int count = 0;
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            database.execSQL("create table word(word text, lesson_id integer, mean text, type text, pronunciation text,"
                    + " example_en text, example_vi text, audio text, image text, explain text)");
            for (String[] line : DictionaryServer.entries("vip-words.txt")) {
                if (line[0].equals(id)) {
                    database.execSQL("insert into word(lesson_id, word, mean, type, pronunciation, example_en, example_vi,"
                            + " audio, image, explain) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Arrays.copyOfRange(line, 1, 11));
                    count++;
                }
            }
        } finally {
            database.close();
        }
        try {
            if (count == 0) {
                DictionaryServer.send(exchange, 404, "text/plain", "No package " + id);
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(id + "/sqlite.db"));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                bytes.writeTo(out);
            }
        } finally {
            file.delete();
        }
    }

    private static String parameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }
}
