/*
 * A run entry rather than a check. It fills emulated storage from a real folder, sizes the
 * emulated data partition to the host disk and starts whichever activity the manifest marks as
 * launcher. It then prints each row's text and saves a drawing of the window. NATIVE graphics mode
 * is what lets the draw produce real pixels.
 */
package com.fensalin.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * The start command, not a test (surefire runs it only when named): copies the media folder given
 * as -Dmedia into the device's WhatsApp/Media, starts the app as the launcher does, prints the
 * rows of its screen and draws the screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivityTest.freshDevice();
        // The media system property must name an existing folder; without it new File(null)
        // throws.
        Path from = new File(System.getProperty("media")).toPath();
        Path to = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media").toPath();
        // Only the parent is made here. Files.walk yields the source root first and every folder
        // before its contents, so copying the root creates the media folder and each parent exists
        // before its children are copied.
        Files.createDirectories(to.getParent());
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // COPY_ATTRIBUTES keeps the source modification times, so newest-first lists match
                // the source folder.
                Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        File disk = new File("/");
        // The block count is the host disk size divided by BLOCK_SIZE, so a 512,000,000,000-byte
        // disk gives 125,000,000 blocks. Free and available space are both 0.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE), 0, 0);

        Context context = RuntimeEnvironment.getApplication();
        // The activity class comes from the manifest's launch intent, so the launcher is started
        // as the system would start it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Idling lets the onResume listing deliver its folders and lets layout give the window a
        // size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ListView list = activity.findViewById(R.id.folder_list);
        // Each row is built fresh with a null convertView, so rows beyond the screen are printed
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(texts(list.getAdapter().getView(i, null, list)));
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view needs a size from the layout above; a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/launcher.png");
    }

    /** The texts of a row, joined with " | ". */
    static String texts(View view) {
        // Walks depth first. A TextView gives its text and a group joins its children's non-empty
        // texts, so a title, an empty text and "3 file(s)" give the title joined to "3 file(s)" by
        // " | ".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder row = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                row.append(row.length() > 0 ? " | " : "").append(text);
            }
        }
        return row.toString();
    }
}
