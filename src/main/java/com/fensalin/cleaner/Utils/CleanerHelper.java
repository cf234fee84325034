/*
 * Static helpers shared by the cleaner screens: getFileIcon maps an extension or folder label to a
 * drawable, formatSize and formatDate turn byte counts and epoch millis into display text, and
 * getTotalStorage reads the data partition's capacity. The remaining methods log a screen event
 * and test connectivity. The static whatsappSize field is read by FolderListAdapter's graph row
 * together with getTotalStorage, so it must hold bytes for the percentage shown there to mean
 * anything.
 */
package com.fensalin.cleaner.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensalin.cleaner.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CleanerHelper {

    public static int selectedCount = 0;
    public static long whatsappSize = 0;
    private static FirebaseAnalytics analytics;

    /**
     * Tests run top to bottom and the first match wins, so a label such as "Video Documents" gets
     * the video icon. Extensions must match exactly, ignoring case, while folder words only need
     * to appear somewhere in the label. A null loc throws NullPointerException at the first call
     * on it.
     */
    public static int getFileIcon(String loc) {
        DebugLog.verbose("Helper", "Alex icon for loc[" + loc + "]");
        if (loc.equalsIgnoreCase(".mp4") || loc.equalsIgnoreCase(".3gp") || loc.toLowerCase().contains("video"))
            return R.drawable.video;
        else if (loc.toLowerCase().equalsIgnoreCase(".pdf"))
            return R.drawable.pdf;
        else if (loc.equalsIgnoreCase(".doc") || loc.equalsIgnoreCase(".docx") || loc.toLowerCase().contains("document"))
            return R.drawable.word;
        else if (loc.equalsIgnoreCase(".xls") || loc.equalsIgnoreCase(".xlsx"))
            return R.drawable.excel;
        else if (loc.equalsIgnoreCase(".png") || loc.equalsIgnoreCase(".jpg") || loc.equalsIgnoreCase(".jpeg") || loc.toLowerCase().contains("images"))
            return R.drawable.image;
        else if (loc.toLowerCase().contains("wallpaper"))
            return R.drawable.wallpaper;
        else if (loc.toLowerCase().contains("audio"))
            return R.drawable.audio;
        else if (loc.toLowerCase().contains("voice"))
            return R.drawable.voice;
        else if (loc.toLowerCase().contains("gifs") || loc.toLowerCase().contains("animated"))
            return R.drawable.gif;
        else
            return R.drawable.file;
    }

    public static long getTotalStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        // Total bytes of the data partition; for example 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000.
        return totalBlocks * blockSize;
    }

    //Input Byte size
    //Output Formated size
    public static String formatSize(long size) {
        String suffix;
        String[] suffixes = {"KB", "MB", "GB", "TB"};
        if (size >= 1024) {
            int i = 0;
            long divider = 1024;
            // Each step raises divider by 1024 and moves to the next suffix. For 5,000,000 the
            // first check gives 4,882, so divider becomes 1,048,576, i becomes 1, and the result
            // is "4.77 MB".
            while (size / divider > 1024) {
                divider *= 1024;
                i++;
            }//end of while-loop
            suffix = suffixes[i];
            return String.format("%.2f", (double) size / divider) + " " + suffix;
        }
        return size + " bytes";
    }//end of formatSize()

    public static String formatDate(long time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return formatter.format(calendar.getTime());
    }

    public static void logScreenView(Context context, String screenName) {

        analytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("NAME", screenName);
        analytics.logEvent("SCREEN_VIEWED", bundle);

    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
