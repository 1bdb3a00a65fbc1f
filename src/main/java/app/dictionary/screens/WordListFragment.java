package app.dictionary.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.dialog.ops.BaseWordView;
import app.dialog.ops.KidWordView;
import app.dialog.ops.VipWordView;
import app.dialog.ops.WordItemView;

import com.ralberex.downloader.me.entry.LessonEntry;
import com.ralberex.downloader.me.entry.WordEntry;
import com.vn.telveno.e.v.ui.ListWordActivity_2;

import java.util.ArrayList;

/**
 * One folder page of the word-list pager: the folder's words as rows. The arguments
 * are "entries", the folder's word list, and "pos", the page index. The rows act on the hosting
 * activity.
 */
public class WordListFragment extends Fragment {
    /**
     * Made with the fragment, so the pager adapter can fill it before the view exists.
     */
    public WordListHolder holder = new WordListHolder();
    public ListView listView;
    public int pos;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pos = args.getInt("pos", 0);
            ArrayList<WordEntry> entries = (ArrayList<WordEntry>) args.getSerializable("entries");
            // A holder already filled by the pager adapter keeps its list.
            if (entries != null && holder.sourceEntries.isEmpty()) {
                holder.setEntries(entries);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        holder.context = getActivity();
        listView = new ListView(getActivity());
        listView.setCacheColorHint(0);
        listView.setAdapter(holder);
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    /**
     * Redraws the rows from the holder's current entries.
     */
    public void refresh() {
        holder.notifyDataSetChanged();
    }

    /**
     * The rows of one folder. sourceEntries is the folder's list; entries is what is shown, refilled
     * from sourceEntries under this holder's lock.
     */
    public static class WordListHolder extends BaseAdapter {
        public final ArrayList<WordEntry> entries = new ArrayList<>();
        public ArrayList<WordEntry> sourceEntries = new ArrayList<>();
        public Context context;

        public void setEntries(ArrayList<WordEntry> list) {
            synchronized (this) {
                sourceEntries = list == null ? new ArrayList<WordEntry>() : list;
                entries.clear();
                entries.addAll(sourceEntries);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int i) {
            if (i < 0 || i >= entries.size()) return null;
            return entries.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            Context host = context != null ? context : parent.getContext();
            // VIP package lessons show their words as VIP rows, or kid tiles for kid packages;
            // every other list uses the plain word row.
            LessonEntry lesson = host instanceof ListWordActivity_2 ? ((ListWordActivity_2) host).lesson : null;
            Class<? extends BaseWordView> type = lesson == null || !lesson.isVip() ? WordItemView.class
                    : lesson.is_kid() ? KidWordView.class : VipWordView.class;
            BaseWordView row;
            if (type.isInstance(view)) {
                row = (BaseWordView) view;
            } else if (type == KidWordView.class) {
                row = new KidWordView(host);
            } else if (type == VipWordView.class) {
                row = new VipWordView(host);
            } else {
                row = new WordItemView(host);
            }
            row.bind(entries.get(i));
            return row;
        }
    }
}
