/*
 * Drives DetailPage and ExoPlayer under Robolectric with real files on emulated external storage.
 * Each test writes files with chosen sizes and modification times and opens a page with the intent
 * MainActivity would send. It then settles the main looper so both listings and the pager layout
 * finish. Finally it reaches into the page fragments' RecyclerViews to tap rows and read their
 * views. freshDevice runs first so listings finish inline and FileProvider builds URIs for this
 * test's storage.
 */
package com.fensalin.cleaner;

import static com.fensalin.cleaner.MainActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.VideoView;

import com.fensalin.cleaner.Model.ChildFiles;
import com.fensalin.cleaner.fragments.ReceivedFragment;
import com.fensalin.cleaner.fragments.SentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
    File media;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.freshDevice();
        media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media");
    }

    /**
     * The time is set after writing because writing stamps the current time; tests pick times to
     * fix the newest-first order.
     */
    File file(String path, int size, long modified) throws IOException {
        File file = write(new File(media, path), size);
        file.setLastModified(modified);
        return file;
    }

    /**
     * setup and visible attach and lay out the fragments. When a test opens a second page, the
     * first stays alive, so the helpers below always look fragments up on a given page.
     */
    DetailPage open(String folder, String fileType) {
        Intent intent = new Intent().putExtra(DetailPage.EXTRA_PATH, new File(media, folder).getAbsolutePath())
                .putExtra(DetailPage.EXTRA_FILE_TYPE, fileType);
        DetailPage page = Robolectric.buildActivity(DetailPage.class, intent).setup().visible().get();
        settle();
        return page;
    }

    /** Runs what the main looper has due within a second, layout passes included. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list of the page that the fragment class shows. */
    static View pageView(DetailPage page, Class<? extends Fragment> fragmentClass) {
        // Settles first so the pager has created its fragments. Pages are matched by class, not by
        // their order in the manager.
        settle();
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + fragmentClass);
    }

    static RecyclerView list(DetailPage page, Class<? extends Fragment> fragmentClass) {
        return pageView(page, fragmentClass).findViewById(R.id.recycler_view);
    }

    static View item(RecyclerView list, int position) {
        settle();
        // findViewHolderForAdapterPosition gives null for a row not laid out, so positions must be
        // on screen or this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static ArrayList<String> names(ArrayList<ChildFiles> files) {
        ArrayList<String> names = new ArrayList<>();
        for (ChildFiles file : files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void pagesListReceivedAndSentFilesNewestFirst() throws IOException {
        // Received is ordered by time, new (3000000) before old (1000000), while mine.jpg sits
        // alone on Sent; the count is 2 + 1 = 3.
        file("WhatsApp Images/old.jpg", 10, 1000000L);
        file("WhatsApp Images/new.jpg", 10, 3000000L);
        file("WhatsApp Images/Sent/mine.jpg", 10, 2000000L);
        DetailPage page = open("WhatsApp Images", "image");
        assertEquals("[new.jpg, old.jpg]", names(page.receivedFiles).toString());
        assertEquals("[mine.jpg]", names(page.sentFiles).toString());
        assertEquals(3, DetailPage.totalFileCount);
        RecyclerView received = list(page, ReceivedFragment.class);
        // The grid_image lookup only succeeds on a grid cell, so this checks that image pages use
        // that layout.
        assertEquals(R.id.grid_image, item(received, 1).findViewById(R.id.grid_image).getId());
        assertEquals(2, received.getChildCount());
        assertEquals(1, list(page, SentFragment.class).getAdapter().getItemCount());

        // 3072 bytes is exactly 3 × 1024, which formats as "3.00 KB". The documents folder has no
        // Sent subfolder, so the sent page shows its no_file view.
        file("WhatsApp Documents/a.pdf", 3072, 1000000L);
        page = open("WhatsApp Documents", "doc");
        View row = item(list(page, ReceivedFragment.class), 0);
        assertEquals("a.pdf", MainActivityTest.text(row, R.id.folder_title_detail));
        assertEquals("3.00 KB", MainActivityTest.text(row, R.id.file_size_detail));
        assertEquals(View.VISIBLE, pageView(page, SentFragment.class).findViewById(R.id.no_file).getVisibility());
    }

    @Test
    public void voiceNotesAreListedFromWeekFoldersAndHiddenOnlyFoldersDeleted() throws IOException {
        // Voice notes sit in week-named subfolders. The code 2 listing finds the file in one of
        // them, and a week folder holding only .nomedia is expected gone from disk afterwards.
        file("WhatsApp Voice Notes/202650/PTT-1.opus", 10, 1000L);
        file("WhatsApp Voice Notes/202649/.nomedia", 0, 1000L);
        DetailPage page = open("WhatsApp Voice Notes", "voice");
        assertEquals("[PTT-1.opus]", names(page.receivedFiles).toString());
        assertFalse(new File(media, "WhatsApp Voice Notes/202649").exists());
    }

    @Test
    public void tappingFileOpensItForItsType() throws IOException {
        file("WhatsApp Images/a.jpg", 10, 1000L);
        DetailPage page = open("WhatsApp Images", "image");
        item(list(page, ReceivedFragment.class), 0).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The URI uses the package's provider authority and a root named external, with the space
        // in the folder name encoded as %20.
        assertEquals("content://com.fensalin.cleaner.provider/external/WhatsApp/Media/WhatsApp%20Images/a.jpg", view.getData().toString());

        file("WhatsApp Video/v.mp4", 10, 1000L);
        page = open("WhatsApp Video", "video");
        item(list(page, ReceivedFragment.class), 0).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        // Videos start ExoPlayer with the content URI as a string extra instead of a view intent.
        assertEquals(ExoPlayer.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("media").endsWith("/WhatsApp%20Video/v.mp4"));

        file("WhatsApp Documents/a.pdf", 10, 1000L);
        // The pdf mapping is added here so the view intent carries "application/pdf".
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        page = open("WhatsApp Documents", "doc");
        item(list(page, ReceivedFragment.class), 0).performClick();
        assertEquals("application/pdf", shadowOf(page).getNextStartedActivity().getType());
        // With checkActivities on, starting an intent that nothing resolves fails, so the second
        // tap takes the page's no-handler path and shows a toast.
        shadowOf(page.getApplication()).checkActivities(true);
        item(list(page, ReceivedFragment.class), 0).performClick();
        assertEquals("No handler for this type of file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerPlaysTheMediaExtra() {
        Intent intent = new Intent().putExtra("media", "content://com.fensalin.cleaner.provider/external/v.mp4");
        // The shadow records the URI string set on the VideoView and the START state that start()
        // leaves.
        ExoPlayer player = Robolectric.buildActivity(ExoPlayer.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("content://com.fensalin.cleaner.provider/external/v.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void longPressStartsSelectionAndTapsToggleUntilAllSelected() throws IOException {
        file("WhatsApp Documents/a.pdf", 10, 3000L);
        file("WhatsApp Documents/b.doc", 10, 2000L);
        DetailPage page = open("WhatsApp Documents", "doc");
        RecyclerView list = list(page, ReceivedFragment.class);
        assertEquals(View.GONE, page.deleteButton.getVisibility());
        // A long press enters selection mode with that row picked. The box stays unchecked while
        // only 1 of 2 files is picked, and tapping the other file picks both, which checks it.
        // Tapping both again clears the selection and hides the actions.
        item(list, 0).performLongClick();
        assertTrue(page.selectionMode);
        assertEquals("[a.pdf]", names(page.getSelectedFiles()).toString());
        assertEquals(View.VISIBLE, page.deleteButton.getVisibility());
        assertEquals(View.VISIBLE, page.shareButton.getVisibility());
        assertFalse(page.selectAllCheckBox.isChecked());
        item(list, 1).performClick();
        assertTrue(page.selectAllCheckBox.isChecked());
        item(list, 0).performClick();
        item(list, 1).performClick();
        assertEquals(0, page.getSelectedFiles().size());
        assertEquals(View.GONE, page.shareButton.getVisibility());
    }

    @Test
    public void selectAllBoxSelectsEveryFileOrClearsSelection() throws IOException {
        file("WhatsApp Documents/a.pdf", 10, 3000L);
        file("WhatsApp Documents/Sent/b.pdf", 10, 2000L);
        DetailPage page = open("WhatsApp Documents", "doc");
        RecyclerView list = list(page, ReceivedFragment.class);
        // performClick toggles the box before its listener runs. The first click therefore selects
        // the received and the sent file, 2 in all, and the second clears both.
        page.selectAllCheckBox.performClick();
        assertEquals(2, page.getSelectedFiles().size());
        assertEquals(View.VISIBLE, page.deleteButton.getVisibility());
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.selection_layout_list).getVisibility());
        page.selectAllCheckBox.performClick();
        assertEquals(0, page.getSelectedFiles().size());
        assertEquals(View.GONE, page.deleteButton.getVisibility());
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.selection_layout_list).getVisibility());
    }

    @Test
    public void selectedFilesAreDeletedOrShared() throws IOException {
        File a = file("WhatsApp Images/a.jpg", 10, 3000L);
        File b = file("WhatsApp Images/b.jpg", 10, 2000L);
        File c = file("WhatsApp Images/c.jpg", 10, 1000L);
        DetailPage page = open("WhatsApp Images", "image");
        RecyclerView list = list(page, ReceivedFragment.class);
        // Newest first puts a at 0 and b at 1, so a and b are picked and c is left. The share URIs
        // follow list order, which puts b second.
        item(list, 0).performLongClick();
        item(list, 1).performClick();
        assertEquals("Delete", page.deleteButton.getText().toString());
        assertEquals("Share", page.shareButton.getText().toString());

        page.shareButton.performClick();
        // The chooser intent wraps the share intent in EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(1).toString().endsWith("/WhatsApp%20Images/b.jpg"));

        // The reload after deleting runs inline under freshDevice, and settle lets the pager
        // redraw, leaving only c listed.
        page.deleteButton.performClick();
        settle();
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals("[c.jpg]", names(page.receivedFiles).toString());
        assertEquals(1, list(page, ReceivedFragment.class).getAdapter().getItemCount());
        assertFalse(page.selectionMode);
        assertEquals(View.GONE, page.deleteButton.getVisibility());
    }
}
