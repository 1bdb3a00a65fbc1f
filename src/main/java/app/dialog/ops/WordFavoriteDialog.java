package app.dialog.ops;

import android.content.Context;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.dictionary.db.DictionaryDbHelper;

import com.ralberex.downloader.me.entry.FolderEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.tidee.ironservice.R;

import java.util.ArrayList;

/**
 * Folder chooser for a word, shown as a popup anchored on the star or on the folder label. It
 * needs no activity window, so the quick-translate overlay can show it from its service.
 */
public class WordFavoriteDialog {

    /**
     * Lists the folders, each item id being the folder id. Picking one saves the word as a
     * favourite in that folder (an existing favourite row is moved there), shows a toast and sends
     * an empty message to the handler so the caller refreshes its star and folder label.
     *
     * @param isMove true when opened from the folder label of a word that is already a favourite;
     *               the toast then tells where it was moved.
     */
    public static void show(final Context context, View anchor, final WordEntry entry, final boolean isMove, final Handler handler) {
        final ArrayList<FolderEntry> folders = DictionaryDbHelper.loadFolders(context);
        PopupMenu popup = new PopupMenu(context, anchor);
        int order = 0;
        for (FolderEntry folder : folders) {
            popup.getMenu().add(Menu.NONE, folder.getId(), order++, folder.getName().toUpperCase());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                for (FolderEntry folder : folders) {
                    if (folder.getId() != item.getItemId()) {
                        continue;
                    }
                    DictionaryDbHelper db = new DictionaryDbHelper(context);
                    db.insertFavorite(entry.getWord(), entry.getMean(), entry.getPro(), entry.getType(), folder.getId());
                    db.closeDb();
                    entry.setFavorite(true);
                    entry.setFolder_id(folder.getId());

                    if (isMove) {
                        Toast.makeText(context, context.getString(R.string.folder_move, folder.getName().toUpperCase()), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.add_favorite_success, entry.getWord()), Toast.LENGTH_LONG).show();
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    break;
                }
                return true;
            }
        });
        popup.show();
    }
}
