/*
 * Stand-in for the dictionary's online text translators and its OCR service, part of
 * DictionaryServer (which routes to these handlers). Every translator translates word by word from
 * the server's own word data (en-vi.txt, vi-en.txt; a word it doesn't know stays as it is, and a
 * text without any known word gets an empty translation, as a translator that failed), each in the
 * protocol its caller reads: the translate API and the translator (services.xml's g_api, g_tran),
 * the SOAP translator (lv_vgle, lv_cviet), and the key-checked translate service (root_trans, its
 * key in translate-key.txt). The OCR service (uocr) reads the uploaded picture's pixels and
 * recognizes text printed in the dot-matrix face of ocr-font.txt.
 */
package com.vn.telveno.e.v.ui.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Year;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class TranslateRoutes {

    private static final String JSON = "application/json; charset=UTF-8";

    /** The translator (g_tran) and the translate API (g_api): ?sl=&tl=&q=, answered as [[["translation","text"]]]. */
    void google(HttpExchange exchange, String rest) throws IOException {
        Map<String, String> query = DictionaryServer.fields(exchange.getRequestURI().getRawQuery());
        String text = query.getOrDefault("q", "");
        String translation = translate(text, query.getOrDefault("sl", "en"), query.getOrDefault("tl", "vi"));
        DictionaryServer.send(exchange, 200, JSON, "[[[" + quote(translation) + "," + quote(text) + "]]]");
    }

    /** The key-checked service: ?key=MD5("Translate" + key)&text=&language=<source>_<target>. */
    void keyedTranslate(HttpExchange exchange, String rest) throws IOException {
        Map<String, String> query = DictionaryServer.fields(exchange.getRequestURI().getRawQuery());
        String key = DictionaryServer.md5("Translate" + read("translate-key.txt").trim());
        String[] pair = query.getOrDefault("language", "en_vi").split("_");
        if (!key.equals(query.get("key"))) {
            DictionaryServer.send(exchange, 200, JSON, "{\"status\":0,\"code\":403,\"data\":\"\"}");
        } else {
            String translation = translate(query.getOrDefault("text", ""), pair[0], pair.length > 1 ? pair[1] : "vi");
            DictionaryServer.send(exchange, 200, JSON, "{\"status\":1,\"code\":200,\"data\":" + quote(translation) + "}");
        }
    }

    /**
     * The SOAP translator: the method element's evtText holds seven option digits and then the
     * English text; the answer is <method>Response/<method>Result in the method's namespace.
     */
    void soap(HttpExchange exchange, String rest) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher method = Pattern.compile("<(?:\\w+:)?(\\w+)[^>]*xmlns(?::\\w+)?=\"([^\"]*)\"[^>]*>\\s*<(?:\\w+:)?evtText").matcher(body);
        Matcher text = Pattern.compile("<(?:\\w+:)?evtText[^>]*>([^<]*)<").matcher(body);
        if (!method.find() || !text.find() || text.group(1).length() < 7) {
            DictionaryServer.send(exchange, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                    + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>No evtText</faultstring></soap:Fault></soap:Body></soap:Envelope>");
            return;
        }
        String translation = translate(unescape(text.group(1)).substring(7), "en", "vi");
        String name = method.group(1);
        DictionaryServer.send(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + name + "Response xmlns=\"" + method.group(2)
                + "\"><" + name + "Result>" + DictionaryServer.escape(translation) + "</" + name + "Result></" + name
                + "Response></soap:Body></soap:Envelope>");
    }

    /**
     * The OCR service: a multipart upload with the picture as "file", from the app whose package the
     * "app" header names, with the key MD5(<package>.<year>) in "apikey". It answers
     * {"IsError":false,"Result":text}, or IsError with ErrorMess.
     */
    void ocr(HttpExchange exchange, String rest) throws IOException {
        String app = String.valueOf(exchange.getRequestHeaders().getFirst("app"));
        String error = null;
        String text = "";
        if (!DictionaryServer.md5(app + "." + Year.now().getValue()).equals(exchange.getRequestHeaders().getFirst("apikey"))) {
            error = "Invalid API key";
        } else {
            byte[] picture = part(exchange, "file");
            BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
            text = image == null ? "" : recognize(image);
            error = image == null ? "No picture" : text.isEmpty() ? "No text found" : null;
        }
        DictionaryServer.send(exchange, 200, JSON, error != null ? "{\"IsError\":true,\"ErrorMess\":" + quote(error) + "}"
                : "{\"IsError\":false,\"Result\":" + quote(text) + "}");
    }

    /**
     * Word by word from the word data: English to Vietnamese from en-vi.txt (a meaning's first
     * sense), Vietnamese to English from vi-en.txt, longest words first. "" when no word is known.
     */
    static String translate(String text, String source, String target) throws IOException {
        boolean fromEnglish = source.startsWith("en");
        Map<String, String> words = new HashMap<>();
        int longest = 1;
        for (String[] entry : DictionaryServer.entries(fromEnglish ? "en-vi.txt" : "vi-en.txt")) {
            String word = entry[0].toLowerCase(Locale.ROOT);
            words.putIfAbsent(word, entry[fromEnglish ? 3 : 1].split("[,;]")[0].trim());
            longest = Math.max(longest, word.split(" ").length);
        }
        StringBuilder out = new StringBuilder();
        boolean known = false;
        Matcher token = Pattern.compile("[\\p{L}']+(?: [\\p{L}']+)*|[^\\p{L}']+").matcher(text);
        while (token.find()) {
            if (!Character.isLetter(token.group().charAt(0)) && token.group().charAt(0) != '\'') {
                out.append(token.group());
                continue;
            }
            List<String> run = List.of(token.group().split(" "));
            for (int i = 0; i < run.size(); ) {
                String meaning = null;
                int n = Math.min(longest, run.size() - i);
                for (; meaning == null && n > 0; n--) {
                    String word = String.join(" ", run.subList(i, i + n)).toLowerCase(Locale.ROOT);
                    meaning = words.getOrDefault(word, fromEnglish && word.endsWith("s") ? words.get(word.substring(0, word.length() - 1)) : null);
                }
                known |= meaning != null;
                out.append(i > 0 ? " " : "").append(meaning != null ? meaning : run.get(i));
                i += meaning != null ? n + 1 : 1;
            }
        }
        return known ? out.toString().trim() : "";
    }

    /**
     * Reads text printed in the dot-matrix face: each glyph a cell of dots (ocr-font.txt), a dot a
     * square of pixels, one dot between letters and a whole cell between words.
     */
    static String recognize(BufferedImage image) throws IOException {
        Map<String, Character> glyphs = new HashMap<>();
        List<String> face = new ArrayList<>();
        for (String line : read("ocr-font.txt").split("\n")) {
            if (!line.isBlank() && !line.startsWith("# ")) {
                face.add(line);
            }
        }
        int rows = face.size() - 1;
        String letters = face.get(0);
        int width = face.get(1).length() / letters.length();
        for (int g = 0; g < letters.length(); g++) {
            StringBuilder cell = new StringBuilder();
            for (int r = 1; r <= rows; r++) {
                cell.append(face.get(r), g * width, g * width + width - 1).append('/');
            }
            glyphs.put(trim(cell.toString()), letters.charAt(g));
        }
        int w = image.getWidth(), h = image.getHeight();
        boolean[][] ink = new boolean[h][w];
        int dot = Integer.MAX_VALUE;
        for (int y = 0; y < h; y++) {
            int run = 0;
            for (int x = 0; x <= w; x++) {
                int rgb = x < w ? image.getRGB(x, y) : -1;
                boolean dark = x < w && ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) < 384;
                if (dark) {
                    ink[y][x] = true;
                    run++;
                } else if (run > 0) {
                    dot = Math.min(dot, run);
                    run = 0;
                }
            }
        }
        StringBuilder text = new StringBuilder();
        for (int y = 0; y < h; y++) {
            int top = y;
            while (y < h && any(ink[y])) {
                y++;
            }
            if (y == top) {
                continue;
            }
            // the cell's top lies on the dot grid, at most (rows - 1) dots above the line's ink
            String best = "";
            int bestScore = -1;
            for (int cellTop = top; cellTop > top - rows * dot && cellTop >= 0; cellTop -= dot) {
                StringBuilder line = new StringBuilder();
                int score = 0;
                int blank = 0;
                for (int x = 0; x < w; ) {
                    if (!column(ink, x, top, y)) {
                        blank++;
                        x++;
                        continue;
                    }
                    if (line.length() > 0 && blank >= 5 * dot) {
                        line.append(' ');
                    }
                    blank = 0;
                    StringBuilder cell = new StringBuilder();
                    int start = x;
                    while (x < w && column(ink, x, top, y)) {
                        x++;
                    }
                    for (int r = 0; r < rows; r++) {
                        for (int cx = start + dot / 2; cx < x; cx += dot) {
                            int cy = cellTop + r * dot + dot / 2;
                            cell.append(cy < h && ink[cy][cx] ? '#' : '.');
                        }
                        cell.append('/');
                    }
                    Character letter = glyphs.get(cell.toString());
                    score += letter != null ? 1 : 0;
                    line.append(letter != null ? letter : '?');
                }
                if (score > bestScore) {
                    bestScore = score;
                    best = line.toString();
                }
            }
            text.append(text.length() > 0 ? "\n" : "").append(best);
        }
        return text.toString().replace("?", "").trim();
    }

    /** A glyph's rows without the columns that hold no dot in any row. */
    private static String trim(String cell) {
        String[] rows = cell.split("/");
        int first = rows[0].length(), last = -1;
        for (String row : rows) {
            for (int c = 0; c < row.length(); c++) {
                if (row.charAt(c) == '#') {
                    first = Math.min(first, c);
                    last = Math.max(last, c);
                }
            }
        }
        StringBuilder out = new StringBuilder();
        for (String row : rows) {
            out.append(row, first, last + 1).append('/');
        }
        return out.toString();
    }

    private static boolean any(boolean[] row) {
        for (boolean b : row) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    private static boolean column(boolean[][] ink, int x, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            if (ink[y][x]) {
                return true;
            }
        }
        return false;
    }

    /** The bytes of the multipart body's part with the name. */
    private static byte[] part(HttpExchange exchange, String name) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.replaceFirst(".*boundary=", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                String content = part.substring(head + 4);
                return content.substring(0, Math.max(0, content.lastIndexOf("\r\n"))).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }


    private static String read(String file) throws IOException {
        return Files.readString(Path.of(System.getProperty("dictionary.data", "stubs/dictionary-data"), file));
    }

    private static String unescape(String xml) {
        return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }
}
