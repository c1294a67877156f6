package com.app.hdvideoplayer.Model;

/**
 * A folder that holds videos: its name, path, number of videos and their total size in bytes.
 */
public class Folder {

    private String name;
    private String path;
    private int totalVideos;
    private long totalSize;

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public void addVideo(Video video) {
        totalVideos++;
        totalSize += video.getSize();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
