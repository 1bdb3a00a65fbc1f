/*
 * Binds the home screen's brand-new section, which shows up to two new titles in two included card
 * layouts that share one Glide request manager. bind hides the whole item when the title list is
 * empty and otherwise fills each card through bindTitle. Each card's theme comes from the nested
 * Theme enum, and a tap on the card opens the title's episode list.
 */
package com.naver.linewebtoon.main.home.viewholder;

import android.view.View;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.linewebtoon.common.glide.GlideApp;
import com.naver.linewebtoon.common.glide.GlideImageLoader;
import com.naver.linewebtoon.common.glide.GlideRequests;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.util.ListUtils;
import com.naver.linewebtoon.databinding.ItemBrandNewBinding;
import com.naver.linewebtoon.episode.list.EpisodeListActivity;
import com.naver.linewebtoon.main.home.model.NewTitles;
import com.naver.linewebtoon.main.model.NewTitle;
import com.naver.linewebtoon.util.ViewClickUtils;
import com.tidee.ironservice.R;

import java.util.List;

/**
 * Home Brand New Collection ViewHolder
 */
public class BrandNewCollectionViewHolder extends RecyclerView.ViewHolder {

	private ItemBrandNewBinding firstBinding;
	private ItemBrandNewBinding secondBinding;

	private GlideRequests glideManager;

	public BrandNewCollectionViewHolder(View baseView) {
		super(baseView);
		firstBinding = ItemBrandNewBinding.bind(baseView.findViewById(R.id.brand_new_first));
		secondBinding = ItemBrandNewBinding.bind(baseView.findViewById(R.id.brand_new_second));
		glideManager = GlideApp.with(baseView.getContext());
	}

	private void bindTitle(ItemBrandNewBinding itemBinding, NewTitle newTitle) {
		itemBinding.setGenre(newTitle.getGenre());
		itemBinding.setTheme(Theme.resolveTheme(newTitle.getTheme()));
		// The title's image URL is already on the image server (NewTitle.setImageUrl).
		GlideImageLoader.load(glideManager, newTitle.getImageUrl()).into(itemBinding.thumbnail);
		itemBinding.setGenre(newTitle.getGenre());
		itemBinding.title.setText(newTitle.getTitleName());
		itemBinding.synopsis.setText(newTitle.getSynopsis());
		// Taps within 1000 ms of the previous one are dropped; a tap opens the episode list for
		// the title number and logs a NewContent event.
		ViewClickUtils.setThrottledClickListener(itemBinding.getRoot(), 1000, v -> {
			EpisodeListActivity.start(v.getContext(), newTitle.getTitleNo());
			GaTracker.trackEvent(GaTracker.CATEGORY, "NewContent");
		});
	}

	public void bind(NewTitles newTitles) {
		List<NewTitle> titleList = newTitles.getTitleList();
		if (ListUtils.isEmpty(titleList)) {
			itemView.setVisibility(View.GONE);
			return;
		}
		itemView.setVisibility(View.VISIBLE);
		// Only the first two titles are used; a null entry, or a missing second title, leaves that
		// card's views as they were.
		if(titleList.get(0) != null) {
			bindTitle(firstBinding, titleList.get(0));
		}
		if(titleList.size() > 1 && titleList.get(1) != null) {
			bindTitle(secondBinding, titleList.get(1));
		}
	}

	public enum Theme {
		/**
		 * WHITE carries the grey1 color and BLACK carries the white color.
		 */
		WHITE(R.color.webtoon_grey1),
		BLACK(R.color.webtoon_white);

		private final int color;

		Theme(@ColorRes int color){
			this.color = color;
		}

		/**
		 * Matches WHITE ignoring case; any other string, null included, gives BLACK.
		 */
		static Theme resolveTheme(String str){
			if(WHITE.name().equalsIgnoreCase(str)){
				return WHITE;
			}
			return BLACK;
		}

		public int getColor() {
			return color;
		}
	}
}
