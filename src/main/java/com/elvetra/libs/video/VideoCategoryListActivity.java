/*
 * Shows a list of video categories fetched in the background and opens the video list for a tapped
 * category. onCreate colours the header and status bar, then starts a NetTask on the thread pool
 * with a WebserviceMess of id 4, and wires the list. The handler receives the result and hides the
 * progress view. It then fills the list, or shows a dialog if the result is empty and there is no
 * network. The entries field is written by the handler and read by the click listener, so taps
 * before a result arrives do nothing.
 */
package com.elvetra.libs.video;

import app.chat.core.adapter.VideoCategoryAdapter;
import app.chat.net.NetTask;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;
import app.chat.core.listener.CategoryNetworkOkListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvetra.libs.entry.VideoCategoryEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class VideoCategoryListActivity extends Activity {

    public View progressBar;
    public ListView listView;
    public ArrayList<VideoCategoryEntry> entries;
    public VideoCategoryAdapter adapter;

    /**
     * The handler is created while the activity is constructed on the main thread, so it is bound
     * to the main looper and its callback may touch views. It expects msg.obj to be a
     * WebserviceMess whose data is an ArrayList of VideoCategoryEntry, as the unchecked cast
     * assumes.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @SuppressLint({"InlinedApi", "NewApi"})
        @Override
        public boolean handleMessage(Message msg) {
            // A result can arrive after the user has left the screen, and skipping it then avoids
            // changing views or opening a dialog on a finishing activity.
            if (VideoCategoryListActivity.this.isFinishing()) {
                return false;
            }

            progressBar.setVisibility(View.GONE);
            WebserviceMess mess = (WebserviceMess) msg.obj;
            VideoCategoryListActivity.this.entries = (ArrayList<VideoCategoryEntry>) mess.getData();

            // A null or empty list with the network up leaves an empty screen with the progress
            // bar hidden. The dialog appears only when isNetworkAvailable reports no connection.
            if (entries != null && entries.size() > 0) {
                adapter = new VideoCategoryAdapter(VideoCategoryListActivity.this, entries);
                listView.setAdapter(adapter);
                AppUtils.fadeIn(listView, 0, 1, 400);
            } else {
                if (!AppUtils.isNetworkAvailable(VideoCategoryListActivity.this)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(VideoCategoryListActivity.this);
                    alert.setTitle(R.string.app_name);
                    alert.setMessage(R.string.error_no_network);
                    alert.setPositiveButton(android.R.string.ok, new CategoryNetworkOkListener(VideoCategoryListActivity.this));
                    alert.show();
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @SuppressLint({"InlinedApi", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_category_list);

        // -1 marks the extra as missing, so a caller that passes opaque white (whose int value is
        // -1) gets the default header colour instead.
        int headerColor = getIntent().getIntExtra("PUT_DATA_COLOR_HEADER", -1);
        if(headerColor == -1){
            headerColor = getResources().getColor(R.color.video_header);
        }

        findViewById(R.id.header).setBackgroundColor(headerColor);
        AppUtils.setStatusBarColor(this, headerColor);
        ((TextView)findViewById(R.id.txtTitle)).setText(R.string.menu_video);

        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(4);
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel rather than
        // queuing it behind other AsyncTasks on the serial default executor.
        new NetTask(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        listView = (ListView) findViewById(R.id.listview);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 to size-1 open a category, so with 3 entries positions 0, 1 and
                // 2 pass and anything else is ignored. The next screen always gets the default
                // header colour, not the colour this screen received.
                if (entries != null && position >= 0 && position <= entries.size() - 1) {
                    Intent _i = new Intent(VideoCategoryListActivity.this, VideoListActivity.class);
                    _i.putExtra("PUT_DATA_COLOR_HEADER", getResources().getColor(R.color.video_header));
                    _i.putExtra("entry", entries.get(position));
                    startActivity(_i);
                }
            }
        });

        // Load Admob
        AdLoader.loadBanner(this, (ViewGroup) findViewById(R.id.lnAdmob));
    }

    @Override
    public void onResume() {
        // The adapter stays null until the first non-empty result, so a resume before that skips
        // the refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }
}
