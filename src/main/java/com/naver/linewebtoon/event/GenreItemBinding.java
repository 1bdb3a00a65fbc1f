/*
 * Holds typed references to the genre name text and the genre image of one genre item view, looked
 * up by id when the binding is created. inflate builds the view tree and passes it to bind, which
 * returns the binding already attached to that view or creates one. The layout binds no data, so
 * every rebind request ends in an empty executeBindings and callers fill the views directly.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import com.naver.linewebtoon.common.widget.GenreImageView;
import com.tidee.ironservice.R;

/**
 * Binding of layout/genre_item, written by hand: the views below are looked up by id; the
 * layout has no variables.
 */
public class GenreItemBinding extends ViewDataBinding {
	@NonNull
	public final TextView genreName;
	@NonNull
	public final GenreImageView genreImage;

	public GenreItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Zero observed fields; setRootTag records the binding on the root so bind can find and
		// reuse it.
		super(bindingComponent, root, 0);
		genreName = root.findViewById(R.id.genre_name);
		genreImage = root.findViewById(R.id.genre_image);
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static GenreItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static GenreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Adds the view by hand after inflating it unattached, so it is attached only when a
		// parent is given and the flag asks for it.
		View view = inflater.inflate(R.layout.genre_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static GenreItemBinding bind(@NonNull View view) {
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof GenreItemBinding) {
			return (GenreItemBinding) binding;
		}
		return new GenreItemBinding(DataBindingUtil.getDefaultComponent(), view);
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
		// Returns false because the empty executeBindings leaves nothing to apply.
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
