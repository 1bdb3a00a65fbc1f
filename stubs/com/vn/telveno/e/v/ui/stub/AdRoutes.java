/*
 * Stand-in for the cross-promotion service of download.example and cdn.example, which can't be had
 * here: the list of the maker's other apps for the user's language (ad_popup_<language>.xml, from
 * other-apps.txt of the data folder), and each app's icon and banner, a plain image in the app's
 * colour. DictionaryServer serves these paths.
 */
package com.vn.telveno.e.v.ui.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class AdRoutes {
    private AdRoutes() {
    }

    /** ad_popup_<language>.xml: the apps of that language, an ad element each. */
    static void appList(HttpExchange exchange, String rest) throws IOException {
        String language = rest.replaceFirst("^ad_popup_(.*)\\.xml$", "$1");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ads>\n");
        int count = 0;
        for (String[] app : apps()) {
            if (app[0].equals(language)) {
                xml.append("<ad pack=\"").append(attribute(app[1])).append("\" appname=\"").append(attribute(app[2]))
                        .append("\" num_popup=\"").append(app[3]).append("\" icon=\"/ad/icon/").append(app[1])
                        .append(".png\" banner=\"").append(app[1]).append(".png\" des=\"").append(attribute(app[5])).append("\"/>\n");
                count++;
            }
        }
        if (count == 0) {
            DictionaryServer.send(exchange, 404, "text/plain", ("No apps for " + rest).getBytes(StandardCharsets.UTF_8));
        } else {
            DictionaryServer.send(exchange, 200, "text/xml; charset=UTF-8", xml.append("</ads>\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** <package>.png: the app's icon (square) or banner (wide), filled with its colour. */
    static void icon(HttpExchange exchange, String rest) throws IOException {
        image(exchange, rest, 96, 96);
    }

    static void banner(HttpExchange exchange, String rest) throws IOException {
        image(exchange, rest, 320, 120);
    }

    private static void image(HttpExchange exchange, String rest, int width, int height) throws IOException {
        String pack = rest.replaceFirst("\\.png$", "");
        for (String[] app : apps()) {
            if (app[1].equals(pack)) {
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics graphics = image.getGraphics();
                graphics.setColor(Color.decode(app[4]));
                graphics.fillRect(0, 0, width, height);
                graphics.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                DictionaryServer.send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        DictionaryServer.send(exchange, 404, "text/plain", ("No app " + pack).getBytes(StandardCharsets.UTF_8));
    }

    private static List<String[]> apps() throws IOException {
        List<String[]> apps = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(System.getProperty("dictionary.data", "stubs/dictionary-data"), "other-apps.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                apps.add(line.split("\\|", -1));
            }
        }
        return apps;
    }

    private static String attribute(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

}
