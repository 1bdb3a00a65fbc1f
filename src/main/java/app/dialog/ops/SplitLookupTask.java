/*
 * Looks up the second part of a split form string, such as "were" from "was/were"; lookupForms
 * posts it with a delay, and run then starts its own thread for the lookup.
 */
package app.dialog.ops;

import app.chat.util.AppUtils;

import com.ralberex.downloader.me.entry.WordDetailEntry;

public class SplitLookupTask implements Runnable {
    public final WordItemView owner;
    public final String[] words;

    public SplitLookupTask(WordItemView owner, String[] words) {
        this.owner = owner;
        this.words = words;
    }

    @Override
    public void run() {
        WordDetailEntry detailEntry = new WordDetailEntry(owner.entry);
        // words must hold at least two elements.
        detailEntry.setWord(words[1].trim());
        detailEntry.setType(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils.lookupWord(owner.context, detailEntry.getWord(), detailEntry, owner.handler);
            }
        }).start();
    }
}
