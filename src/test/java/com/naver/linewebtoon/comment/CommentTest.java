/*
 * Drives one episode's comment screen under Robolectric against a local ComicServer that each test
 * starts and stops, logging in only where a test calls logIn. Helpers find comments by their text
 * rather than their position: row() builds the view the adapter would make for a group, has()
 * tells whether a comment is listed, and post() types into the editor and submits as a user would.
 * The tests click views in those rows, then wait on the adapter's data, on dialogs or on toasts,
 * which Robolectric's shadows expose.
 */
package com.naver.linewebtoon.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.naver.linewebtoon.ComicStandIn;
import com.naver.linewebtoon.auth.LoginManager;
import com.naver.linewebtoon.comment.model.Comment;
import com.naver.linewebtoon.episode.viewer.WebtoonViewerActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments of an episode: posting, liking, the login a post needs, and a report. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private ComicServer server;

    @Before
    public void startServer() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void logIn() {
        // Uses the same session as the purchase tests; "Reader" is the name expected on posted
        // comments.
        ComicStandIn.logIn("local-session-reader", "reader01", "Reader", "reader@example.com");
    }

    /** The comments of episode 1 of "Harbor Lights", once the first page is listed. */
    private static Activity open() throws Exception {
        // Waits for at least one group, so helpers that scan the adapter see loaded comments.
        Activity comments = AppFlow.start(CommentViewerActivity.createIntent(RuntimeEnvironment.getApplication(), 101, 1, "WEBTOON", 0));
        AppFlow.await(() -> list(comments).getExpandableListAdapter().getGroupCount() > 0, 20000);
        return comments;
    }

    private static ExpandableListView list(Activity comments) {
        return comments.findViewById(R.id.comment_list);
    }

    /** The row of the comment with this text, as the list makes it for its group. */
    private static View row(Activity comments, String contents) {
        // getGroupView gets a null convertView, so each call builds a new view from the adapter's
        // current data; tests call row again after each change instead of keeping an old view.
        ExpandableListView list = list(comments);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (contents.equals(((Comment) adapter.getGroup(i)).getContents())) {
                return adapter.getGroupView(i, false, null, list);
            }
        }
        // Fails the test with the missing text rather than returning null.
        throw new AssertionError("No comment says " + contents);
    }

    /** Types into the editor, as the user who tapped it, and posts. */
    private static void post(Activity comments, String text) {
        EditText editor = comments.findViewById(R.id.comment_edit_container).findViewById(R.id.comment_editor);
        // Robolectric doesn't move focus on its own, so the editor is focused and also made the
        // activity's current focus, as after a real tap.
        editor.requestFocus();
        shadowOf(comments).setCurrentFocus(editor);
        editor.setText(text);
        comments.findViewById(R.id.comment_edit_container).findViewById(R.id.comment_submit).performClick();
    }

    @Test
    public void aPostedCommentFromTheViewerIsListedFirstUnderNewest() throws Exception {
        logIn();
        // Goes through the viewer, dismissing its tutorial and tapping the comment button, with 60
        // seconds for the whole path.
        Activity comments = AppFlow.launch(WebtoonViewerActivity.launcher.createIntent(RuntimeEnvironment.getApplication(), 101, 1, false),
                60000, "ViewerTutorialActivity:back", "WebtoonViewerActivity:viewer_comment_button");
        assertEquals(CommentViewerActivity.class, comments.getClass());
        AppFlow.await(() -> list(comments).getExpandableListAdapter().getGroupCount() > 0, 20000);

        post(comments, "The ending gave me chills.");
        // A new comment is expected at group 0, the top of the list.
        AppFlow.await(() -> ((Comment) list(comments).getExpandableListAdapter().getGroup(0)).getContents().equals("The ending gave me chills."), 20000);
        // After the post, the newest-first order is the one selected.
        assertTrue(((RadioButton) comments.findViewById(R.id.order_by_new)).isChecked());
        // The writer shown is the display name that logIn registered.
        assertEquals("Reader", ((TextView) row(comments, "The ending gave me chills.").findViewById(R.id.comment_writer)).getText().toString());
    }

    @Test
    public void aLikeChangesTheCountAndASecondLikeTakesItBack() throws Exception {
        logIn();
        Activity comments = open();
        // One like moves the count from 4 to 5 and marks the button selected; a second like brings
        // it back to 4.
        row(comments, "The lighthouse at dawn is beautiful.").findViewById(R.id.sympathy_button).performClick();
        AppFlow.await(() -> ((TextView) row(comments, "The lighthouse at dawn is beautiful.").findViewById(R.id.sympathy_button))
                .getText().toString().equals("5"), 20000);
        assertTrue(row(comments, "The lighthouse at dawn is beautiful.").findViewById(R.id.sympathy_button).isSelected());

        // row is called again because the earlier view was built before the count changed.
        row(comments, "The lighthouse at dawn is beautiful.").findViewById(R.id.sympathy_button).performClick();
        AppFlow.await(() -> ((TextView) row(comments, "The lighthouse at dawn is beautiful.").findViewById(R.id.sympathy_button))
                .getText().toString().equals("4"), 20000);
    }

    @Test
    public void theReaderCannotLikeTheirOwnComment() throws Exception {
        logIn();
        Activity comments = open();
        // This comment was written by the logged-in reader, so the like is refused.
        row(comments, "Can't wait for the next one!").findViewById(R.id.sympathy_button).performClick();
        AppFlow.await(() -> ShadowToast.getLatestToast() != null, 20000);
        assertEquals(comments.getString(R.string.comment_unable_like_for_mine), toast());
        // The count stays at 1 after the refusal.
        assertEquals("1", ((TextView) row(comments, "Can't wait for the next one!").findViewById(R.id.sympathy_button)).getText().toString());
    }

    @Test
    public void postingLoggedOutLeadsToTheLogin() throws Exception {
        // No logIn here, so posting must open the login screen.
        Activity comments = open();
        post(comments, "Hello");
        // getNextStartedActivity is read straight away, since the login screen is started as part
        // of the submit click.
        assertEquals(LoginManager.loginIntent(comments).getComponent(), shadowOf(comments).getNextStartedActivity().getComponent());
    }

    @Test
    public void aReportIsConfirmedAndTaken() throws Exception {
        logIn();
        Activity comments = open();
        // The report asks for confirmation first; its positive button sends it.
        row(comments, "The lighthouse at dawn is beautiful.").findViewById(R.id.report_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.await(() -> ShadowToast.getLatestToast() != null, 20000);
        assertEquals(comments.getString(R.string.comment_report_complete), toast());
    }

    @Test
    public void aReplyIsListedUnderItsComment() throws Exception {
        logIn();
        Activity comments = open();
        row(comments, "Who is the keeper, though?").findViewById(R.id.reply_button).performClick();
        ExpandableListView list = list(comments);
        // The target comment is expected to be the last group, which the tap expands.
        int group = list.getExpandableListAdapter().getGroupCount() - 1;
        AppFlow.await(() -> list.isGroupExpanded(group), 20000);
        // The group's last child holds the reply editor and its submit button.
        View tail = list.getExpandableListAdapter().getChildView(group, list.getExpandableListAdapter().getChildrenCount(group) - 1, true, null, list);
        shadowOf(comments).setCurrentFocus(tail.findViewById(R.id.reply_editor));
        ((EditText) tail.findViewById(R.id.reply_editor)).setText("The old man, I bet.");
        tail.findViewById(R.id.reply_submit).performClick();
        // Two children once posted: the new reply at index 0 and the editor row after it.
        AppFlow.await(() -> list.getExpandableListAdapter().getChildrenCount(group) == 2, 20000);
        assertEquals("The old man, I bet.", ((Comment) list.getExpandableListAdapter().getChild(group, 0)).getContents());
    }

    @Test
    public void theReaderEditsThenDeletesTheirOwnComment() throws Exception {
        logIn();
        Activity comments = open();
        // The row is built again after the edit click, so it shows the editor that the click
        // opened.
        row(comments, "Can't wait for the next one!").findViewById(R.id.edit_button).performClick();
        View row = row(comments, "Can't wait for the next one!");
        shadowOf(comments).setCurrentFocus(row.findViewById(R.id.comment_editor));
        ((EditText) row.findViewById(R.id.comment_editor)).setText("Can't wait for episode 2!");
        row.findViewById(R.id.save_button).performClick();
        // The edited text appears only after the save reaches the list.
        AppFlow.await(() -> has(comments, "Can't wait for episode 2!"), 20000);

        row(comments, "Can't wait for episode 2!").findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The comment is gone once the confirmed delete is applied.
        AppFlow.await(() -> !has(comments, "Can't wait for episode 2!"), 20000);
        // Only the deleted comment goes; the other comments stay listed.
        assertTrue(has(comments, "The lighthouse at dawn is beautiful."));
    }

    private static boolean has(Activity comments, String contents) {
        // Scans the same groups as row but returns false when nothing matches, so waits can test
        // for a comment's absence.
        ExpandableListAdapter adapter = list(comments).getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (contents.equals(((Comment) adapter.getGroup(i)).getContents())) {
                return true;
            }
        }
        return false;
    }

    private static String toast() {
        // Expects a toast to have been shown already, and reads its text from the app's own toast
        // layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
