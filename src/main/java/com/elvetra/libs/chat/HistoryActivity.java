/*
 * Shows the chat history screen: a header with a back button and title, a list with an empty-state
 * view, a remove toggle and a progress view. Loading runs on a background thread through
 * LoadHistoryRunnable, and a Handler built around HistoryCallback is also given this activity. The
 * public fields hold the views, items and adapter that these classes share with the activity. The
 * remove button switches the adapter's removeMode and redraws the list.
 */
package com.elvetra.libs.chat;

import app.chat.core.history.HistoryAdapter;
import app.chat.core.history.HistoryCallback;
import app.chat.core.history.HistoryItem;
import app.chat.core.history.LoadHistoryRunnable;
import app.chat.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvetra.libs.entry.AdEntry;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class HistoryActivity extends Activity {
    public Handler handler;
    public ListView historyList;
    public ArrayList<HistoryItem> historyItems;
    public HistoryAdapter historyAdapter;
    public ImageView removeButton;
    public View progressBar;

    @SuppressLint({"NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        getWindow().requestFeature(8);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        setContentView(R.layout.activity_history);
        ArrayList<AdEntry> adEntries = AppUtils.adEntries;
        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        findViewById(R.id.img_back_header).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HistoryActivity.this.onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_title_header)).setText(R.string.chat_history_title);
        this.historyList = (ListView) findViewById(R.id.list_history);
        // The empty view shows whenever the list adapter has no rows.
        this.historyList.setEmptyView(findViewById(R.id.tv_empty));
        this.removeButton = (ImageView) findViewById(R.id.im_remove);
        this.progressBar = findViewById(R.id.pb);
        // Does nothing until historyAdapter is assigned. Each click flips removeMode and calls
        // notifyDataSetChanged so the rows redraw in the new mode.
        this.removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HistoryActivity.this.historyAdapter != null) {
                    if (HistoryActivity.this.historyAdapter.removeMode) {
                        HistoryActivity.this.historyAdapter.removeMode = false;
                        HistoryActivity.this.historyAdapter.notifyDataSetChanged();
                        return;
                    }
                    HistoryActivity.this.historyAdapter.removeMode = true;
                    HistoryActivity.this.historyAdapter.notifyDataSetChanged();
                }
            }
        });
        // The handler is created before the loading thread starts, so it already exists when the
        // loader runs.
        this.handler = new Handler(new HistoryCallback(this));
        new Thread(new LoadHistoryRunnable(this)).start();
    }
}
