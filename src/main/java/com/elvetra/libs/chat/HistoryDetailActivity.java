/*
 * Shows the stored messages of one conversation in a list and opens a translation screen for a
 * tapped message. onCreate reads the conversation id from the launching intent, wires the list and
 * header, then starts a HistoryLoader thread that is given this activity. The handler, bound to
 * the main thread, attaches a ChatMessageAdapter over messages and hides the progress view when it
 * receives a message.
 */
package com.elvetra.libs.chat;

import app.chat.core.conversation.HistoryLoader;
import app.lib.common.chat.ChatMessage;
import app.lib.common.chat.ChatMessageAdapter;
import app.chat.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvetra.libs.entry.AdEntry;
import com.elvetra.libs.translate.TranslateActivityV2;
import com.tidee.ironservice.R;

import java.util.ArrayList;

public class HistoryDetailActivity extends Activity {

	public ListView messageList;
	/**
	 * Not assigned anywhere in this class; the handler binds whatever list it holds when its
	 * message arrives, and the click listener indexes the same list.
	 */
	public ArrayList<ChatMessage> messages;

	public int conversationId;

	public View progressBar;

	public Handler handler;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		if (getActionBar()!=null) {
			getActionBar().hide();
		}

		setContentView(R.layout.activity_history_detail);

		/* load adentry */
		ArrayList<AdEntry> ads = AppUtils.adEntries;

		/* change status bar color */

		AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar));

		findViewById(R.id.img_back_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Intent i = getIntent();
		// Falls back to -1 when the launching intent carries no id extra.
		conversationId = i.getIntExtra("id", -1);


		// get and set parameters
		messageList = (ListView) findViewById(R.id.list_view_messages);
		View tvEmpty = findViewById(R.id.tv_empty);
		// A ListView shows its empty view while it has no adapter or an empty one, so this view is
		// also visible during loading.
		messageList.setEmptyView(tvEmpty);

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes messages directly, which holds because the adapter is
				// built over this same list.
				ChatMessage msg = messages.get(position);
				if (msg == null) return;
				Intent intent = new Intent(HistoryDetailActivity.this, TranslateActivityV2.class);
				// The translate screen receives the tapped message text and permission to copy it.
				intent.putExtra("isAllowCopy", true);
				intent.putExtra("sentence", msg.content);
				startActivity(intent);
			}
		});

		((TextView)findViewById(R.id.tv_title_header)).setText(R.string.conversation_history_title);

		progressBar = findViewById(R.id.pb);

		// Created on the UI thread with no explicit Looper, so handleMessage runs on the main
		// thread and may touch views even though the loader runs on another thread.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Skips the view updates once the activity is finishing.
				if(isFinishing()) return false;

				messageList.setAdapter(new ChatMessageAdapter(HistoryDetailActivity.this, messages));
				progressBar.setVisibility(View.GONE);
				return false;
			}
		});

		// load the messages in the background
		(new Thread(new HistoryLoader(this))).start();
	}


}
