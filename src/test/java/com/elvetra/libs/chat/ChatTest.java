/*
 * Runs the chat screens under Robolectric. Before each test it starts a dictionary server, writes
 * the chat server address into the chat preferences and sets a signed-in account as a system
 * property. The first test pairs two room screens, exchanges three texts and a voice note, ends
 * the chat with a rating and reads it back from the history. The second pre-sets the day's chat
 * count past the limit and checks that the room refuses to connect. The third inserts a chat log
 * row directly and taps a word in it to reach the popup dictionary.
 */
package com.elvetra.libs.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elvetra.libs.translate.PopupDictionaryActivity;
import com.elvetra.libs.translate.TranslateActivityV2;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.stub.ChatServer;
import com.vn.telveno.e.v.ui.stub.DictionaryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.chat2.ChatDatabase;

/** The chat: two users paired by the chat server, the daily quota, and a word of a chat looked up. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /** A signed-in user picks the beginners' chat and takes the filter as it is (the store is missing). */
    private static final String[] ENTER_ROOM = {"beginer", "button1", "SignInActivity:btn_google_login",
            "MainChatActivityRemove:beginer", "ChatFilterActivity:button3", "btnOK", "RoomChatActivity:wait"};

    /**
     * Robolectric's application context, used for preferences, intents and the chat database.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        server = DictionaryServer.start(DictionaryServer.PORT);
        // commit is used rather than apply, so the address is written synchronously before any
        // screen reads it.
        context.getSharedPreferences("ANDROID_WEB_CHAT", Context.MODE_PRIVATE).edit().putString("SERVER_CHAT_URL", ChatServer.ADDRESS).commit();
        // This gives the sign-in step in ENTER_ROOM an account to use, and the teardown clears it
        // again.
        System.setProperty("signin.account", "learner@example.com");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("signin.account");
    }

    @Test
    public void twoPairedUsersExchangeMessagesThatLandInTheHistory() throws Exception {
        // Only the first user goes through sign-in. The second user's taps start at the room
        // choice and reuse the stored login.
        RoomChatActivity first = (RoomChatActivity) AppFlow.launch(new Intent(context, MainChatActivityRemove.class), 60000, ENTER_ROOM);
        RoomChatActivity second = (RoomChatActivity) AppFlow.launch(new Intent(context, MainChatActivityRemove.class), 60000,
                "beginer", "ChatFilterActivity:button3", "btnOK", "RoomChatActivity:wait");
        // Each screen takes its partner in on the main thread and counts the chat after it.
        AppFlow.await(() -> first.partnerProfile != null && second.partnerProfile != null
                && "Lan Nguyen".equals(((TextView) second.findViewById(R.id.tv_title_header)).getText().toString())
                && AppSettings.getDailyChatCount(context) == 2, 10000);

        // say waits for each message to come back to its sender before the next one is sent, so
        // both lists hold the three texts in the same order.
        say(first, "Hello there");
        say(second, "Hi, I like cats");
        say(first, "Me too");
        // The second entry is the second user's text, so it counts as the sender's own only on the
        // second screen.
        AppFlow.await(() -> first.messages.size() == 3 && second.messages.size() == 3, 10000);
        assertEquals("Hi, I like cats", first.messages.get(1).content);
        assertFalse(first.messages.get(1).isMine);
        assertTrue(second.messages.get(1).isMine);
        // A voice note, recorded while the button is held, reaches the partner as a note to play.
        byte[] recording = "#!AMR\n voice".getBytes(StandardCharsets.US_ASCII);
        // The down event starts the recording, which gives voiceRecorder.filePath the file that is
        // written before the up event.
        second.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The device's recorder writes the note (Robolectric's records nothing).
        Files.write(Path.of(second.voiceRecorder.filePath), recording);
        // The up event, 100 ms after the down event, ends the recording and sends the note.
        second.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 1, 1, 0));
        AppFlow.await(() -> first.messages.size() == 4, 10000);
        // The fourth message on the partner's side has type 2. Its content is a file path whose
        // bytes must match the recording exactly.
        assertEquals(2, first.messages.get(3).type);
        assertArrayEquals(recording, Files.readAllBytes(Path.of(first.messages.get(3).content)));

        // The second leaves and rates the first; the first hears that the chat is over.
        second.onBackPressed();
        // Leaving the room starts the rating screen. The test runs that screen, taps good, and
        // passes its result code back to the room.
        Intent rating = shadowOf(second).getNextStartedActivity();
        Activity rate = AppFlow.start(rating);
        rate.findViewById(R.id.ln_rate_good).performClick();
        shadowOf(second).receiveResult(rating, shadowOf(rate).getResultCode(), null);
        assertTrue(second.isFinishing());
        // The first user's input turns off once the server reports that the chat ended.
        AppFlow.await(() -> !first.inputMessage.isEnabled(), 10000);
        // The second's chat is saved off the main thread as it closes.
        SQLiteDatabase chats = new ChatDatabase(context).database;
        // The chat is saved in the background, so the row count is polled rather than read once.
        // Exactly one log row is expected at this point.
        AppFlow.await(() -> DatabaseUtils.queryNumEntries(chats, "log_tbl") == 1, 10000);

        // The history lists the saved chat with the partner's name. Its id opens the detail
        // screen, whose third message is the first user's last text.
        HistoryActivity history = (HistoryActivity) AppFlow.launch(new Intent(context, MainChatActivityRemove.class), 30000,
                "history", "HistoryActivity:wait");
        assertEquals(1, history.historyItems.size());
        assertEquals("Lan Nguyen", history.historyItems.get(0).partner);
        HistoryDetailActivity detail = (HistoryDetailActivity) AppFlow.launch(
                new Intent(context, HistoryDetailActivity.class).putExtra("id", history.historyItems.get(0).id), 30000, "wait");
        assertEquals("Me too", detail.messages.get(2).content);
    }

    @Test
    public void pastTwentyChatsADayTheRoomSaysSoAndConnectsToNoOne() throws Exception {
        // The day's count is stored under the current date string in MY_REF_LONG. A count of 21 is
        // past the limit of 20 that the dialog names.
        context.getSharedPreferences("MY_REF_LONG", Context.MODE_PRIVATE).edit().putInt(AppUtils.getCurrentDateString(), 21).commit();
        RoomChatActivity room = (RoomChatActivity) AppFlow.launch(new Intent(context, MainChatActivityRemove.class), 60000, ENTER_ROOM);
        assertEquals(context.getString(R.string.limited_chat_a_day, 20),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Past the limit the room shows the dialog instead of opening a socket.
        assertNull(room.socket);
        // button1 is the dialog's positive button. After half a second of settling, the room has
        // finished.
        AppFlow.tap(room, "button1");
        AppFlow.settle(500);
        assertTrue(room.isFinishing());
    }

    /**
     * Native graphics mode gives the TextView a real text layout, so the touch coordinates below
     * land on actual glyph positions.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWordTappedInAKeptChatOpensInThePopupDictionary() throws Exception {
        context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).edit().putString("CODE_LANGUAGE", "fr").commit();
        ContentValues chat = new ContentValues();
        chat.put("partner", "Minh Tran");
        chat.put("nation", "fr");
        chat.put("date", "17/12/2026 09:30:00");
        // The conversation column holds a JSON array of messages. The detail list shows this one
        // as the sender, a colon and the content, which is the text the second tap matches in
        // full.
        chat.put("conversation", "[{\"sender\":\"Minh Tran\",\"content\":\"My cat sleeps\",\"isMine\":false,\"date\":1,\"type\":1}]");
        new ChatDatabase(context).database.insert("log_tbl", null, chat);

        TranslateActivityV2 translate = (TranslateActivityV2) AppFlow.launch(new Intent(context, HistoryActivity.class), 60000,
                "HistoryActivity:@Minh Tran (fr)\n17/12/2026 09:30:00", "HistoryDetailActivity:@Minh Tran: My cat sleeps", "TranslateActivityV2:wait");
        // The user's finger lifts over "cat".
        TextView sentence = translate.findViewById(R.id.example_en);
        // Offset 4 in "My cat sleeps" is the "c" of "cat", so x is that character's left edge plus
        // padding. y sits 2 pixels above the first line's baseline, which is inside the glyphs.
        Layout layout = sentence.getLayout();
        float x = sentence.getTotalPaddingLeft() + layout.getPrimaryHorizontal(4);
        float y = sentence.getTotalPaddingTop() + layout.getLineBaseline(0) - 2;
        // Only a lift is sent. The sentence view takes the word under that point and starts the
        // popup dictionary with it as EXTRA_WORD.
        sentence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(translate).getNextStartedActivity();
        assertEquals("cat", opened.getStringExtra("EXTRA_WORD"));
        PopupDictionaryActivity popup = (PopupDictionaryActivity) AppFlow.launch(opened, 30000, "wait");
        assertEquals("cat", popup.exampleTitle.getText().toString());
        assertEquals("con mèo", popup.mainMean.getText().toString());
    }

    private static void say(RoomChatActivity room, String text) throws InterruptedException {
        // The message count before sending is the baseline that the final wait compares against.
        int said = room.messages.size();
        room.inputMessage.setText(text);
        // The click waits up to 5000 ms for the send button to become enabled after the text is
        // set.
        AppFlow.await(room.sendButton::isEnabled, 5000);
        room.sendButton.performClick();
        // The server hands the message back to its sender too; the partner answers once it has.
        AppFlow.await(() -> room.messages.size() > said, 10000);
    }
}
