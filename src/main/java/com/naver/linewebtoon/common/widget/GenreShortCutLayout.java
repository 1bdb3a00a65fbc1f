/*
 * Shows a collapsible four-column grid of genre icons with a toggle button and a hint text, built
 * from a data-bound layout in init. setGenres supplies the list and the log prefix, and
 * setSelectedGenre marks the matching genre by its code. setExpanded shows or hides the grid, sets
 * the toggle's selected state and sends an open or close event through GaTracker. Tapping an icon
 * hands a GenreSelectEvent to the listener and collapses the grid, and the back key collapses the
 * grid while it is open. The toggle's selected state is the only record of whether the grid is
 * expanded.
 */
package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.glide.GlideApp;
import com.naver.linewebtoon.common.glide.GlideImageLoader;
import com.naver.linewebtoon.common.glide.GlideRequests;
import com.naver.linewebtoon.common.util.ListUtils;
import com.naver.linewebtoon.event.GenreItemBinding;
import com.naver.linewebtoon.event.ShortCutLayoutBinding;
import com.naver.linewebtoon.title.genre.model.Genre;
import com.tidee.ironservice.R;

import java.util.List;

public class GenreShortCutLayout extends ConstraintLayout {
   ImageView toggleButton;
   RecyclerView genreList;
   TextView hintText;
   /**
    * Glide requests tied to this view's context, used to load the genre icons.
    */
   protected final GlideRequests glideManager = GlideApp.with(getContext());
   protected LayoutInflater inflater;
   /**
    * Null until setGenres is called; the adapter then reports zero items.
    */
   protected List<Genre> genres;
   protected String logPrefix;
   protected RecyclerView.Adapter adapter;
   protected Genre selectedGenre;

   public GenreShortCutLayout(Context context) {
      super(context);
      init();
   }

   public GenreShortCutLayout(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public GenreShortCutLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }

   /**
    * Receives genre taps; with no listener set, a tap does nothing, and the grid is not collapsed.
    */
   private GenreSelectListener listener;

   private void setupRecyclerView() {
      adapter = new GenreAdapter();
      genreList.setHasFixedSize(false);
      GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
      genreList.setLayoutManager(layoutManager);
      // Cuts the left and right padding by half the item margin before the margin decoration is
      // added; 16 px of padding with an 8 px margin gives 12 px.
      int x = genreList.getPaddingLeft() - (getResources().getDimensionPixelSize(R.dimen.shortcut_item_margin) / 2);
      genreList.addItemDecoration(new ItemMarginDecoration(getContext(), R.dimen.shortcut_item_margin));
      genreList.setPadding(x, genreList.getPaddingTop(), x, genreList.getPaddingBottom());
      genreList.setAdapter(adapter);
   }

   private void init() {
      inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflates without attaching and then adds the root, so the bound layout becomes a child of
      // this layout.
      ShortCutLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.short_cut_layout, this, false);
      addView(binding.getRoot());
      genreList = binding.genreList;
      hintText = binding.shortcutTitle;
      toggleButton = binding.shortcutButton;
      toggleButton.setOnClickListener(this::onToggleClick);
      setupRecyclerView();
   }

   private void onToggleClick(View v) {
      // Uses the toggle's selected flag as the current state and flips it.
      setExpanded(!toggleButton.isSelected());
   }

   public void setOnGenreSelectedListener(GenreSelectListener listener) {
      this.listener = listener;
   }

   public GenreSelectListener getOnGenreSelectedListener() {
      return listener;
   }

   @Override
   public boolean dispatchKeyEventPreIme(KeyEvent event) {

      // A back press seen before the IME collapses an open grid and consumes the key; otherwise
      // this returns false and normal handling goes on.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

         if (toggleButton.isSelected()) {
            setExpanded(false);
            return true;
         }
      }
      return false;
   }

   public void setGenres(List<Genre> genres, String logPrefix) {
      this.genres = genres;
      this.logPrefix = logPrefix;
      // Rebinds every item; logPrefix also becomes the GA category for later events.
      adapter.notifyDataSetChanged();
   }

   public void setSelectedGenre(Genre selectedGenre) {
      this.selectedGenre = selectedGenre;
      // Rebinds only while expanded; setExpanded(true) rebinds anyway, so a collapsed grid picks
      // up the change when it opens.
      if (toggleButton.isSelected()) {
         adapter.notifyDataSetChanged();
      }
   }

   protected void setExpanded(boolean expand) {
      if (expand) {
         adapter.notifyDataSetChanged();
         // Takes focus on expand so that key events such as back reach this view.
         setFocusable(true);
         setFocusableInTouchMode(true);
         requestFocus();
      }

      genreList.setVisibility(expand ? View.VISIBLE : View.GONE);
      hintText.setVisibility(expand ? View.VISIBLE : View.INVISIBLE);
      toggleButton.setSelected(expand);
      // Fires ShortcutOpen or ShortcutClose with the prefix; the close event is also sent after a
      // genre tap or a back press.
      GaTracker.sendEvent(logPrefix, expand ? logPrefix + "ShortcutOpen" : logPrefix + "ShortcutClose");
   }

   private class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      @Override
      public int getItemCount() {
         if (ListUtils.isEmpty(genres)) {
            return 0;
         } else {
            return genres.size();
         }
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         GenreViewHolder vh = (GenreViewHolder) holder;
         Genre genre = genres.get(position);
         GlideImageLoader.load(glideManager, genre.getIconImage())
               .placeholder(R.drawable.genre_default)
               .into(vh.imageView);

         // Compares genres by code; when selectedGenre is null the selected flags are left
         // untouched.
         if (selectedGenre != null) {
            vh.imageView.setSelected(selectedGenre.getCode().equals(genre.getCode()));
            vh.titleView.setSelected(selectedGenre.getCode().equals(genre.getCode()));
         }
         vh.genre = genre;
         vh.titleView.setText(genre.getName());
      }

      @NonNull
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         // Passes this layout as the parent only for layout params; the item is not attached here.
         View view = inflater.inflate(R.layout.genre_item, GenreShortCutLayout.this, false);
         return new GenreViewHolder(view);
      }
   }

   public class GenreViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
      public GenreImageView imageView;
      public TextView titleView;
      public Genre genre;
      public GenreItemBinding binding;

      public GenreViewHolder(@NonNull View itemView) {
         super(itemView);
         binding = GenreItemBinding.bind(itemView);
         titleView = binding.genreName;
         imageView = binding.genreImage;
         // Only the image is clickable; the title text is not.
         imageView.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
         if (getOnGenreSelectedListener() != null) {
            // Sends the code of the genre most recently bound to this holder, then collapses the
            // grid and logs ShortcutGenre after the close event.
            getOnGenreSelectedListener().onGenreSelected(new GenreSelectEvent(genre.getCode()));
            setExpanded(false);
            GaTracker.sendEvent(logPrefix, logPrefix + "ShortcutGenre");
         }
      }
   }
}
