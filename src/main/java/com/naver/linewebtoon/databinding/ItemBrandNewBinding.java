/*
 * Binds one home_section_brand_new_item view to a genre label and a color theme. Each setter
 * stores its value and schedules a rebind. Because hasPendingBindings returns true, every
 * executePendingBindings call applies both values again. executeBindings writes the genre into
 * genreText. When a theme is set, it resolves the theme's color resource against the root's
 * context and paints the title, synopsis and genre text with it. The thumbnail is left to whoever
 * holds the binding.
 */
package com.naver.linewebtoon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.naver.linewebtoon.main.home.viewholder.BrandNewCollectionViewHolder;
import com.tidee.ironservice.R;

import java.lang.String;

/**
 * Binding of layout/home_section_brand_new_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class ItemBrandNewBinding extends ViewDataBinding {
	@NonNull
	public final ImageView thumbnail;
	@NonNull
	public final TextView title;
	@NonNull
	public final TextView synopsis;
	@NonNull
	public final TextView genreText;
	@Nullable
	private String genre;
	/**
	 * Supplies a color resource id through getColor, not a ready color value; executeBindings
	 * resolves it.
	 */
	@Nullable
	private BrandNewCollectionViewHolder.Theme theme;

	public ItemBrandNewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		thumbnail = root.findViewById(R.id.thumbnail);
		title = root.findViewById(R.id.title);
		synopsis = root.findViewById(R.id.synopsis);
		genreText = root.findViewById(R.id.genre_text);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ItemBrandNewBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ItemBrandNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(R.layout.home_section_brand_new_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ItemBrandNewBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ItemBrandNewBinding) {
			return (ItemBrandNewBinding) binding;
		}
		return new ItemBrandNewBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	public void setGenre(@Nullable String genre) {
		this.genre = genre;
		requestRebind();
	}

	@Nullable
	public String getGenre() {
		return genre;
	}

	public void setTheme(@Nullable BrandNewCollectionViewHolder.Theme theme) {
		this.theme = theme;
		requestRebind();
	}

	@Nullable
	public BrandNewCollectionViewHolder.Theme getTheme() {
		return theme;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void invalidateAll() {
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		// Variables are applied on every executePendingBindings.
		return true;
	}

	@Override
	protected void executeBindings() {
		// A null genre clears the label's text.
		genreText.setText(genre);
		// With a null theme the three text colors are left as they are; only a set theme changes
		// them.
		if (theme != null) {
			// ContextCompat.getColor turns the resource id into an ARGB value using the root's
			// context, so that context's theme and configuration decide the result.
			int color = ContextCompat.getColor(getRoot().getContext(), theme.getColor());
			title.setTextColor(color);
			synopsis.setTextColor(color);
			genreText.setTextColor(color);
		}
	}
}
