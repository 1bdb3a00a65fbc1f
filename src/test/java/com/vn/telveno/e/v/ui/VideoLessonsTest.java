/*
 * Runs the video section against DictionaryServer, which is started before and stopped after each
 * test. The script picks a category and a video, taps download and confirms. The test then checks
 * the player's title, source URI, playback and the saved file. A second VideoPlayActivity given
 * the same entry is expected to play the local file path rather than the host's address.
 */
package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elvetra.libs.video.VideoCategoryListActivity;
import com.elvetra.libs.video.VideoPlayActivity;
import com.tidee.ironservice.AppFlow;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.stub.DictionaryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** The video lessons: categories and videos from the video host, a video downloaded and played. */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DictionaryServer server;

    @Before
    public void startServer() throws Exception {
        server = DictionaryServer.start(DictionaryServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aCategorysVideoIsDownloadedAndPlayed() throws Exception {
        // button1 confirms the download dialog, and launch returns the screen the script ends on,
        // the player.
        VideoPlayActivity play = (VideoPlayActivity) AppFlow.launch(new Intent(context, VideoCategoryListActivity.class), 60000,
                "@Everyday English", "VideoListActivity:@Ordering food", "VideoPlayActivity:img_download", "button1");
        assertEquals("Ordering food", ((TextView) play.findViewById(R.id.txtTitle)).getText().toString());
        // It streams from the host first, then plays the downloaded copy.
        assertEquals("http://video.example/v1/file/1_12.mp4", shadowOf(play.videoView).getVideoURIString());
        assertTrue(play.videoView.isPlaying());
        assertTrue(play.entry.isFileExist());
        // The saved file must match the served file byte for byte; this path is relative to the
        // working directory of the test run.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/dictionary-data/videos/1_12.mp4")),
                Files.readAllBytes(new File(play.entry.getFile_path()).toPath()));
        VideoPlayActivity again = (VideoPlayActivity) AppFlow.start(new Intent(context, VideoPlayActivity.class).putExtra("entry", play.entry));
        // Reading a video path rather than a URI shows that the second player uses the downloaded
        // copy.
        assertEquals(play.entry.getFile_path(), shadowOf(again.videoView).getVideoPath());
    }
}
