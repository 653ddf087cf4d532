/*
 * Checks SnackVideoAdapter's rows under Robolectric. Each test builds a RecyclerView over
 * SnackVideo entries inside a running activity and lays it out at 1080 by 1920 so that rows exist
 * as children, then reads row views by id. The tests cover the size and progress text, which
 * controls each Status shows, the icons chosen, the row position handed to the four click
 * listeners, and the share intent for a finished file.
 */
package com.evlano.xnxbrowser.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnackVideoAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each listener records its name and the row position here, so one list checks both the order
     * of the clicks and the positions.
     */
    private final List<String> clicks = new ArrayList<>();
    private RecyclerView list;

    /**
     * Every entry gets the same thumbnail address; rows differ only by name, folder, status and
     * the two byte counts.
     */
    private static SnackVideo entry(String fileName, String dirPath, Status status, long downloaded, long total) {
        SnackVideo snackVideo = new SnackVideo(fileName, dirPath, "http://cdn.test/thumb.jpg");
        snackVideo.setStatus(status);
        snackVideo.setProgress(downloaded, total);
        return snackVideo;
    }

    /** Sets the adapter over the entries on a RecyclerView that the running activity shows. */
    private void show(SnackVideo... entries) {
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SnackVideoAdapter(new ArrayList<>(Arrays.asList(entries)),
                (parent, view, position, id) -> clicks.add("row " + position),
                (parent, view, position, id) -> clicks.add("playPause " + position),
                (parent, view, position, id) -> clicks.add("cancel " + position),
                (parent, view, position, id) -> clicks.add("delete " + position)));
        // Without an exact measure and layout the RecyclerView creates no row views, and
        // getChildAt would return null.
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private View view(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    private String shown(int row) {
        StringBuilder shown = new StringBuilder();
        // The order of the ids fixes the string: progress bar, play/pause, cancel, delete, share.
        // So "---++" means only delete and share are visible.
        for (int id : new int[]{R.id.progressBar, R.id.ivPlayPause, R.id.ivCancel, R.id.ivDelete, R.id.ivShare}) {
            shown.append(view(row, id).getVisibility() == View.VISIBLE ? "+" : "-");
        }
        return shown.toString();
    }

    private int icon(int row, int id) {
        // Compares the resource id the drawable was created from, not the Drawable objects.
        return shadowOf(((ImageView) view(row, id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowSizeProgressAndActionsByStatus() {
        show(entry("done.mp4", "/d", Status.COMPLETED, 1536, 1536),
                entry("gone.mp4", "/d", Status.CANCELLED, 0, 2048),
                entry("running.mp4", "/d", Status.RUNNING, 512, 2048),
                entry("paused.mp4", "/d", Status.PAUSED, 512, 2048));

        assertEquals("done.mp4", text(0, R.id.tvFileName));
        // A finished row shows only its total: 1536 bytes is 1.5 KB.
        assertEquals("1.5 KB", text(0, R.id.tvFileSize));
        assertEquals("---++", shown(0));

        assertEquals("Cancelled", text(1, R.id.tvFileSize));
        // A cancelled row hides all five controls.
        assertEquals("-----", shown(1));
        assertEquals(R.drawable.placeholder, icon(1, R.id.ivThumbnail));

        // A running row shows downloaded/total, 512 B of 2048 B = 2 KB, and 512 * 100 / 2048 gives
        // progress 25.
        assertEquals("512 B/2 KB", text(2, R.id.tvFileSize));
        assertEquals(25, ((ProgressBar) view(2, R.id.progressBar)).getProgress());
        assertEquals("+++--", shown(2));
        // A running row offers pause and a paused row offers play.
        assertEquals(R.drawable.ic_pause_black_24dp, icon(2, R.id.ivPlayPause));
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(3, R.id.ivPlayPause));
    }

    @Test
    public void clicksHandTheRowPositionToTheListeners() {
        show(entry("a.mp4", "/d", Status.RUNNING, 1, 2), entry("b.mp4", "/d", Status.RUNNING, 1, 2));
        // A click on the row view itself reaches the row listener, and each of the three icons
        // reaches its own listener, all with position 1.
        list.getChildAt(1).performClick();
        view(1, R.id.ivPlayPause).performClick();
        view(1, R.id.ivCancel).performClick();
        view(1, R.id.ivDelete).performClick();
        assertEquals(Arrays.asList("row 1", "playPause 1", "cancel 1", "delete 1"), clicks);
    }

    @Test
    public void shareSendsTheFinishedFileThroughTheFileProvider() {
        // The folder sits under external storage, which the expected content Uri maps to the
        // provider's "external" path.
        File dir = new File(Environment.getExternalStorageDirectory(), "Videos");
        show(entry("done.mp4", dir.getPath(), Status.COMPLETED, 1536, 1536));
        view(0, R.id.ivShare).performClick();

        // Share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.evlano.xnxbrowser.browser/external/Videos/done.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
