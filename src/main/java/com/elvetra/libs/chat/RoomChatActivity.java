/*
 * Runs one partner chat room over a WebSocket. onCreate wires up the views, then either refuses
 * entry once the daily count reaches 20 or calls connect, whose listener registers the user's
 * profile and search conditions on the first open and sends a reconnect with the stored session id
 * on any later open. Server text is parsed into MessageServer objects and dispatched by type, with
 * UI changes posted through runOnUiThread helpers. Voice clips travel as a start marker, one
 * binary frame and an end marker. Leaving passes through a rating screen whose result sends an end
 * message, uploads the rating and calls finish, which logs the conversation in the background.
 */
package com.elvetra.libs.chat;

import app.lib.common.chat.ChatEndHandler;
import app.lib.common.chat.ChatErrorDialogOk;
import app.lib.common.chat.ChatExitDialogCancel;
import app.lib.common.chat.ChatExitDialogOk;
import app.lib.common.chat.ChatMessage;
import app.lib.common.chat.ChatMessageAdapter;
import app.lib.common.chat.ChatMessageAppender;
import app.lib.common.chat.ChatPartnerUpdater;
import app.lib.common.chat.ChatRatingHandler;
import app.lib.common.chat.ChatRetryDialogCancel;
import app.lib.common.chat.ChatRetryDialogOk;
import app.lib.common.chat.ChatSession;
import app.lib.common.chat.ChatStartDialog;
import app.lib.common.chat.ChatStartUpdater;
import app.lib.common.chat.ChatWaitingTask;
import app.lib.common.chat.ChatWaitingUpdater;
import app.lib.common.chat.ConnectionState;
import app.lib.common.chat.VoiceRecorder;
import app.chat.net.AppSettings;
import app.chat.net.RatingUploadTask;
import app.chat2.ChatDatabase;
import app.lib.common.translate.TranslateLauncher;
import app.chat.util.AppUtils;
import app.chat.util.CacheFiles;
import app.net.socket.SocketCloseTask;
import app.net.socket.SocketSendTask;
import app.net.socket.WebSocketClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvetra.libs.chat.entry.Condition;
import com.elvetra.libs.chat.entry.Profile;
import com.elvetra.libs.chat.message.ClientConversation;
import com.elvetra.libs.chat.message.ClientReconnect;
import com.elvetra.libs.chat.message.ClientRegister;
import com.elvetra.libs.chat.message.MessageServer;
import com.elvetra.libs.chat.message.Other;
import com.elvetra.libs.chat.message.ServerConversation;
import com.elvetra.libs.chat.message.ServerReconnect;
import com.elvetra.libs.chat.message.ServerStart;
import com.elvetra.libs.chat.message.ServerWaiting;
import com.elvetra.libs.entry_account.UserData;
import com.elvetra.libs.translate.TranslateActivityV2;
import com.tidee.ironservice.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class RoomChatActivity extends Activity {
	public ListView listView;
	public Profile partnerProfile;
	public AutoCompleteTextView inputMessage;
	public Button  sendButton, exitButton, recordButton;
	public WebSocketClient socket;
	public TextView  footerView, secondText;
	public ChatMessageAdapter adapter;
	public List<ChatMessage> messages;
	/**
	 * Taken from the "level" intent extra in onCreate (default 1) and sent as part of the user's
	 * own profile on register.
	 */
	public int level;
	public List<String> stringList;
	public UserData userData;
	public LinearLayout waitingLayout;
	public TextView countdownText;
	public CountDownTimer countDownTimer;
	/**
	 * Waiting countdown shown while no partner is found; it starts at 10 so the first tick shows
	 * 9, then cycles 9 down to 0.
	 */
	public int countdown = 10;
	public ChatSession session;
	/**
	 * Shared by outgoing and incoming clips to build distinct cache file names; each recording or
	 * received clip increments it first.
	 */
	public int recordCount = 0;
	
	public VoiceRecorder voiceRecorder;
	/**
	 * Open only between an incoming start-sendfile and end-sendfile marker; onBinary writes to it
	 * only while it is non-null.
	 */
	public FileOutputStream audioOutputStream;
	public String recordedPath;
	/**
	 * False until the first register message is sent; afterwards onOpen takes the reconnect
	 * branch, and the send button stays disabled while it is false.
	 */
	public boolean connected = false;
	public ConnectionState connectionState;
	public String language = "";
	public static final int DEFAULT_CODE = 0x00;

	public final void connect() {
		// Server address comes from the ANDROID_WEB_CHAT preferences, with a built-in fallback
		// when the key is absent.
		final String chat_server_url = getSharedPreferences("ANDROID_WEB_CHAT", MODE_PRIVATE).getString("SERVER_CHAT_URL", 
				"ws://203.0.113.10:8080/chat_v3/chat");
		URI uri = URI.create(chat_server_url);
		WebSocketClient.Listener listener = new WebSocketClient.Listener() {
			@Override
			public void onOpen() {
				if (isFinishing()) return;
				if (connected) {	// Reconnect to server
					ClientReconnect clientReconnect = new ClientReconnect(session.getSessionId());
					MessageServer messageServer = new MessageServer(MessageServer.MESSAGE_TYPE_CLIEN_RECONNECT, clientReconnect);
					socket.send(messageServer.toJsonString());
				}
				else {			// Connect to server
					// Age from the birthday, at least 15 and at most 99
					int age = 15;
					if (userData.birthday != null && !userData.birthday.equals("")) {
						String dateFormat = AppUtils.getDatePattern(Locale.getDefault());
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
						Calendar birthDayCalendar = Calendar.getInstance();
						try {
							java.util.Date date = sdf.parse(userData.birthday);
							birthDayCalendar.setTime(date);
							// Only years are compared, so month and day are ignored; a birth year
							// 30 years back gives 30 even before the birthday. A difference of 15
							// or less, or a parse failure, keeps the default 15.
							int year = Calendar.getInstance().get(Calendar.YEAR) - birthDayCalendar.get(Calendar.YEAR);
							if (year > 15)
								age = year;
							if (age > 99)
								age = 99;
						} catch (Exception e) { }
					}
					// Integer.parseInt requires userData.userId to be numeric text, or it throws
					// inside this callback.
					Profile profile = new Profile(
							userData.star,
							level,
							userData.gender, age,
							0, "",
							userData.fullname,
							Integer.parseInt(userData.userId),
							AppSettings.getLanguage(RoomChatActivity.this));

					// Missing extras fall back to level 0, gender 2, ages 1 to 100, member 0 and
					// country 0; with no intent, the Condition defaults are sent as they are.
					Condition condition = new Condition();
					Intent intent = RoomChatActivity.this.getIntent();
					if (intent != null) {
						condition.setCondition_level(intent.getIntExtra("level", 0));
						condition.setCondition_gender(intent.getIntExtra("gender", 2));
						condition.setCondition_age_min(intent.getIntExtra("age_min", 1));
						condition.setCondition_age_max(intent.getIntExtra("age_max", 100));
						condition.setCondition_member(intent.getIntExtra("member", 0));
						condition.setCondition_country(intent.getIntExtra("country", 0));
					}
					
					ClientRegister clientRegister = new ClientRegister(condition, profile, getPackageName());
					MessageServer messageServer = new MessageServer(MessageServer.MESSAGE_TYPE_CLIEN_REGISTER, clientRegister);
					String json = messageServer.toJsonString();
					socket.send(messageServer.toJsonString());
					// Set only after the register is sent, so every later open of this listener
					// sends a reconnect for the current session id instead.
					connected = true;
				}
			}

			@Override
			public void onClose(int code, final String reason) {
				if (isFinishing()) return;
				// The close code and reason go into a dialog that cannot be cancelled; building it
				// inside runOnUiThread lets this work whatever thread calls the listener. The
				// session id is then cleared.
				final String message = String.format(Locale.US, "Disconnected! Code: %d Reason: %s", code, reason);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(RoomChatActivity.this);
						builder.setTitle(R.string.app_name);
						builder.setMessage(message);
						builder.setPositiveButton(R.string.btnOK,
								new ChatErrorDialogOk(RoomChatActivity.this));
						builder.setCancelable(false);
						builder.show();
					}
				});
				session.setSessionId(null);
			}

			@Override
			public void onError(Exception error) {
				if (isFinishing()) return;
				error.printStackTrace();
				Log.d("RoomChat", error.toString());
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(RoomChatActivity.this);
							builder.setTitle(R.string.app_name);
							builder.setMessage(R.string.chat_disconnect);
							// Offers retry or cancel through the ChatRetry handlers; the dialog
							// cannot be dismissed any other way.
							builder.setPositiveButton(R.string.again,
									new ChatRetryDialogOk(RoomChatActivity.this));
							builder.setNegativeButton(android.R.string.cancel,
									new ChatRetryDialogCancel(RoomChatActivity.this));
							builder.setCancelable(false);
							builder.show();
						}
					});
				}
			}

			@Override
			public void onMessage(String message) {
				if (isFinishing()) return;
				if (!isFinishing()) {
					Log.d("RoomChat", message);
					// Each branch below tests the type independently, and any type not listed is
					// only logged.
					MessageServer serverMessage = MessageServer.getFromJson(message);
					if (serverMessage.type == MessageServer.MESSAGE_TYPE_SERVER_WATING) {
						ServerWaiting serverWaiting = (ServerWaiting) serverMessage.getMessage();
						String sessionId = serverWaiting.session_id;
						
						// The session id from the waiting message is what later identifies our own
						// messages in conversation echoes and names clip files.
						session.setSessionId(sessionId);
					}
					if (serverMessage.type == MessageServer.MESSAGE_TYPE_SERVER_START) {
						ServerStart serverStart = (ServerStart) serverMessage.getMessage();
						Gson gson = new Gson();
						// The partner profile is kept as JSON under KEY_PROFILE_PARTNER, where
						// finish reads it back for the history log.
						SharedPreferences.Editor partnerEditor = session.preferences.edit();
						partnerEditor.putString("KEY_PROFILE_PARTNER", gson.toJson(serverStart.op_profile));
						partnerEditor.commit();
						partnerProfile = serverStart.op_profile;
						runOnUiThread(new ChatPartnerUpdater(RoomChatActivity.this));
						String dateString = AppUtils.getCurrentDateString();
						if (!dateString.equals("")) {
							// The daily counter is today's value plus one, stored under the date
							// string in MY_REF_LONG; 3 becomes 4, and a value that wraps negative
							// is reset to 0.
							int reference = AppSettings.getDailyChatCount(RoomChatActivity.this);
							++reference;
							if (reference < 0)
								reference = 0;
							SharedPreferences sharePreferences = getSharedPreferences("MY_REF_LONG", MODE_PRIVATE);
							SharedPreferences.Editor editor = sharePreferences.edit();
							editor.putInt(dateString, reference);
							editor.apply();
						}
						SharedPreferences.Editor startEditor = session.preferences.edit();
						// Saved so onActivityResult can report the chat length as total_time.
						startEditor.putLong("START_TIME_CHAT", System.currentTimeMillis());
						startEditor.commit();
					}

					if (serverMessage.type == MessageServer.MESSAGE_TYPE_SERVER_DISCONECT) {
						runOnUiThread(new ChatWaitingUpdater(RoomChatActivity.this));
					}
					if (serverMessage.type == MessageServer.MESSAGE_TYPE_SERVER_PARTNER_RECONNECT) {
						runOnUiThread(new ChatStartUpdater(RoomChatActivity.this));
					}

					if (serverMessage.type == MessageServer.MESSAGE_TYPE_SERVER_RECONNECT) {
						ServerReconnect serverReconnect = (ServerReconnect) serverMessage.getMessage();
						session.setSessionId(serverReconnect.new_session);
						runOnUiThread(new ChatStartDialog(RoomChatActivity.this));
					}
					if (serverMessage.type == MessageServer.MESSAGE_TYPE_SERVER_END) {		// Other user OUT
						Log.d("RoomChat", "MESSAGE_TYPE_SERVER_END");
						if (!isFinishing()) {
							runOnUiThread(new ChatEndHandler(RoomChatActivity.this));
						}
					}
					if (serverMessage.type == MessageServer.MESSAGE_TYPE_SERVER_CONVERSATION) {
						ServerConversation serverConversation = (ServerConversation) serverMessage.getMessage();
						// Messages from both sides arrive here; one whose session_id equals ours
						// is relabelled "You" and marked as mine, otherwise it carries the
						// partner's name.
						ChatMessage chatMessage = new ChatMessage(partnerProfile.profile_name, serverConversation.message_content, false, serverConversation.date);
						if (serverConversation.session_id.equals(session.getSessionId())) {
							chatMessage.isMine = true;
							chatMessage.sender = "You";
						}
						runOnUiThread(new ChatMessageAppender(RoomChatActivity.this, chatMessage));
					}
					if (serverMessage.type == MessageServer.MESSAGE_TYPE_CLIEN_START_SENDFILE) {
						// Start of an incoming clip: a cache file named receive_<session>_<count>
						// is opened, and the binary frames that follow are written into it.
						++recordCount;
						File file = CacheFiles.createCacheFile(RoomChatActivity.this, "chat", "receive_" + session.getSessionId() + "_" + recordCount);
						if (file != null) {
							recordedPath = file.getAbsolutePath();
							try {
								audioOutputStream = new FileOutputStream(file);
							} catch (Exception ignored) {
								ignored.toString();
							}
						}
					}
					if (serverMessage.type == MessageServer.MESSAGE_TYPE_CLIEN_END_SENDFILE) {
						try {
							// Closing and appending the clip as type 2 happens only when a stream
							// was opened; if none exists the close throws, the exception is
							// swallowed and nothing is appended.
							audioOutputStream.close();
							ChatMessage chatMessage = new ChatMessage(partnerProfile.profile_name, recordedPath, false, System.currentTimeMillis(), 2);
							runOnUiThread(new ChatMessageAppender(RoomChatActivity.this, chatMessage));
							audioOutputStream = null;
						} catch (Exception ignored) {
							ignored.toString();
						}
					}
				}
			}

			@Override
			public void onBinary(byte[] data) {
				if (isFinishing()) return;
				// Binary data arriving outside a start/end pair is dropped.
				if (audioOutputStream != null) {
					try {
						audioOutputStream.write(data);                            
						Log.d("RoomChat", "file size : " + audioOutputStream.getChannel().size());
						
					} catch (IOException ignored) {
						ignored.toString();
					}
				}
			}
		};
		socket = new WebSocketClient(uri, listener, null);
		socket.connect();
    }

	static {
        char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // AppSettings.prepareActivity runs before any window or content setup.
        AppSettings.prepareActivity(this);
        
        // Android requires requestFeature before setContentView, so the action bar feature is
        // requested, then hidden, ahead of inflating the layout.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getActionBar() != null)
        	getActionBar().hide();
        setContentView(R.layout.activity_room_chat);
        // Setup header
        TextView header = (TextView) findViewById(R.id.tv_title_header);
        header.setText(R.string.chat);
        // Hide back button
        View back = findViewById(R.id.img_back_header);
        back.setVisibility(View.GONE);
        ImageView translateButton = findViewById(R.id.im_translate_popup);
        language = AppSettings.getLanguage(this);
        // With no saved language the device language code is used; "other" and "en" hide the
        // translate button.
        if (language.equals(""))
        	language = AppUtils.getLanguageCode();
        if (language.equals("other") || language.equals("en"))
        	translateButton.setVisibility(View.GONE);
        else
        	translateButton.setVisibility(View.VISIBLE);
        translateButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
            	// Vietnamese opens the word lookup, and every other language opens the translate
            	// launcher, both with empty text.
            	if (language.equals("vi"))
        			AppUtils.lookUpWord("", RoomChatActivity.this);
    			else
    				TranslateLauncher.launch(RoomChatActivity.this, "");
            }
        });

        exitButton = (Button) findViewById(R.id.btnExit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The exit button shares the back-key logic, so it follows the same
				// waiting-versus-chatting rules.
				onBackPressed();
			}
		});
        
        // Placeholder recorder; each press of the record button replaces it with one named after
        // the session and recordCount.
        voiceRecorder = new VoiceRecorder(this, "");
    
		sendButton = (Button) findViewById(R.id.btnSend);
		secondText = findViewById(R.id.tv_second);
		recordButton = findViewById(R.id.btnRecord);
		// The record button starts hidden, though its touch handling below is still attached.
		recordButton.setVisibility(View.GONE);

        recordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				// Press starts recording and an elapsed-seconds display; release stops the
				// recording and sends the clip.
				if (action == MotionEvent.ACTION_DOWN) {
					findViewById(R.id.ln_recording).setVisibility(View.VISIBLE);
					++recordCount;
					voiceRecorder = new VoiceRecorder(RoomChatActivity.this, session.getSessionId() + "_" + recordCount);
					// Start recording into the chat cache folder
					File file = CacheFiles.createCacheFile(voiceRecorder.context, "chat", voiceRecorder.fileName);
					// A MediaRecorder is built only when the cache file exists; if prepare or
					// start fails the recorder is set back to null so the release path skips stop.
					if (file != null && voiceRecorder.recorder == null) {
						voiceRecorder.recorder = new MediaRecorder();
						voiceRecorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						voiceRecorder.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
						voiceRecorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						voiceRecorder.filePath = file.getAbsolutePath();
						voiceRecorder.recorder.setOutputFile(voiceRecorder.filePath);
						try {
							voiceRecorder.recorder.prepare();
							voiceRecorder.recorder.start();
						} catch (Exception e) {
							voiceRecorder.recorder = null;
						}
					}
					// Used as a stopwatch: the duration never practically expires, and each
					// one-second tick shows whole seconds since the press, so 3500 ms shows 3.
					// This reassigns the shared countDownTimer field.
					countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
						long startTime = System.currentTimeMillis();

						@Override
						public void onTick(long l) {
							secondText.setText((System.currentTimeMillis() - startTime)/1000 + "");
                        }

						@Override
						public void onFinish() {
						}
					};
					countDownTimer.start();
				}
				else if (action == MotionEvent.ACTION_UP) {
					if (voiceRecorder != null) {
						findViewById(R.id.ln_recording).setVisibility(View.GONE);
						countDownTimer.cancel();
						MediaRecorder recorder = voiceRecorder.recorder;
						if (recorder != null) {
							try {
								// stop can throw, for example on a very short recording, so it is
								// guarded, while release still runs either way.
								recorder.stop();
							} catch (Exception ignored) { }
							recorder.release();
							voiceRecorder.recorder = null;
						}
						String recordedPath = voiceRecorder.filePath;
						try {
							// Mirrors the receive path in onMessage and onBinary: a start marker,
							// the whole file as one binary frame, then an end marker.
							MessageServer audioBegin = new MessageServer(MessageServer.MESSAGE_TYPE_CLIEN_START_SENDFILE, new Other());
							socket.send(audioBegin.toJsonString());
							File file = new File(recordedPath);
							// The file length is cast to int and read into one buffer with a
							// single read call.
							byte[] bytes = new byte[(int) file.length()];
							BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
							bufferedInputStream.read(bytes, 0, bytes.length);
							bufferedInputStream.close();
							// Frame the audio as a binary message and send it on the socket's handler
							byte[] frame = socket.parser.frame(bytes, 2, -1);
							socket.handler.post(new SocketSendTask(socket, frame));
							MessageServer audioEnd = new MessageServer(MessageServer.MESSAGE_TYPE_CLIEN_END_SENDFILE, new Other());
							socket.send(audioEnd.toJsonString());
						}
						catch (Exception e) {
							Log.d("RoomChat", e.toString());
							// On any failure the clip is not added to the local list.
							return true;
						}
						// Local copy of our own clip, type 2 like received clips, labelled "You".
						ChatMessage chatMessage = new ChatMessage("You", recordedPath, true, System.currentTimeMillis(), 2);
						runOnUiThread(new ChatMessageAppender(RoomChatActivity.this, chatMessage));
					}
				}
				// Returning true consumes every touch on the record button.
				return true;
			}
		});

		inputMessage = findViewById(R.id.inputMsg);
        inputMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Key events other than key-up are consumed without action; a null event, as from
				// a soft keyboard action, proceeds.
				if (event != null && event.getAction() != KeyEvent.ACTION_UP)
					return true;
				// While the suggestion popup shows, Enter, Go, Done or Search puts the first
				// suggestion into the field with the cursor at the end; an empty first suggestion
				// returns false so the action is not consumed.
				if (inputMessage.isPopupShowing() && inputMessage.getAdapter() != null) {
					if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
		 					|| actionId == EditorInfo.IME_ACTION_SEARCH) {
						String text = (String) inputMessage.getAdapter().getItem(0);
						if (text == null || text.equals(""))
							return false;
						inputMessage.dismissDropDown();
						inputMessage.setText(text);
						inputMessage.setSelection(inputMessage.length());
		 			}
		 			return true;
		 		}
		 		return true;
		 	}
        });
        inputMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Sending needs non-blank text and a registered connection; clearing the field
				// after a send disables the button again.
				sendButton.setEnabled(!editable.toString().trim().equals("") && connected);
            }
        });

        listView = (ListView) findViewById(R.id.list_view_messages);
		TextView header2 = new TextView(this);
		header2.setPadding(20, 10, 20, 10);
		header2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		header2.setGravity(Gravity.CENTER);
		header2.setText(R.string.chat_connected);
		header2.setTextColor(getResources().getColor(R.color.text_grey_800_color));
		// The header makes every list position one higher than its adapter index, which the item
		// click handler corrects.
		listView.addHeaderView(header2);

		footerView = new TextView(this);
		footerView.setPadding(20, 10, 20, 10);
		footerView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		footerView.setGravity(Gravity.CENTER);
		footerView.setTextColor(getResources().getColor(R.color.red));
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Position 0 is the header view
				int index = position - 1;
				String content;
				// Positions outside the message range, such as the footer, give null content and
				// are ignored.
				if (index >= 0 && index < adapter.items.size())
					content = adapter.items.get(index).content;
				else
					content = null;
				if (content != null && !content.equals("")) {
					int type = index >= 0 && index < adapter.items.size() ? adapter.items.get(index).type : -1;
					// Voice clips (type 2) hold a file path, so only text messages open the
					// translator, with copying allowed.
					if (type != 2) {
						Intent toTranslate = new Intent(RoomChatActivity.this, TranslateActivityV2.class);
						toTranslate.putExtra("isAllowCopy", true);
						toTranslate.putExtra("sentence", content);
						RoomChatActivity.this.startActivity(toTranslate);
					}
				}
			}
		});

		waitingLayout = (LinearLayout) findViewById(R.id.ln_waitting);
        countdownText = (TextView) findViewById(R.id.coundonwn_timmer);
        session = new ChatSession(getApplicationContext());

        userData = UserData.getUserData(this);
        level = getIntent().getIntExtra("level", 1);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The session id and text are read before the field is cleared; the message is
				// sent only when a socket exists.
				ClientConversation clientConversation = new ClientConversation(
						session.getSessionId(), inputMessage.getText().toString());
				inputMessage.getEditableText().clear();
				if (socket != null) {
					MessageServer message = new MessageServer(MessageServer.MESSAGE_TYPE_CLIEN_CONVERSATION, clientConversation);
					socket.send(message.toJsonString());
				}
			}
		});

		// Waiting countdown that runs for the life of the activity, stopping itself once the
		// activity is finishing.
		countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (isFinishing()) {
					cancel();
					return;
				}
				// The value wraps from 0 to -1 and is reset to 9, so the display cycles 9 down to
				// 0.
				if (--countdown < 0)
					countdown = 9;
				countdownText.setText((countdown) + "");

				// Enable the exit button once the countdown is at 5 seconds or less
				if (countdown <=5)
					exitButton.setEnabled(true);
			}

			@Override
			public void onFinish() {
				if (!isFinishing())
					finish();
			}
		}.start();

		messages = new ArrayList<>();
        adapter = new ChatMessageAdapter(this, messages);
        listView.setAdapter(adapter);
        // The waiting task is started before the daily-limit check, so it runs even when the limit
        // dialog is shown.
        Thread waitingThread = new Thread(new ChatWaitingTask(this));
        waitingThread.start();
		int dayRef = AppSettings.getDailyChatCount(this);
		// At 20 or more chats for the day, a dialog that cannot be cancelled ends the activity
		// instead of connecting.
		if (dayRef >= 20) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String message = getString(R.string.limited_chat_a_day, 20);
			builder.setTitle(R.string.app_name);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.btnOK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					RoomChatActivity.this.finish();
				}
			});
			builder.setCancelable(false);
			builder.show();
		}
		else
			connect();
    }

	@Override
	public void finish() {
		// The history write runs on its own thread so super.finish is not delayed by the database
		// insert.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Conversations of two messages or fewer are not logged.
				if (messages != null && messages.size() > 2) {
					String content = new Gson().toJson(messages);
					// Day-first date and time text for the log row.
					String dateAndTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis()));
					ChatDatabase database = new ChatDatabase(RoomChatActivity.this);
					// Partner name and language both come from the profile JSON stored when the
					// chat started.
					String partnerJson = session.preferences.getString("KEY_PROFILE_PARTNER", null);
					String partner = new Profile(partnerJson).profile_name;
					String nationJson = session.preferences.getString("KEY_PROFILE_PARTNER", null);
					String nation = new Profile(nationJson).profile_language;
					if (database.database != null) {
						ContentValues values = new ContentValues();
						values.put("partner", partner);
						values.put("nation", nation);
						values.put("date", dateAndTime);
						values.put("conversation", content);
						try {
							// Insert failures are reported through logError with the message text
							// rather than thrown.
							database.database.insert("log_tbl", null, values);
						} catch (Exception e) {
							app.chat.AppUtils.logError("ChatDB", "insertHistory\n" + e.getMessage(), database.context);
						}
					}
				}
			}
		});
		thread.start();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Chat in progress: go to the rating page
		if (waitingLayout.getVisibility() != View.VISIBLE) {
			Intent review = new Intent(this, ChatRatingActivity.class);
			startActivityForResult(review, 1);
		}
		// Still waiting for a partner: confirm leaving
		else {
			// While waiting, back is ignored until the countdown has enabled the exit button.
			if (exitButton.isEnabled() == false)
				return;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.chat_ask_exit);
			builder.setPositiveButton(android.R.string.ok, new ChatExitDialogOk(this));
			builder.setNegativeButton(android.R.string.cancel,
					new ChatExitDialogCancel(this));
			builder.setCancelable(false);
			builder.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the rating screen started in onBackPressed, and a positive result code
		// is taken as the rating value sent to the server.
		if (requestCode == 1 && resultCode > 0) {
			if (socket != null) {
				MessageServer socketMessage = new MessageServer(MessageServer.MESSAGE_TYPE_CLIEN_END, new Other());
				socket.send(socketMessage.toJsonString());
			}
			Handler postRatingHandler = new Handler(new ChatRatingHandler(this));
			// Elapsed time since the stored chat start; with no stored start, 0 is used as the
			// start time.
			long totalTimeInMillis = System.currentTimeMillis() - session.preferences.getLong("START_TIME_CHAT", 0L);
			ArrayList params = new ArrayList();
			boolean paramsReady = true;
			// Any exception while building the parameters, such as a missing partner profile,
			// skips the upload, but finish still runs.
			try {
				int userid = partnerProfile.profile_userId;
				params.add(new BasicNameValuePair("user_id", Integer.toString(userid)));
				params.add(new BasicNameValuePair("rating", Integer.toString(resultCode)));
				params.add(new BasicNameValuePair("from_user_id", userData.userId));
				params.add(new BasicNameValuePair("from_session_id", session.getSessionId()));
				params.add(new BasicNameValuePair("total_time", Long.toString(totalTimeInMillis)));
				params.add(new BasicNameValuePair("language", "en"));
			} catch (Exception ignored) {
				paramsReady = false;
			}
			if (paramsReady) {
				RatingUploadTask task = new RatingUploadTask();
				task.handler = postRatingHandler;
				task.params = params;
				task.requestType = 4;
				task.url = "http://chat.example/v2/chat/rating";
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing is posted to the socket's own handler only for an open connection, and the field
		// is cleared either way.
		if (socket != null && socket.connected && socket.socket != null)
			socket.handler.post(new SocketCloseTask(socket));
		socket = null;
	}
}
