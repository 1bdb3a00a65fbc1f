/*
 * Runnable that looks up a detail entry's word through AppUtils.lookupWord, using the owning
 * WordItemView's context and handler; WordItemView.lookupForms runs it on a new thread.
 */
package app.dialog.ops;

import app.chat.util.AppUtils;

import com.ralberex.downloader.me.entry.WordDetailEntry;

public class LookupTask implements Runnable {
    public final WordItemView owner;
    public final WordDetailEntry detail;

    public LookupTask(WordItemView owner, WordDetailEntry detail) {
        this.owner = owner;
        this.detail = detail;
    }

    @Override
    public void run() {
        AppUtils.lookupWord(owner.context, detail.getWord(), detail, owner.handler);
    }
}
