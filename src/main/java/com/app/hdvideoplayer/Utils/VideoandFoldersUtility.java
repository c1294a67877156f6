/*
 * Queries the media store for every video, newest first, turning each row into a Video with
 * formatted date and duration. The last fetched list is kept in a field that fetchAllFolders
 * groups by parent directory, so fetchAllVideos must run first, or the folders come out empty.
 * fetchVideosByFolder re-queries and so replaces that field, and the delete methods use it to
 * remove files and rows.
 */
package com.app.hdvideoplayer.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.app.hdvideoplayer.Model.Folder;
import com.app.hdvideoplayer.Model.Video;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's videos from the media store, groups them in folders and deletes them.
 */
public class VideoandFoldersUtility {

    /**
     * The column order matters: fetchAllVideos reads the columns by index 0 to 8 in this order.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.SIZE};

    private ContentResolver resolver;
    /**
     * Shared between fetchAllVideos, which replaces it, and fetchAllFolders, which reads it.
     */
    private List<Video> videos = new ArrayList<>();

    public VideoandFoldersUtility(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Every video, newest first.
     */
    public List<Video> fetchAllVideos() {
        // A fresh list each call, so a list returned earlier is not changed by a later fetch.
        videos = new ArrayList<>();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // query may return null; the result is then an empty list.
        if (cursor == null) {
            return videos;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        while (cursor.moveToNext()) {
            // DURATION is in milliseconds; 3725000 becomes 3725 s and formats as "01:02:05".
            long duration = cursor.getLong(5) / 1000;
            // DATE_ADDED is in seconds, hence the * 1000 for Date.
            videos.add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    dateFormat.format(new Date(cursor.getLong(4) * 1000)),
                    String.format(Locale.US, "%02d:%02d:%02d", duration / 3600, duration / 60 % 60, duration % 60),
                    cursor.getString(6), cursor.getString(7), cursor.getLong(8)));
        }
        cursor.close();
        return videos;
    }

    /**
     * The folders of the videos that fetchAllVideos fetched last, each with its video count and
     * total size.
     */
    public List<Folder> fetchAllFolders() {
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (Video video : videos) {
            // Videos are grouped by the parent directory of their file path.
            String path = new File(video.getData()).getParent();
            if (!folders.containsKey(path)) {
                // LinkedHashMap keeps first-seen order, so folders follow the newest-first order
                // of their newest video.
                folders.put(path, new Folder(new File(path).getName(), path));
            }
            folders.get(path).addVideo(video);
        }
        // Only directories holding at least one fetched video appear.
        return new ArrayList<>(folders.values());
    }

    /**
     * The videos directly in the folder; those of its subfolders are left out.
     */
    public List<Video> fetchVideosByFolder(String path) {
        List<Video> inFolder = new ArrayList<>();
        // This re-queries the store and replaces the videos field used by fetchAllFolders.
        for (Video video : fetchAllVideos()) {
            if (new File(video.getData()).getParent().equals(path)) {
                inFolder.add(video);
            }
        }
        return inFolder;
    }

    /**
     * Deletes each video's file and its media store row.
     */
    public void deleteVideos(List<Video> toDelete) {
        for (Video video : toDelete) {
            // The boolean result of File.delete is not checked; the store row is removed either
            // way.
            new File(video.getData()).delete();
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?",
                    new String[]{String.valueOf(video.getId())});
        }
    }

    public void deleteFolders(List<String> paths) {
        for (String path : paths) {
            // Each path triggers a full re-query, and videos in its subfolders are not included.
            deleteVideos(fetchVideosByFolder(path));
        }
    }
}
