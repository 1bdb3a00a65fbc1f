/*
 * Shows a word detail inside a scrollable text view and turns a tap on a word into a new lookup.
 * WordTouchListener sends the tapped text to this view's handler, whose callback lowercases it and
 * passes it to the LoadNewWord set through setLoadNewWord. setLoadNewWord must be called before
 * the first tap is handled, and tabEntry must be set before a tap, because the listener compares
 * the tapped text with it.
 */
package app.dialog.ops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralberex.downloader.me.entry.LoadNewWord;
import com.ralberex.downloader.me.entry.TabEntry;
import com.tidee.ironservice.R;

public class DetailTabView extends FrameLayout {
    public TextView textView;
    public TabEntry tabEntry;
    public LoadNewWord loader;
    /**
     * The handler is bound to the looper of the thread that builds this view. Its callback casts
     * msg.obj to String, so every sender must put the tapped word in obj.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            String word = (String) msg.obj;
            // The word is lowercased here, so "Run" and "run" lead to the same lookup.
            loader.loadNewWord(word.toLowerCase(), true, false);
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    public DetailTabView(Context context, ViewGroup tabContainer, boolean inService) {
        super(context);
        initView(context, inService);

    }

    public void setEnableZoom(boolean isSupport) {
    }

    public void setLoadNewWord(LoadNewWord loader) {
        this.loader = loader;
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    public void initView(Context context, boolean inService) {
        // Passing this as the root attaches the inflated layout as children of this FrameLayout,
        // so the view lookups below search that layout.
        View rootView = inflate(context, R.layout.detail_tab_content_textview, this);
        ScrollView scrollView = rootView.findViewById(R.id.scrollView);
        textView = rootView.findViewById(R.id.itemView);
        // Touches on the text go to WordTouchListener, which reads textView and tabEntry from this
        // view.
        textView.setOnTouchListener(new WordTouchListener(this));
    }

}
