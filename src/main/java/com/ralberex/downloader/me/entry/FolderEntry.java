package com.ralberex.downloader.me.entry;

import java.util.ArrayList;

/**
 * A favorites folder as kept in folder_tbl (id, name, weight, des, note, other), with the words
 * loaded into it. other "0" turns the folder's reminders off. Folders sort by weight, the order
 * the user arranged them in.
 */
public class FolderEntry implements Comparable<FolderEntry> {
    public int id = 0;
    public String name = "";
    public int weight = 0;
    public String des = "";
    public String note = "";
    public String other = "";
    public ArrayList<WordEntry> wordEntries = new ArrayList<WordEntry>();

    public FolderEntry() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public ArrayList<WordEntry> getWordEntries() {
        return wordEntries;
    }

    public void setWordEntries(ArrayList<WordEntry> wordEntries) {
        this.wordEntries = wordEntries;
    }

    public int getWordCount() {
        return wordEntries == null ? 0 : wordEntries.size();
    }

    @Override
    public int compareTo(FolderEntry other) {
        return Integer.compare(getWeight(), other.getWeight());
    }
}
