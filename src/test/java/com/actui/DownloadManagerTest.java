/*
 * Drives the download screens end to end through AppStart.launch, then checks what the lists,
 * engine, API server and database hold. Each test starts from the sample downloads on 1 GB of
 * storage with 256 MB free. The test class counts DownloadStatusChangeEvent posts by subscribing
 * to the bus itself. Actions are clicks on rows, more buttons and dialog buttons. Requests run on
 * OkHttp threads, so their results are polled with await rather than checked at once.
 */
package com.actui;

import static com.actui.AppStart.await;
import static com.actui.AppStart.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dffy.R;
import com.dialog.XgloSlideCheckDg;
import com.event.DownloadStatusChangeEvent;
import com.od.bus.EventDispatcher;
import com.od.download.DownloadDbHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final AppStart app = new AppStart();
    private XgloDownloadActivity activity;
    private RecyclerView downloading, complete;
    private int events;

    @Before
    public void setUp() throws Exception {
        // external storage of 1 GB, 256 MB of it available
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 65536, 65536);
        activity = app.launch();
        downloading = activity.videoFg.recyclerView;
        complete = activity.completeFg.recyclerView;
        // JUnit makes a new instance for each test, so events starts at zero every time.
        EventDispatcher.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventDispatcher.getDefault().unregister(this);
        app.stop();
    }

    /**
     * The default POSTING mode runs this on the posting thread, so events is already counted when
     * the post returns.
     */
    @Subscribe
    public void onDownloadStatusChange(DownloadStatusChangeEvent event) {
        events++;
    }

    private static View row(RecyclerView list, int position) {
        // Works only for positions that are laid out. findViewHolderForAdapterPosition returns
        // null for the others.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RecyclerView list, String title) {
        // Returns the first laid-out child whose text starts with title. The caller must pass a
        // title that is on screen.
        for (int i = 0; ; i++) {
            if (texts(list.getChildAt(i)).startsWith(title)) {
                return list.getChildAt(i);
            }
        }
    }

    private static boolean inDatabase(String streamid) {
        // Reads the database directly instead of the lists, so it checks what was actually stored.
        return DownloadDbHelper.getInstance().queryAll().stream().anyMatch(row -> row.getStreamid().equals(streamid));
    }

    @Test
    public void startShowsEachStatusGroupsCompletedVideosAndStorage() {
        // The five unfinished rows cover each engine status plus one row with no task. The labels
        // show the rate for a running task and fixed text for paused, waiting and errored ones.
        assertEquals(5, downloading.getAdapter().getItemCount());
        assertEquals("山海情 第1集 | 1.50MB/s | 120.00MB | 更多", texts(row(downloading, 0)));
        assertEquals(40, ((ProgressBar) row(downloading, 0).findViewById(R.id.progressBar)).getProgress());
        assertEquals("山海情 第2集 | 暂停中 | 30.00MB | 更多", texts(row(downloading, 1)));
        assertEquals("山海情 第3集 | 等待中... | 0B | 更多", texts(row(downloading, 2)));
        assertEquals("山海情 第4集 | 下载错误,点击重试 | 195.00MB | 更多", texts(row(downloading, 3)));
        assertEquals("山海情 第5集 | 0B | 更多", texts(row(downloading, 4))); // no engine task, no label

        assertEquals(2, complete.getAdapter().getItemCount());
        // The episodes of one video collapse into one row with a count and a summed size, here 300
        // MB + 200 MB = 500 MB.
        assertEquals("觉醒年代 第1集 | 共2集 | 500.00MB | 更多", texts(row(complete, "觉醒年代")));
        assertEquals("流浪地球 | 共1集 | 1.50GB | 更多", texts(row(complete, "流浪地球")));
        // Used is total minus available: 1024 − 256 = 768 MB.
        assertEquals("已用768.00MB，可用256.00MB", activity.completeFg.tvsdcard.getText().toString());

        // An empty list hides the recycler view and shows the empty label instead.
        activity.videoFg.loadData(new ArrayList<>());
        activity.completeFg.loadData(new ArrayList<>());
        assertEquals(View.GONE, downloading.getVisibility());
        assertEquals(View.VISIBLE, activity.videoFg.tvEmpty.getVisibility());
        assertEquals(View.VISIBLE, activity.completeFg.tvEmpty.getVisibility());
    }

    @Test
    public void tappingADownloadingRowPausesIt() throws Exception {
        row(downloading, 0).performClick();
        // The row and the engine are polled separately because the pause request and the reload
        // both run on OkHttp's thread.
        await(() -> texts(row(downloading, 0)).contains("暂停中"));
        await(() -> app.engine.tasks.get("s1001").getDownload_status() == 3);
    }

    @Test
    public void deletingADownloadRemovesRowTaskAndDatabaseRowAndCancelKeepsThem() throws Exception {
        row(downloading, 0).findViewById(R.id.ivMore).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, downloading.getAdapter().getItemCount());
        assertTrue(app.engine.tasks.containsKey("s1001") && inDatabase("s1001"));

        row(downloading, 0).findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        // The list and the database change at once, and the one event is posted synchronously. The
        // engine task is removed later over HTTP.
        assertEquals(4, downloading.getAdapter().getItemCount());
        assertFalse(inDatabase("s1001"));
        assertEquals(1, events);
        await(() -> !app.engine.tasks.containsKey("s1001"));
    }

    @Test
    public void resumingAPausedRowStartsTheTaskWithTheApiCk() throws Exception {
        app.api.cks.put("1001-2", "ck1002"); // asked before: no slide check
        // Kept to detect a reload by identity, because show builds new entities from queryAll.
        Object before = activity.videoFg.downloadAdapter.getData().get(1);
        row(downloading, 1).performClick();
        await(() -> texts(row(downloading, 1)).contains("/s"));
        // The key that the API returned must reach the engine as the ck of that stream.
        await(() -> "ck1002".equals(app.engine.cks.get("s1002")));
        assertEquals(2, app.engine.tasks.get("s1002").getDownload_status());
        // the event reads the lists again
        await(() -> activity.videoFg.downloadAdapter.getData().get(1) != before);
        assertEquals(2, activity.videoFg.downloadAdapter.getData().get(1).getDownloadInfoEntry().getDownload_status());
    }

    /**
     * Taps a row, waits for a dialog newer than the last one, and checks that it loaded the
     * server's slide_check page.
     */
    private XgloSlideCheckDg openSlideCheck(int position) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        row(downloading, position).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before);
        XgloSlideCheckDg dialog = (XgloSlideCheckDg) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog.webView).getLastLoadedUrl().endsWith("/slide_check"));
        return dialog;
    }

    /** What the check page does: report its result through the dialog's JavaScript interface. */
    private static void report(XgloSlideCheckDg dialog, int state) throws Exception {
        // Gets the exposed object from the shadow and calls its callBack by reflection, as the
        // page's script would. The Bridge then posts to the WebView's thread.
        Object page = shadowOf(dialog.webView).getJavascriptInterface("slideCheck");
        page.getClass().getMethod("callBack", int.class).invoke(page, state);
    }

    private static void settle() throws Exception {
        // The real pause gives any request that would follow time to reach the servers, then the
        // main looper is drained once before the asserts.
        Thread.sleep(300);
        await(() -> true);
    }

    @Test
    public void slideCheckSendsTheRequestAgainOnlyWhenPassed() throws Exception {
        // Row 3 is the errored s1004 task. State 5 is not 100, so the dialog closes, no second
        // request is sent and requests stays at 1.
        XgloSlideCheckDg failed = openSlideCheck(3);
        report(failed, 5);
        settle();
        assertFalse(failed.isShowing());
        assertEquals(1, app.api.requests.get());
        assertEquals(5, app.engine.tasks.get("s1004").getDownload_status());

        // Passing with 100 repeats the vod/url request. Opening the check and repeating it add two
        // requests to the earlier one, giving 3.
        report(openSlideCheck(4), 100);
        await(() -> app.engine.tasks.containsKey("s1005") && app.engine.tasks.get("s1005").getDownload_status() == 2);
        assertEquals(app.api.cks.get("1001-5"), app.engine.cks.get("s1005"));
        assertEquals(3, app.api.requests.get());
    }

    @Test
    public void unsuccessfulAnswerSendsNothingAndFailedRequestIsReported() throws Exception {
        // Called directly with zeros for both numbers, which gets an answer without success. No
        // key reaches the engine, and no event is posted.
        activity.videoFg.apiVideoDownloadVod("s1002", 0, 0);
        await(() -> app.api.requests.get() == 1);
        settle();
        assertNull(app.engine.cks.get("s1002"));
        assertEquals(0, events);

        // With the API server stopped the request fails, and BaseFg's failure toast is checked.
        app.api.stop();
        row(downloading, 1).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求失败"));
    }

    @Test
    public void completedVideoOpensItsEpisodesOrPlaysItsOnlyEpisode() throws Exception {
        // Robolectric does not start the activity, so the episode list is built here from the
        // captured intent.
        row(complete, "觉醒年代").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XgloDownCompleteSecondActivity.class.getName(), intent.getComponent().getClassName());
        Activity episodes = Robolectric.buildActivity(XgloDownCompleteSecondActivity.class, intent).setup().get();
        RecyclerView list = episodes.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        // Episode rows hide the more button, so only the title and size are read.
        assertEquals("觉醒年代 第2集 | 200.00MB", texts(row(list, 1)));
        row(list, 1).performClick();
        assertPlays(shadowOf(episodes).getNextStartedActivity(), "/sdcard/Download/s2002.mp4");

        // A video with a single episode skips the list and goes straight to the player.
        row(complete, "流浪地球").performClick();
        assertPlays(shadowOf(activity).getNextStartedActivity(), "/sdcard/Download/s3001.mp4");
    }

    private static void assertPlays(Intent intent, String path) {
        Activity player = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        // The player's only content is the VideoView set by setContentView, so it is the first
        // child of the content frame.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void deletingACompletedVideoRemovesEveryEpisodeOnceConfirmed() throws Exception {
        // Cancelling must keep both episodes. Confirming removes the video's row, both database
        // rows and both engine tasks, with one event for the whole video.
        row(complete, "觉醒年代").findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertEquals(2, complete.getAdapter().getItemCount());
        assertTrue(inDatabase("s2001") && inDatabase("s2002"));

        row(complete, "觉醒年代").findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        assertEquals(1, complete.getAdapter().getItemCount());
        assertFalse(inDatabase("s2001") || inDatabase("s2002"));
        assertEquals(1, events);
        await(() -> !app.engine.tasks.containsKey("s2001") && !app.engine.tasks.containsKey("s2002"));
    }
}
