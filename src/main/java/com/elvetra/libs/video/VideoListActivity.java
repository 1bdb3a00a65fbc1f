/*
 * Shows the videos of one category, passed in as the "entry" extra, and opens the player for a
 * tapped video. onCreate finishes at once if the extra is missing. Otherwise it sends a
 * WebserviceMess with id 5 and the category id through NetTask, and the handler fills the list
 * with the returned VideoEntry objects or shows a no-network dialog. Leaving by finish or back
 * applies the zoom animations, and each resume may load an interstitial ad.
 */
package com.elvetra.libs.video;

import app.chat.core.adapter.VideoListAdapter;
import app.chat.net.AppSettings;
import app.chat.net.NetTask;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;
import app.chat.core.listener.ListNetworkOkListener;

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
import com.elvetra.libs.entry.VideoEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class VideoListActivity extends Activity {

    public VideoCategoryEntry category;
    public View progressBar;
    public ListView listView;
    public ArrayList<VideoEntry> entries;
    public VideoListAdapter adapter;

    /**
     * The handler is bound to the main looper because it is created during construction on the
     * main thread. msg.obj must be a WebserviceMess whose data is an ArrayList of VideoEntry.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @SuppressLint({"InlinedApi", "NewApi"})
        @Override
        public boolean handleMessage(Message msg) {
            // A result that arrives after the screen started finishing is dropped, so no views are
            // changed and no dialog opens.
            if (VideoListActivity.this.isFinishing()) {
                return false;
            }

            progressBar.setVisibility(View.GONE);
            WebserviceMess mess = (WebserviceMess) msg.obj;
            VideoListActivity.this.entries = (ArrayList<VideoEntry>) mess.getData();

            // An empty result with a working network leaves a blank list. The dialog, whose OK
            // goes to ListNetworkOkListener, shows only when no network is detected.
            if (entries != null && entries.size() > 0) {
                adapter = new VideoListAdapter(VideoListActivity.this, entries);
                listView.setAdapter(adapter);
                AppUtils.fadeIn(listView, 0, 1, 400);
            } else {
                if (!AppUtils.isNetworkAvailable(VideoListActivity.this)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(VideoListActivity.this);
                    alert.setTitle(R.string.app_name);
                    alert.setMessage(R.string.error_no_network);
                    alert.setPositiveButton(android.R.string.ok, new ListNetworkOkListener(VideoListActivity.this));
                    alert.show();
                }
            }
            return false;
        }
    });

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must be called right after finish to replace the default exit
        // animation, so each close through finish, including the back arrow, zooms out.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same zoom animations are applied after the default back handling.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_list);

        // As in the category screen, -1 means no colour was passed, so opaque white from a caller
        // also falls back to the default.
        int headerColor = getIntent().getIntExtra("PUT_DATA_COLOR_HEADER", -1);
        if(headerColor == -1){
            headerColor = getResources().getColor(R.color.video_header);
        }
        findViewById(R.id.header).setBackgroundColor(headerColor);

        // A missing extra closes the screen before the title, request or list are set up, so all
        // later code can rely on category being non-null.
        category = (VideoCategoryEntry) getIntent().getSerializableExtra("entry");
        if (category == null) {
            finish();
            return;
        }

        AppUtils.setStatusBarColor(this, headerColor);
        ((TextView)findViewById(R.id.txtTitle)).setText(category.getName());

        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(5);
        // The category id is sent as the request data together with id 5; these are the only
        // inputs this screen gives NetTask.
        mess.setData(category.getId());
        new NetTask(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        listView = (ListView) findViewById(R.id.listview);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is checked against 0 to size-1 before use. The tapped VideoEntry is
                // passed as the "entry" extra, which VideoPlayActivity reads back with
                // getSerializableExtra.
                if (entries != null && position >= 0 && position <= entries.size() - 1) {
                    Intent _i = new Intent(VideoListActivity.this, VideoPlayActivity.class);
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
        // The adapter is null until a non-empty result arrives, so earlier resumes skip the
        // refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        super.onResume();
        // This check runs on every resume, including a return from the player. An interstitial
        // loads only when the app is not ad-free and shouldShowAd agrees. loadInterstitial
        // receives the application context rather than this activity.
        if (!AppSettings.isAdFree(this) && AppSettings.shouldShowAd(this)) {
            AdLoader.loadInterstitial(getApplicationContext());
        }
    }
}
