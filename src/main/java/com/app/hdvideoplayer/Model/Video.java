/*
 * An immutable record of one media store video. Its strings arrive already formatted by
 * VideoandFoldersUtility, and only the size is turned into readable text on request.
 */
package com.app.hdvideoplayer.Model;

import com.app.hdvideoplayer.Utils.TheUtility;

import java.io.Serializable;

/**
 * One video of the media store. Serializable, since VideoActivity hands the list on in a Bundle.
 */
public class Video implements Serializable {

    /**
     * The media store _ID, used to delete the video's row and to look up its thumbnail.
     */
    private long id;
    private String title;
    private String name;
    private String data;
    /**
     * Already formatted text such as "05 Mar 2021", not a timestamp.
     */
    private String dateAdded;
    /**
     * Already formatted as "HH:MM:SS".
     */
    private String duration;
    private String mime;
    private String resolution;
    /**
     * File size in bytes.
     */
    private long size;

    public Video(long id, String title, String name, String data, String dateAdded, String duration,
                 String mime, String resolution, long size) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.data = data;
        this.dateAdded = dateAdded;
        this.duration = duration;
        this.mime = mime;
        this.resolution = resolution;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    /**
     * The file's path.
     */
    public String getData() {
        return data;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDuration() {
        return duration;
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        // 1024-based units: 5242880 bytes gives exp 2, prefix "Mi" and "5.0 MiB".
        return TheUtility.humanReadableByteCount(size, false);
    }
}
