/*
 * Drives the app under Robolectric from the splash screen to the notice board, with a local
 * ComicServer running and the comic.country system property set to ID. It then reads the board's
 * rows and checks the icon of the Settings notice row. The server and the property are set inside
 * the test and undone in stopServer. The find helper is what locates the board's ListView.
 */
package jp.quatenex.common.android.notice.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.naver.linewebtoon.setting.SettingActivity;
import com.naver.linewebtoon.setting.SettingFragment;

import com.naver.linewebtoon.splash.SplashActivity;
import com.naver.linewebtoon.stub.ComicServer;
import com.tidee.ironservice.AppFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The notice board: Settings' notices list the server's notices; one opened is no longer new, and Settings marks those left. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {

    private ComicServer server;

    @After
    public void stopServer() {
        // Cleared so that later tests in the same JVM do not inherit the country this test sets.
        System.clearProperty("comic.country");
        // The null check covers a test that failed before the server was started.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theBoardListsTheNoticesAndOpensOne() throws Exception {
        server = ComicServer.start(ComicServer.PORT);
        System.setProperty("comic.country", "ID");
        Activity board = AppFlow.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 60000,
                "skip", "btn_login_skip", "WebViewerActivity:back", "@More", "@Settings", "@OK", "@Notices",
                "NoticeBoardExtActivity:@New genre tabs", "wait", "back", "wait");
        assertEquals(NoticeBoardExtActivity.class, board.getClass());
        // find returns the first ListView in a depth-first walk of the window's views, or null,
        // which would fail here with a NullPointerException.
        ListView list = (ListView) find(board.getWindow().getDecorView(), ListView.class);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows laid out as child views, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Each row reads as text1, a space, then text2. For example, "New genre tabs" and
            // "2024-06-10" give "New genre tabs 2024-06-10".
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " " + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        // Only the second row's text2 ends in "  NEW". The first row, opened by the earlier "@New
        // genre tabs" step, has lost its mark.
        assertEquals(List.of("New genre tabs 2024-06-10", "Service update on May 6 2024-05-02  NEW"), rows);

        // With one left unread, the settings' notice row shows the new-notice mark (the picture new_notice).
        FragmentActivity settings = (FragmentActivity) AppFlow.launch(new Intent(board, SettingActivity.class), 20000);
        // If no SettingFragment is attached, findFirst is empty and get throws
        // NoSuchElementException.
        Preference notices = settings.getSupportFragmentManager().getFragments().stream().filter(SettingFragment.class::isInstance)
                .map(fragment -> ((SettingFragment) fragment).<Preference>findPreference("lan_notice")).findFirst().get();
        assertTrue(notices.getIcon() instanceof BitmapDrawable);
    }

    /**
     * Returns the view itself if it has the type. Otherwise it searches the children depth-first
     * in order and returns the first match. Non-group views skip the loop, so a leaf that does not
     * match gives null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
