/*
 * Binds one best-comment row. The constructor finds the writer, date, message, two vote buttons
 * and the report control by id, for an adapter to fill and wire up. No data is bound, so rebinds
 * change nothing and hasPendingBindings always returns false.
 */
package com.naver.linewebtoon.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tidee.ironservice.R;

/**
 * Binding of layout/viewer_best_comments_item, written by hand: the views below are looked up by id and the
 * variables are applied in executeBindings.
 */
public class ViewerBestCommentsItemBinding extends ViewDataBinding {
	@NonNull
	public final TextView commentWriter;
	@NonNull
	public final TextView updateDate;
	@NonNull
	public final TextView commentMessage;
	@NonNull
	public final Button sympathyButton;
	@NonNull
	public final Button antipathyButton;
	@NonNull
	public final View commentReport;

	public ViewerBestCommentsItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Each lookup returns null when the layout lacks the id, so these @NonNull fields rely on
		// viewer_best_comments_item containing all six ids.
		commentWriter = root.findViewById(R.id.commentWriter);
		updateDate = root.findViewById(R.id.updateDate);
		commentMessage = root.findViewById(R.id.commentMessage);
		sympathyButton = root.findViewById(R.id.sympathyButton);
		antipathyButton = root.findViewById(R.id.antipathyButton);
		// The field commentReport holds the view whose id is reportButton.
		commentReport = root.findViewById(R.id.reportButton);
		// Tags the root so bind() on the same row view returns this binding instead of repeating
		// the lookups.
		setRootTag(root);
		invalidateAll();
	}

	@NonNull
	public static ViewerBestCommentsItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ViewerBestCommentsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates without attaching so the parent's layout params are applied, then attaches only
		// if asked and a parent exists.
		View view = inflater.inflate(R.layout.viewer_best_comments_item, parent, false);
		if (attachToParent && parent != null) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	public static ViewerBestCommentsItemBinding bind(@NonNull View view) {
		// Reuses a binding already stored on the view.
		ViewDataBinding binding = DataBindingUtil.getBinding(view);
		if (binding instanceof ViewerBestCommentsItemBinding) {
			return (ViewerBestCommentsItemBinding) binding;
		}
		return new ViewerBestCommentsItemBinding(DataBindingUtil.getDefaultComponent(), view);
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Every variable id is refused, because the row's values are set on the view fields
		// directly.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public void invalidateAll() {
		// Only requests a rebind, and the rebind has nothing to apply.
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		return false;
	}

	@Override
	protected void executeBindings() {
	}
}
