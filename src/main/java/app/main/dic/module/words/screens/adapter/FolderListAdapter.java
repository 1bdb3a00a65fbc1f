package app.main.dic.module.words.screens.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dialog.ops.FolderView;

import com.ralberex.downloader.me.entry.FolderEntry;

import java.util.ArrayList;

/**
 * Folder rows of the folder screen, one FolderView per folder. The list is the screen's own and is
 * changed in place by it and by the rows.
 */
public class FolderListAdapter extends BaseAdapter {
    public final Context context;
    public ArrayList<FolderEntry> folders;

    public FolderListAdapter(Context context, ArrayList<FolderEntry> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return folders.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderEntry folder = folders.get(position);
        if (convertView instanceof FolderView) {
            ((FolderView) convertView).setFolder(folder);
            return convertView;
        }
        return new FolderView(context, folder);
    }
}
