/*
 * Lists videos as rows with title, duration text, readable size and a thumbnail, highlighting
 * checked rows through the base class; deleteVideo removes entries from the list the adapter was
 * built with.
 */
package com.app.hdvideoplayer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.hdvideoplayer.Activity.VideoActivity;
import com.app.hdvideoplayer.Model.Video;
import com.app.hdvideoplayer.R;

import java.util.List;

public class VideoAdapter extends SelectionAdapter<Video> {

    public VideoAdapter(Context context, List<Video> videos) {
        super(context, videos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_video, parent, false);
        }
        Video video = items.get(position);
        ((TextView) convertView.findViewById(R.id.video_title)).setText(video.getTitle());
        ((TextView) convertView.findViewById(R.id.video_duration)).setText(video.getDuration());
        ((TextView) convertView.findViewById(R.id.video_size)).setText(video.getSizeReadable());
        // Passes the media store id and the row's thumbnail view to VideoActivity.setThumbs.
        VideoActivity.setThumbs(context, video.getId(), convertView.findViewById(R.id.thumbnail));
        markSelection(convertView, position);
        return convertView;
    }

    public void deleteVideo(List<Video> videos) {
        // Video does not override equals, so only the very objects held in the list are removed,
        // not equal copies.
        items.removeAll(videos);
    }
}
