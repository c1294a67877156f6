/*
 * Lists folders as rows showing each folder's name and a pluralised video count, with checked rows
 * highlighted by the base class. deleteFolder removes entries from the same list the adapter was
 * built with, so the caller's list changes too.
 */
package com.app.hdvideoplayer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.hdvideoplayer.Model.Folder;
import com.app.hdvideoplayer.R;

import java.util.Iterator;
import java.util.List;

public class FolderAdapter extends SelectionAdapter<Folder> {

    public FolderAdapter(Context context, List<Folder> folders) {
        super(context, folders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attachToRoot false lets the list view give the row its layout params.
            // A recycled row skips the inflation and is rewritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_folder, parent, false);
        }
        Folder folder = items.get(position);
        ((TextView) convertView.findViewById(R.id.folder_name)).setText(folder.getName());
        ((TextView) convertView.findViewById(R.id.total_videos)).setText(
                context.getResources().getQuantityString(R.plurals.videos, folder.getTotalVideos(), folder.getTotalVideos()));
        // A recycled row may carry another position's highlight; markSelection sets the colour in
        // both cases, so the old one is cleared.
        markSelection(convertView, position);
        return convertView;
    }

    /**
     * Takes the folders with these paths out of the list.
     */
    public void deleteFolder(List<String> paths) {
        // Removing through the iterator avoids a ConcurrentModificationException. Nothing here
        // refreshes the list view; the change shows after notifyDataSetChanged.
        Iterator<Folder> iterator = items.iterator();
        while (iterator.hasNext()) {
            // Matching is by exact path string equality.
            if (paths.contains(iterator.next().getPath())) {
                iterator.remove();
            }
        }
    }
}
