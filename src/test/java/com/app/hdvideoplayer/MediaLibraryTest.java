/*
 * Robolectric tests for listing, detailing and deleting folders and videos through the registered
 * MediaProvider, plus content URI lookup and byte formatting. Before each test, putVideos creates
 * Movies and Movies/Clips in a temporary folder and inserts three rows as a scanner would: a and b
 * in Movies, c in Clips. The helpers open a screen, render single rows through the adapter, check
 * items to start the list's contextual action mode, and fire one of its menu items to read the
 * dialog it shows. Every expected count, size and duration below is worked out from the three
 * inserted rows.
 */
package com.app.hdvideoplayer;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.app.hdvideoplayer.Activity.FolderActivity;
import com.app.hdvideoplayer.Activity.VideoActivity;
import com.app.hdvideoplayer.Model.Video;
import com.app.hdvideoplayer.Utils.ExtractThumbUtility;
import com.app.hdvideoplayer.Utils.TheUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static com.app.hdvideoplayer.HomeTest.assertStarted;
import static com.app.hdvideoplayer.HomeTest.goOffline;
import static com.app.hdvideoplayer.HomeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Videos in two folders, Movies (a, b) and its subfolder Clips (c), put in the media store
 * stand-in as the device's media scanner would.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

    /**
     * Creates a new directory for each test and removes it afterwards, so file existence checks
     * start from the three inserted files.
     */
    @Rule
    public TemporaryFolder disk = new TemporaryFolder();

    private Context context = RuntimeEnvironment.getApplication();
    private File movies;
    private File clips;

    @Before
    public void putVideos() throws IOException {
        // The provider must be registered under authority "media" before any insert, because
        // insert goes through the content resolver.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        movies = disk.newFolder("Movies");
        clips = disk.newFolder("Movies", "Clips");
        // Sizes 1,500,000, 500,000 and 1024 bytes drive every size text below. For example, Movies
        // totals 2,000,000 bytes, which is 1.9 MiB.
        insert(new File(movies, "a.mp4"), 3, 61000, 1500000);
        insert(new File(movies, "b.mp4"), 2, 3723000, 500000);
        insert(new File(clips, "c.mp4"), 1, 5000, 1024);
    }

    /**
     * Creates an empty file on disk so that deletion can be checked by existence, then inserts the
     * matching row and returns its URI. The title is the name up to the first dot, so "a.mp4"
     * becomes "a". A name without a dot makes indexOf return -1 and substring throw.
     */
    static Uri insert(File file, long dateAdded, long duration, long size) throws IOException {
        file.createNewFile();
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.indexOf('.')));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        values.put(MediaStore.Video.Media.SIZE, size);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Counts every row in the external video table and closes the cursor, showing what deletes did
     * to the store.
     */
    private int rows() {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row, so a row can be read whether
     * or not the list has laid it out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Checking items starts the contextual action mode on the first check and adds the rest to it.
     * The mode is read from the list's private mChoiceActionMode field through reflection; it is
     * null if no mode started.
     */
    private static ActionMode select(ListView list, int... positions) {
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        return ReflectionHelpers.getField(list, "mChoiceActionMode");
    }

    /**
     * Fires the menu item as if it were tapped, then returns the content view of the latest
     * dialog. If the item showed no dialog, an earlier one would be returned.
     */
    private static View openMenu(ActionMode mode, int item) {
        mode.getMenu().performIdentifierAction(item, 0);
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /**
     * A null intent gives the screen's default launch. setup runs create, start and resume, and
     * idle flushes the loading they post.
     */
    private static ListView open(Class<? extends android.app.Activity> screen, Intent intent) {
        ListView list = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.listview);
        idle();
        return list;
    }

    @Test
    public void foldersAreListedWithTheirCountsAndOpenTheirVideos() {
        FolderActivity activity = Robolectric.setupActivity(FolderActivity.class);
        idle();
        ListView list = activity.findViewById(R.id.listview);
        // Two folders: the adapter reports 2 and the list has laid out 2 child rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, list.getChildCount());
        assertEquals("Movies", text(row(list, 0), R.id.folder_name));
        // The count text uses the plural for 2 and the singular for 1.
        assertEquals("2 videos", text(row(list, 0), R.id.total_videos));
        assertEquals("Clips", text(row(list, 1), R.id.folder_name));
        assertEquals("1 video", text(row(list, 1), R.id.total_videos));

        shadowOf(list).performItemClick(0);
        idle();
        // The screen's dialog must be gone once the click is handled, before the next screen is
        // checked.
        assertFalse(activity.dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The "path" and "name" extras carry the folder to VideoActivity, which
        // videosAreListedAllOrByFolder opens the same way.
        assertEquals(movies.getPath(), intent.getStringExtra("path"));
        assertEquals("Movies", intent.getStringExtra("name"));

        goOffline();
        shadowOf(list).performItemClick(1);
        assertEquals(clips.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void folderDetailsShowTheSelection() {
        ListView list = open(FolderActivity.class, null);
        // Both folders are selected, so the size is all three files: 2,001,024 bytes / 1,048,576 ≈
        // 1.91, shown as "1.9 MiB".
        ActionMode mode = select(list, 0, 1);
        assertEquals("2 selected", mode.getTitle());
        View details = openMenu(mode, R.id.menu_details);
        assertEquals("2", text(details, R.id.total_selected));
        assertEquals("1.9 MiB", text(details, R.id.video_size));
        // Ending the mode clears the checks, so the next select starts a new mode with only Clips
        // checked.
        mode.finish();

        mode = select(list, 1);
        assertEquals("1 selected", mode.getTitle());
        details = openMenu(mode, R.id.menu_details);
        assertEquals("Clips", text(details, R.id.folder_name));
        assertEquals(clips.getPath(), text(details, R.id.folder_path));
        assertEquals("1", text(details, R.id.total_videos));
        // With one folder selected, the dialog shows that folder's own details; Clips holds one
        // 1024-byte file, which is 1.0 KiB.
        assertEquals("1.0 KiB", text(details, R.id.size));
    }

    @Test
    public void deletingAFolderRemovesOnlyItsOwnVideos() {
        ListView list = open(FolderActivity.class, null);
        ActionMode mode = select(list, 0);
        View dialog = openMenu(mode, R.id.menu_delete);
        assertEquals("Delete folder", text(dialog, R.id.title_text));
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancel deletes nothing: all three rows remain.
        assertEquals(3, rows());

        // Cancel leaves the action mode open, so the same mode can open the delete dialog again.
        dialog = openMenu(mode, R.id.menu_delete);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Clips", text(row(list, 0), R.id.folder_name));
        assertFalse(new File(movies, "a.mp4").exists());
        assertFalse(new File(movies, "b.mp4").exists());
        // Clips sits inside Movies, yet c survives: deleting Movies removes only the videos stored
        // directly in it.
        assertTrue(new File(clips, "c.mp4").exists());
        assertEquals(1, rows());
    }

    @Test
    public void videosAreListedAllOrByFolder() {
        VideoActivity all = Robolectric.setupActivity(VideoActivity.class);
        idle();
        ListView list = all.findViewById(R.id.listview);
        // Without extras the screen lists every video under "All Videos".
        assertEquals("All Videos", all.getTitle());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, list.getChildCount());
        View first = row(list, 0);
        assertEquals("a", text(first, R.id.video_title));
        // 61,000 ms is 1 min 1 s, shown as 00:01:01. 1,500,000 bytes / 1,048,576 ≈ 1.43, shown as
        // "1.4 MiB".
        assertEquals("00:01:01", text(first, R.id.video_duration));
        assertEquals("1.4 MiB", text(first, R.id.video_size));

        // The same extras FolderActivity sends; they narrow the list to the two files directly in
        // Movies.
        Intent intent = new Intent(context, VideoActivity.class).putExtra("path", movies.getPath()).putExtra("name", "Movies");
        VideoActivity folder = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        idle();
        list = folder.findViewById(R.id.listview);
        assertEquals("Movies", folder.getTitle());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("b", text(row(list, 1), R.id.video_title));
        // 3,723,000 ms is 1 h 2 min 3 s, shown as 01:02:03.
        assertEquals("01:02:03", text(row(list, 1), R.id.video_duration));
    }

    @Test
    public void tappingAVideoPlaysTheListFromIt() {
        VideoActivity activity = Robolectric.setupActivity(VideoActivity.class);
        idle();
        ListView list = activity.findViewById(R.id.listview);
        shadowOf(list).performItemClick(1);
        idle();
        assertFalse(activity.dialog.isShowing());
        // The player receives the whole list of 3 in "video_info", together with the tapped index,
        // so it can move through the list.
        Bundle info = shadowOf(activity).getNextStartedActivity().getBundleExtra("video_info");
        assertEquals(1, info.getInt("video_index"));
        assertEquals(3, ((List<?>) info.getSerializable("video_list")).size());

        goOffline();
        shadowOf(list).performItemClick(2);
        assertStarted(activity, VideoPlayActivity.class);

        // Marking the write-settings app-op as errored makes the permission check fail. The tap
        // then shows a toast and starts the system write-settings screen for a result, addressed
        // to this package.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(list).performItemClick(0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());
        assertEquals("package:com.app.hdvideoplayer", settings.getDataString());
    }

    @Test
    public void selectedVideosAreDetailedAndDeleted() {
        ListView list = open(VideoActivity.class, null);
        ActionMode mode = select(list, 1);
        View info = openMenu(mode, R.id.info);
        assertEquals("b", text(info, R.id.video_title));
        assertEquals("b.mp4", text(info, R.id.video_name));
        assertEquals(new File(movies, "b.mp4").getPath(), text(info, R.id.video_path));
        // The dateAdded of 2 falls on the epoch day, so the formatted date is 01 Jan 1970.
        assertEquals("01 Jan 1970", text(info, R.id.video_date_added));
        assertEquals("video/mp4", text(info, R.id.video_mime));
        assertEquals("1280x720", text(info, R.id.video_resolution));
        assertEquals("01:02:03", text(info, R.id.video_duration));
        // 500,000 bytes / 1024 ≈ 488.28, shown as "488.3 KiB".
        assertEquals("488.3 KiB", text(info, R.id.video_size));

        // Checking c joins the open mode: b + c = 501,024 bytes / 1024 ≈ 489.28, shown as "489.3
        // KiB".
        select(list, 2);
        assertEquals("2 selected", mode.getTitle());
        info = openMenu(mode, R.id.info);
        assertEquals("2", text(info, R.id.total_selected));
        assertEquals("489.3 KiB", text(info, R.id.video_size));

        // Deleting b and c removes both their files and their rows; only a is left in the list and
        // in the store.
        openMenu(mode, R.id.delete).findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("a", text(row(list, 0), R.id.video_title));
        assertFalse(new File(movies, "b.mp4").exists());
        assertFalse(new File(clips, "c.mp4").exists());
        assertEquals(1, rows());
    }

    @Test
    public void contentUriIsTheFilesRowOrANewOne() throws IOException {
        // A file that already has a row gets that row's URI: a was inserted first, so it gets id
        // 1.
        Uri known = ExtractThumbUtility.getVideoContentUri(context, new File(movies, "a.mp4"));
        assertEquals("content://media/external/video/media/1", known.toString());
        File added = new File(movies, "new.mp4");
        Uri fresh = ExtractThumbUtility.getVideoContentUri(context, added);
        // A file without a row is inserted as row 4, and a second lookup finds that row instead of
        // adding another.
        assertEquals("content://media/external/video/media/4", fresh.toString());
        assertEquals(fresh, ExtractThumbUtility.getVideoContentUri(context, added));
        assertEquals(4, rows());
    }

    @Test
    public void bytesAreFormattedInBinaryOrSiUnits() {
        // Binary mode steps by 1024 with KiB/MiB units (1536 / 1024 = 1.5). SI mode steps by 1000
        // with kB/GB units. Anything below one step prints as plain bytes.
        assertEquals("999 B", TheUtility.humanReadableByteCount(999, false));
        assertEquals("1.5 KiB", TheUtility.humanReadableByteCount(1536, false));
        assertEquals("1.0 MiB", TheUtility.humanReadableByteCount(1048576, false));
        assertEquals("1.5 kB", TheUtility.humanReadableByteCount(1500, true));
        assertEquals("2.0 GB", TheUtility.humanReadableByteCount(2000000000L, true));
    }
}
