package com.ralberex.downloader.me.entry;

/**
 * One row of an audio database: the audio file name used as the row id and the audio bytes.
 */
public class EncodeWordEntry {
    public String id = "";
    public byte[] audio = null;

    public EncodeWordEntry() {
        super();
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getAudio() {
        return audio;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }
}
