package com.ralberex.downloader.me.entry;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tab of a word's details. type says what the tab holds (1 English-Vietnamese meaning,
 * 2 pictures, 3 field, 4 synonyms, 5 Vietnamese-English, 6 Chinese, 7 note, 8 image, 9 error,
 * 10 grammar); content is its HTML, or the note text, and newContent the note as edited. The
 * meaning tab also carries the part jumps read from the pronunciation field.
 */
public class TabEntry implements Serializable {
    public int type = 0;
    public String word = "";
    public String name = "";
    public String content = "";
    public String newContent = "";
    public String pro = "";
    public ArrayList<PartJump> partJumps = new ArrayList<PartJump>();

    public TabEntry() {
        super();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNewContent() {
        return newContent;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public String getPro() {
        return pro;
    }

    public ArrayList<PartJump> getPartJumps() {
        return partJumps;
    }

    /**
     * Reads the part jumps from the last field of the pronunciation column: items separated by
     * ';', each "id:label", for example "Dt:noun;Dgt:verb". An item without ':' uses its text as
     * both id and label. Empty items and "." are skipped.
     */
    public void setPartJumps(String jumps) {
        partJumps = new ArrayList<PartJump>();
        if (jumps == null)
            return;
        for (String item : jumps.split(";")) {
            item = item.trim();
            if (item.equals("") || item.equals("."))
                continue;
            int colon = item.indexOf(':');
            if (colon < 0) {
                partJumps.add(new PartJump(item, item));
            } else {
                partJumps.add(new PartJump(item.substring(0, colon).trim(), item.substring(colon + 1).trim()));
            }
        }
    }

    /**
     * The meanings of the tab as plain text, one row per element of class "m", in page order.
     * Returns null when the content has none, so callers can fall back to other rows.
     */
    public ArrayList<String> getArrayMeanV2() {
        if (content == null || content.equals(""))
            return null;
        ArrayList<String> rows = new ArrayList<String>();
        for (Element element : Jsoup.parse(content).getElementsByClass("m")) {
            String text = element.text().trim();
            if (!text.equals(""))
                rows.add(text);
        }
        return rows.size() == 0 ? null : rows;
    }
}
