/*
 * Shows one folder row with a name label and edit, move-up and delete buttons that act on the
 * hosting FolderActivity's adapter list and on the dictionary database. Each button checks that
 * the context is a FolderActivity, so in any other host the edit and up buttons do nothing and a
 * confirmed delete changes nothing. Moving up swaps weights and list positions with the previous
 * folder and saves both. Deleting removes the folder's favorites, then the folder row, refreshes
 * the static folder cache and drops the entry from the adapter. Every handler reads the folder
 * field, which the constructor sets through setFolder before any click can happen.
 */
package app.dialog.ops;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.AppUtils;
import app.dictionary.db.DictionaryDbHelper;
import app.main.dic.module.words.screens.adapter.FolderListAdapter;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.elvetra.libs.ActivityEdittext;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.FolderActivity;

import java.util.ArrayList;

public class FolderView extends LinearLayout {
    public FolderEntry folder;
    public TextView nameText;
    public View editButton;
    public View upButton;
    public View deleteButton;

    public FolderView(Context context, FolderEntry folderEntry) {
        super(context);
        View v = inflate(context, R.layout.folder_layout, this);
        nameText = v.findViewById(R.id.txtFolder);

        editButton = v.findViewById(R.id.btnEdit);
        // Edits the current value of the folder field rather than the constructor argument, so
        // after setFolder the row edits the newly bound folder.
        editButton.setOnClickListener(button -> {
            if (getContext() instanceof FolderActivity) {
                FolderView.startEdit((FolderActivity) getContext(), folder);
            }
        });
        upButton = v.findViewById(R.id.btnUp);
        upButton.setOnClickListener(button -> {
            if (getContext() instanceof FolderActivity) {
                FolderActivity activity = (FolderActivity) getContext();
                activity.setResult(Activity.RESULT_OK);
                FolderListAdapter adapter = activity.adapter;
                int index = adapter.folders.indexOf(folder);
                // The top folder, at index 0, has nothing above it, so only the refresh below
                // runs.
                if (index != 0) {
                    // Swap weights and positions with the folder above
                    ArrayList<FolderEntry> folders = adapter.folders;
                    int previousIndex = index - 1;
                    FolderEntry previous = folders.get(previousIndex);
                    // Example: the folder at index 2 has weight 5 and the one at index 1 has
                    // weight 3; afterwards the folder has weight 3 at index 1 and the other has
                    // weight 5 at index 2, so the weights follow the positions and the saved order
                    // matches the list.
                    int weight = previous.getWeight();
                    previous.setWeight(folder.getWeight());
                    folder.setWeight(weight);
                    adapter.folders.set(index, previous);
                    adapter.folders.set(previousIndex, folder);
                    // A new helper is opened for this click and closed once both rows are saved.
                    DictionaryDbHelper helper = new DictionaryDbHelper(adapter.context);
                    helper.saveFolder(folder);
                    helper.saveFolder(previous);
                    helper.close();
                }
                // Runs whether or not a swap happened, together with the RESULT_OK set above.
                activity.adapter.notifyDataSetChanged();
            }
        });
        deleteButton = v.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(button -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            String msg = getContext().getString(R.string.folder_delete_ask, folder.getName().toUpperCase());
            builder.setTitle(R.string.app_name).setMessage(msg).setPositiveButton(R.string.btnDelete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getContext() instanceof FolderActivity) {
                        FolderActivity activity = (FolderActivity) getContext();
                        // The id is read once and used for both deletes and, afterwards, to find
                        // the entry to drop from the adapter list.
                        int id = folder.getId();
                        DictionaryDbHelper helper = new DictionaryDbHelper(activity);
                        // Remove the folder's favorites
                        synchronized ("DicDBNew") {
                            SQLiteDatabase database = helper.db;
                            if (database != null) {
                                try {
                                    // Removes only favorites whose folder_id matches the deleted
                                    // folder. The id is an int, so concatenating it gives a
                                    // numeric literal.
                                    database.delete("favorite_tbl", "folder_id = " + id, null);
                                } catch (Exception e) {
                                    AppUtils.logError("DicDBNew", "removeAllFavoriteEntry\n" + e.toString(), helper.context);
                                }
                            }
                        }
                        // The favorites above are removed for any id, but the folder row and the
                        // cache refresh are skipped for id 0, the folder whose delete button
                        // setFolder hides.
                        if (id != 0) {
                            boolean opened;
                            synchronized ("DicDBNew") {
                                SQLiteDatabase database = helper.db;
                                // Records whether the database was available, so the cache is
                                // re-read only after a delete was attempted; that read happens
                                // outside the lock.
                                opened = database != null;
                                if (opened) {
                                    try {
                                        database.delete("folder_tbl", String.format("id = %d", id), null);
                                    } catch (Exception e) {
                                        AppUtils.logError("DicDBNew", "removeFolder\n" + e.toString(), helper.context);
                                    }
                                }
                            }
                            if (opened) {
                                // Replaces the shared static folder cache with a fresh read of
                                // every folder, which no longer includes the deleted one.
                                DictionaryDbHelper.folderCache = helper.getAllFolders();
                            }
                        }
                        helper.close();
                        FolderListAdapter adapter = activity.adapter;
                        // The break right after remove ends the for-each before the iterator is
                        // used again, which would otherwise throw ConcurrentModificationException;
                        // only the first matching entry is removed.
                        for (FolderEntry entry : adapter.folders) {
                            if (id == entry.getId()) {
                                adapter.folders.remove(entry);
                                break;
                            }
                        }
                        activity.adapter.notifyDataSetChanged();
                        activity.updateTitle();
                        // Sets RESULT_OK, as the up button does, for whoever started the activity.
                        activity.setResult(Activity.RESULT_OK);
                    }
                }
            }).setNegativeButton(R.string.btnCancel, null);
            builder.show();
        });
        setFolder(folderEntry);
    }

    /**
     * Does nothing if either argument is null. Otherwise it passes the folder's name, a label and
     * the id as extras; the edited text comes back to the activity's onActivityResult under
     * request code 218.
     */
    public static void startEdit(final FolderActivity activity, final FolderEntry folder) {
        if (activity == null || folder == null) return;
        Intent intent = new Intent(activity, ActivityEdittext.class);
        intent.putExtra("data", folder.getName());
        intent.putExtra("label", activity.getString(R.string.folder_name));
        intent.putExtra("id", folder.getId());
        activity.startActivityForResult(intent, 218);
    }

    public void setFolder(FolderEntry folderEntry) {
        this.folder = folderEntry;
        this.nameText.setText(this.folder.getName().toUpperCase());
        // Folder id 0 cannot be deleted from the row. INVISIBLE keeps the button's space, unlike
        // GONE, so the other buttons keep their places.
        if (this.folder.getId() == 0) {
            deleteButton.setVisibility(INVISIBLE);
        } else {
            this.deleteButton.setVisibility(VISIBLE);
        }
    }
}
