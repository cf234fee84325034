/*
 * Checks the launcher screen against a fixed tree of files on emulated external storage and a 40
 * KB emulated data partition. It also holds helpers shared with DetailPageTest and Launcher. start
 * builds MainActivity, idles so the onResume listing lands, then measures and lays out the
 * ListView by hand so its children exist. row skips child 0, the storage graph, and finds a folder
 * row by its title.
 */
package com.fensalin.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    File media;

    /** Writes a file of the given size, making its folders. */
    static File write(File file, int size) throws IOException {
        // Parent folders are made first and an existing file is overwritten; size 0 gives an empty
        // file such as .nomedia.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Runs FileListTask's background work on the calling thread, and makes FileProvider forget the
     * storage folder of an earlier test.
     */
    static void freshDevice() throws ReflectiveOperationException {
        // Runnable::run executes the background part inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        freshDevice();
        media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media");
        // Images hold 100 + 200 + 50 = 350 bytes across received and Sent. 100 + 200 + 50 + 2048 =
        // 2398, which leaves out the 10-byte file in .Statuses.
        write(new File(media, "WhatsApp Images/a.jpg"), 100);
        write(new File(media, "WhatsApp Images/b.jpg"), 200);
        write(new File(media, "WhatsApp Images/Sent/c.jpg"), 50);
        write(new File(media, "WhatsApp Images/Sent/.nomedia"), 0);
        write(new File(media, "WhatsApp Documents/report.pdf"), 2048);
        new File(media, "WhatsApp Voice Notes").mkdirs();
        write(new File(media, ".Statuses/x.jpg"), 10);
        // 10 blocks of 4,096 bytes: the files above take 2,398 of 40,960 bytes, under 30%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10, 5, 5);
    }

    ListView start() {
        // setup runs create, start and resume; the idle then delivers the listing to the adapter.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.folder_list);
        // The list is in no visible window, so it is measured and laid out by hand at 480 × 2000
        // to create its child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    View row(ListView list, String folder) {
        // Starts at 1 because child 0 is the graph row that graphRowShowsShareOfDeviceStorage
        // reads.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.folder_title)).getText().toString().equals(folder)) {
                return row;
            }
        }
        throw new AssertionError("no row " + folder);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherListsMediaFoldersWithCountIconAndSize() throws IOException {
        // A plain file named sent is neither counted nor listed as a Sent folder.
        write(new File(media, "WhatsApp Documents/sent"), 5);
        ListView list = start();
        assertEquals(4, list.getAdapter().getCount());
        View images = row(list, "WhatsApp Images");
        assertEquals("3 file(s)", text(images, R.id.file_count));
        // 350 is under 1024, so it stays in bytes, while 2048 in the documents row is 2 × 1024,
        // giving "2.00 KB".
        assertEquals("350 bytes", text(images, R.id.size));
        ImageView icon = images.findViewById(R.id.folder_thumbnail);
        assertEquals(R.drawable.image, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("2.00 KB", text(row(list, "WhatsApp Documents"), R.id.size));
        assertEquals("0 file(s)", text(row(list, "WhatsApp Voice Notes"), R.id.file_count));
    }

    @Test
    public void launcherWithoutMediaFolderShowsNoRows() throws IOException {
        // After the rename, no folder exists at the media path; the write then puts a 10-byte
        // plain file there.
        media.renameTo(new File(media.getParentFile(), "Other"));
        assertEquals(0, start().getAdapter().getCount());
        // A plain file where the folder should be can't be listed either.
        write(media, 10);
        assertEquals(0, start().getAdapter().getCount());
    }

    @Test
    public void graphRowShowsShareOfDeviceStorage() throws IOException {
        // Each case adds a video so the total reaches a set share of 40960. 2398 alone is about
        // 5.9% (ok), 12288 is 30% (warn) and 24576 is 60% (danger).
        int[][] cases = {{0, R.drawable.rounded_corner_with_border_ok},
                {12288 - 2398, R.drawable.rounded_corner_with_border_warn},
                {24576 - 2398, R.drawable.rounded_corner_with_border_danger}};
        for (int[] c : cases) {
            // Every case overwrites the same file, so only the current size counts.
            write(new File(media, "WhatsApp Video/v.mp4"), c[0]);
            View graph = start().getChildAt(0);
            // 10 blocks × 4096 bytes = 40960 bytes, shown as 40.00 KB.
            assertEquals("Device : 40.00 KB", text(graph, R.id.total_memory));
            assertEquals("WhatsApp : " + com.fensalin.cleaner.Utils.CleanerHelper.formatSize(2398 + c[0]), text(graph, R.id.whatsapp_memory));
            View bar = graph.findViewById(R.id.totol_graph_size);
            // The bar weight is the media share; for the warn case it is 12288 / 40960 = 0.3.
            assertEquals((2398f + c[0]) / 40960, ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 0.0001);
            assertEquals(c[1], shadowOf(bar.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void tappingFolderOpensDetailPageWithPathAndType() {
        ListView list = start();
        MainActivity activity = (MainActivity) list.getContext();
        // The click reaches MainActivity.onClick, which reads the folder name from the row's tag.
        row(list, "WhatsApp Voice Notes").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPage.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(media, "WhatsApp Voice Notes").getAbsolutePath(), intent.getStringExtra(DetailPage.EXTRA_PATH));
        assertEquals("voice", intent.getStringExtra(DetailPage.EXTRA_FILE_TYPE));
    }

    @Test
    public void launcherRequestsInterstitialAndLogsScreenView() {
        start();
        // Only the start of the first log line under each tag is checked.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.startsWith("loadAd ca-app-pub-3940256099942544/1033173712"));
        assertEquals("SCREEN_VIEWED NAME=MainActivity", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }
}
