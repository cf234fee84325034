/*
 * Unit tests for CleanerHelper's standalone helpers. They cover size formatting in 1024 steps,
 * icon choice by extension or folder name, date formatting, total storage from the data
 * partition's stats, and the connectivity check.
 */
package com.fensalin.cleaner.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.fensalin.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CleanerHelperTest {

    @Test
    public void formatSizeStepsUpAUnitOnlyPast1024() {
        // Negative and sub-1024 values stay in bytes and 1024 becomes 1.00 KB. 1048576 stays
        // "1024.00 KB" because a unit is added only past 1024. 1572864 is 1.5 × 1048576, and 2L <<
        // 40 is 2 × 1024⁴.
        assertEquals("-5 bytes", CleanerHelper.formatSize(-5));
        assertEquals("1023 bytes", CleanerHelper.formatSize(1023));
        assertEquals("1.00 KB", CleanerHelper.formatSize(1024));
        assertEquals("1024.00 KB", CleanerHelper.formatSize(1048576));
        assertEquals("1.50 MB", CleanerHelper.formatSize(1572864));
        assertEquals("2.00 TB", CleanerHelper.formatSize(2L << 40));
    }

    @Test
    public void getFileIconMatchesExtensionsExactlyAndNamesByFirstWord() {
        // ".MP4" matches like ".mp4", but "clip.mp4" falls to the file icon, so the argument must
        // be the extension itself. Mixed-case "WallPaper" still gets wallpaper, "Video Images"
        // gets video although it contains Images, and an unknown name gets file.
        assertEquals(R.drawable.video, CleanerHelper.getFileIcon(".MP4"));
        assertEquals(R.drawable.file, CleanerHelper.getFileIcon("clip.mp4"));
        assertEquals(R.drawable.pdf, CleanerHelper.getFileIcon(".pdf"));
        assertEquals(R.drawable.word, CleanerHelper.getFileIcon("WhatsApp Documents"));
        assertEquals(R.drawable.excel, CleanerHelper.getFileIcon(".xlsx"));
        assertEquals(R.drawable.image, CleanerHelper.getFileIcon("WhatsApp Images"));
        assertEquals(R.drawable.wallpaper, CleanerHelper.getFileIcon("WallPaper"));
        assertEquals(R.drawable.audio, CleanerHelper.getFileIcon("WhatsApp Audio"));
        assertEquals(R.drawable.voice, CleanerHelper.getFileIcon("WhatsApp Voice Notes"));
        assertEquals(R.drawable.gif, CleanerHelper.getFileIcon("WhatsApp Animated Gifs"));
        assertEquals(R.drawable.video, CleanerHelper.getFileIcon("Video Images"));
        assertEquals(R.drawable.file, CleanerHelper.getFileIcon("WhatsApp Stickers"));
    }

    @Test
    public void formatDateUsesTwelveHourClock() {
        // The default zone is set to UTC so the host zone cannot shift the hour. (14 × 60 + 5) ×
        // 60000 ms is 14:05 UTC, which the 12-hour hh pattern prints as 02:05.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("01/01/70 02:05", CleanerHelper.formatDate((14 * 60 + 5) * 60000L, "dd/MM/yy hh:mm"));
    }

    @Test
    public void totalStorageIsTheWholeDataPartition() {
        // 7,812,500 blocks × 4096 bytes = 32,000,000,000 bytes; the free and available counts do
        // not enter the total.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 7812500, 100, 100);
        assertEquals(32000000000L, CleanerHelper.getTotalStorage());
    }

    @Test
    public void networkCountsWhenConnectedOrConnecting() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false, a CONNECTING network counts as available and a
        // DISCONNECTED one does not.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(CleanerHelper.isNetworkAvailable(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(CleanerHelper.isNetworkAvailable(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(CleanerHelper.isNetworkAvailable(context));
    }
}
