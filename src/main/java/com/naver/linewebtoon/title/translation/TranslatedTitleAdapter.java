/*
 * Keeps a list of translated titles behind two fixed header rows, and every adapter position is
 * the title index plus HEADER_COUNT, which getItem and addTitles both rely on. The language row
 * shows languageName and the click listener that the screen sets, and both setters rebind only
 * that row. Titles arrive page by page through addTitles and leave only through clear, and the
 * header rows stay in place either way.
 */
package com.naver.linewebtoon.title.translation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.linewebtoon.title.translation.model.TranslatedTitle;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the fan translation titles screen: position 0 is the banner header, position 1 the
 * language chooser row, and every later position one translated title.
 */
public class TranslatedTitleAdapter extends RecyclerView.Adapter<TranslatedTitleAdapter.RowViewHolder> {

    /**
     * Offset between adapter positions and list indexes; changing the number of header rows also
     * means changing getItemViewType and the positions passed to notifyItemChanged.
     */
    private static final int HEADER_COUNT = 2;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_LANGUAGE = 1;
    private static final int VIEW_TYPE_TITLE = 2;

    private final LayoutInflater inflater;
    private final List<TranslatedTitle> titles = new ArrayList<>();
    private String languageName;
    private View.OnClickListener languageClickListener;

    public TranslatedTitleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setLanguageClickListener(View.OnClickListener languageClickListener) {
        this.languageClickListener = languageClickListener;
        // Position 1 is the language row, so only that row is rebound.
        notifyItemChanged(1);
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
        notifyItemChanged(1);
    }

    public void addTitles(List<TranslatedTitle> newTitles) {
        // A null or empty page changes nothing and sends no notification.
        if (newTitles == null || newTitles.isEmpty()) {
            return;
        }
        // Taken before adding: with 5 titles shown, start is 2 + 5 = 7, the position of the first
        // new row.
        int start = getItemCount();
        titles.addAll(newTitles);
        notifyItemRangeInserted(start, newTitles.size());
    }

    public void clear() {
        titles.clear();
        // The two header rows remain, because getItemCount then returns HEADER_COUNT.
        notifyDataSetChanged();
    }

    public int getTitleCount() {
        return titles.size();
    }

    /**
     * The title at an adapter position, null for the two header rows.
     */
    public TranslatedTitle getItem(int position) {
        // Position 2 maps to index 0; positions 0 and 1, and any past the end, give null.
        int index = position - HEADER_COUNT;
        if (index < 0 || index >= titles.size()) {
            return null;
        }
        return titles.get(index);
    }

    @Override
    public int getItemCount() {
        return HEADER_COUNT + titles.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return position == 1 ? VIEW_TYPE_LANGUAGE : VIEW_TYPE_TITLE;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == VIEW_TYPE_HEADER) {
            layout = R.layout.fan_translated_titles_header;
        } else if (viewType == VIEW_TYPE_LANGUAGE) {
            layout = R.layout.fan_translated_titles_language;
        } else {
            layout = R.layout.fan_translated_title_item;
        }
        return new RowViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        // The header row binds nothing and is shown as inflated.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_LANGUAGE) {
            // title and subText are null when the inflated layout has no view with that id,
            // because findViewById returns null then.
            if (holder.title != null) {
                holder.title.setText(languageName);
            }
            holder.itemView.setOnClickListener(languageClickListener);
        } else if (viewType == VIEW_TYPE_TITLE) {
            TranslatedTitle title = getItem(position);
            if (holder.title != null && title != null) {
                holder.title.setText(title.getTitleName());
            }
            if (holder.subText != null && title != null) {
                holder.subText.setText(title.getLanguageName());
            }
        }
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subText;

        RowViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subText = view.findViewById(R.id.sub_text);
        }
    }
}
