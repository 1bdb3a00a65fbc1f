/*
 * Wires the action and edit buttons of a reply row to CommentReplyListener. Each call passes the
 * group position kept by the shared base holder and the child position kept here. Both positions
 * are read when a button fires, not when it is wired, so the adapter must set both on every rebind
 * or clicks reach the row the holder showed last.
 */
package com.naver.linewebtoon.comment;

import android.view.View;

import com.tidee.ironservice.R;

/**
 * A reply row: its buttons report to the listener with the parent's group position and the reply's
 * child position.
 */
public class CommentReplyViewHolder extends CommentViewHolder {

	public interface CommentReplyListener {
		void onSave(int groupPosition, int childPosition, String content);

		void onSympathy(int groupPosition, int childPosition);

		void onAntipathy(int groupPosition, int childPosition);

		void onReport(int groupPosition, int childPosition);

		void onCancelEdit(int groupPosition, int childPosition);

		void onDelete(int groupPosition, int childPosition);

		void onEdit(int groupPosition, int childPosition);
	}

	private int childPosition;

	CommentReplyViewHolder(View view, CommentReplyListener listener) {
		super(view);
		view.findViewById(R.id.delete_button).setOnClickListener(v -> listener.onDelete(groupPosition, childPosition));
		view.findViewById(R.id.edit_button).setOnClickListener(v -> listener.onEdit(groupPosition, childPosition));
		view.findViewById(R.id.report_button).setOnClickListener(v -> listener.onReport(groupPosition, childPosition));
		view.findViewById(R.id.cancel_button).setOnClickListener(v -> listener.onCancelEdit(groupPosition, childPosition));
		view.findViewById(R.id.save_button)
				.setOnClickListener(v -> listener.onSave(groupPosition, childPosition, editedText()));
		sympathyButton.setOnClickListener(v -> listener.onSympathy(groupPosition, childPosition));
		antipathyButton.setOnClickListener(v -> listener.onAntipathy(groupPosition, childPosition));
	}

	void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
}
