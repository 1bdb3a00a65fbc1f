/*
 * Loads the word list from the assets file wordsEnNew.txt into the static cache
 * DictionaryUtils.searchResults, hands that list to the owning SearchFragment and signals its
 * loadHandler. It runs on a worker thread. The cache is shared, so once a load has produced words,
 * later runs skip the file.
 */
package app.dictionary.screens;

import android.content.Context;
import android.os.Handler;

import com.ralberex.downloader.me.entry.WordEntrySearch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.dictionary.helper.DictionaryUtils;

public class WordListLoader implements Runnable {
    public final SearchFragment owner;

    public WordListLoader(SearchFragment f) {
        this.owner = f;
    }

    @Override
    public void run() {
        // An inactive fragment ends the run before any file or cache work.
        if (!owner.isActive()) {
            return;
        }
        SearchFragment f = owner;
        Context activity = f.getActivity();
        // An empty cache is reloaded as well, so a run without an activity, which stores an empty
        // list, is tried again on the next run.
        if (DictionaryUtils.searchResults == null || DictionaryUtils.searchResults.size() == 0) {
            ArrayList<WordEntrySearch> results = new ArrayList<>();
            if (activity != null) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(activity.getAssets().open("wordsEnNew.txt")));
                } catch (Exception e) {
                    e.toString();
                }
                // A file that failed to open leaves results empty, and that empty list is cached.
                if (bufferedReader != null) {
                    while (true) {
                        String line;
                        // A read error is treated like the end of the file: the reader is closed
                        // and the words read so far are kept.
                        try {
                            line = bufferedReader.readLine();
                        } catch (IOException e3) {
                            e3.toString();
                            line = null;
                        }
                        if (line == null) {
                            try {
                                bufferedReader.close();
                            } catch (Exception e2) {
                            }
                            break;
                        }
                        // Keeps one-word lines only. Empty lines and lines containing a dot are
                        // dropped before trimming, then lines with an inner space, so " run "
                        // becomes "run" while "look up" and "e.g" are skipped.
                        if (!line.equals("") && !line.contains(".")) {
                            line = line.trim();
                            if (!line.contains(" ")) {
                                WordEntrySearch searchResult = new WordEntrySearch();
                                searchResult.setWord(line);
                                searchResult.setType(0);
                                results.add(searchResult);
                            }
                        }
                    }
                }
            }
            DictionaryUtils.searchResults = results;
        }
        // results is assigned on the worker thread; the adapter is built only when loadHandler
        // handles message 0 on its own thread.
        f.results = DictionaryUtils.searchResults;
        if (f.results == null) {
            f.results = new ArrayList<>();
        }
        Handler loadHandler = owner.loadHandler;
        if (loadHandler != null) {
            loadHandler.sendEmptyMessage(0);
        }
    }
}
