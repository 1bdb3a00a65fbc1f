package com.ralberex.downloader.me.entry;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;
import app.dictionary.helper.DictionaryUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvetra.libs.entry.WordEntryPractice;
import com.elvetra.libs.entry.WordEntryBase;

import java.io.File;
import java.util.ArrayList;

/**
 * A looked-up word as the details screens show it: the word, the headword it resolved to, its
 * meaning, pronunciation, dictionary type (0 English-Vietnamese, 1 Vietnamese-English), the UK and
 * US audio file names, and its tabs.
 * <p>
 * Sound is found in two steps. preLoadSoundUK/US looks for the file in the audio databases, then
 * fetches it from the sound host, and reports to the handler with the sound word as obj: what 0
 * when a file is ready, what 1 when none was found and text to speech has to speak instead.
 * playSoundOnly* then plays the file found.
 */
public class WordDetailEntry extends WordEntryBase {
    public String wordExactly = "";
    public String mp3_us = "";
    public int type = 0;
    public ArrayList<TabEntry> tabEntries = new ArrayList<TabEntry>();
    /**
     * Local paths of the sounds found by the last preload, "" while none.
     */
    public String soundPathUK = "", soundPathUS = "";

    public WordDetailEntry() {
        super();
    }

    /**
     * Starts the details of a list row from what the row already knows.
     */
    public WordDetailEntry(WordEntry entry) {
        super();
        this.id = entry.getId();
        this.word = entry.getWord();
        this.mean = entry.getMean();
        this.pro = entry.getPro();
        this.favorite = entry.isFavorite();
        this.type = entry.getType();
    }

    public String getWordExactly() {
        return wordExactly;
    }

    public void setWordExactly(String wordExactly) {
        this.wordExactly = wordExactly;
    }

    public void setMp3_us(String mp3_us) {
        this.mp3_us = mp3_us;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<TabEntry> getTabEntries() {
        return tabEntries;
    }

    /**
     * The word without the characters a file name or the speech engine cannot take.
     */
    public String getSoundWord() {
        return WordEntryPractice.refineSoundWord(word == null ? "" : word);
    }

    /**
     * Country setting 1 selects UK; every other value selects US.
     */
    public void preLoadSound(Context context, Handler handler) {
        if (AppSettings.getCountry(context) == 1)
            preLoadSoundUK(context, handler);
        else
            preLoadSoundUS(context, handler);
    }

    public void playSoundOnlyHandler(Context context, Handler handler) {
        if (AppSettings.getCountry(context) == 1)
            playSoundOnlyHandlerUK(context, handler);
        else
            playSoundOnlyHandlerUS(context, handler);
    }

    /**
     * UK sound: the mp3 file of the audio database, else the same name on the sound host.
     */
    public void preLoadSoundUK(final Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = findSound(context, getMp3(), DictionaryUtils.getWordMp3Path(WordDetailEntry.this));
                soundPathUK = path == null ? "" : path;
                sendSoundResult(handler, path);
            }
        }).start();
    }

    /**
     * US sound: the mp3_us file of the audio database, else the word's file on the mp3 server.
     */
    public void preLoadSoundUS(final Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = findSound(context, mp3_us, DictionaryUtils.buildMp3Url(getSoundWord()));
                soundPathUS = path == null ? "" : path;
                sendSoundResult(handler, path);
            }
        }).start();
    }

    /**
     * Plays the preloaded UK sound; false when there is none or no player could be prepared.
     */
    public boolean playSoundOnlyUK(Context context) {
        return !soundPathUK.equals("") && app.chat.AppUtils.prepareAudio(context, soundPathUK);
    }

    public boolean playSoundOnlyUS(Context context) {
        return !soundPathUS.equals("") && app.chat.AppUtils.prepareAudio(context, soundPathUS);
    }

    /**
     * Plays the preloaded sound; the handler gets what 1 when it cannot be played.
     */
    public void playSoundOnlyHandlerUK(Context context, Handler handler) {
        app.chat.AppUtils.prepareAudioAsync(context, soundPathUK, handler);
    }

    public void playSoundOnlyHandlerUS(Context context, Handler handler) {
        app.chat.AppUtils.prepareAudioAsync(context, soundPathUS, handler);
    }

    /**
     * The local file of fileName from the audio database, else a copy downloaded from url into the
     * audio cache and recorded in WordEntry.downloadFileNew. null when neither exists.
     */
    private String findSound(Context context, String fileName, String url) {
        if (fileName == null || fileName.equals(""))
            return null;
        String path = DictionaryUtils.getAudioPath(context, getSoundWord(), fileName);
        if (path != null && new File(path).length() > 0)
            return path;
        if (url == null || !AppUtils.isNetworkAvailable(context))
            return null;
        File file = CacheFiles.createCachedFile(context, "audio", fileName);
        if (file == null || !AppUtils.downloadFile(context, file, url, 5000, getSoundWord()) || !file.exists())
            return null;
        synchronized (WordEntry.downloadFileNew) {
            WordEntry.downloadFileNew.add(file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    private void sendSoundResult(Handler handler, String path) {
        if (handler == null)
            return;
        Message msg = handler.obtainMessage(path == null ? 1 : 0, getSoundWord());
        handler.sendMessage(msg);
    }
}
