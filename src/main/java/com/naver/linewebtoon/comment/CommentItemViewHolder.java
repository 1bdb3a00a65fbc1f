/*
 * Wires a top-level comment row's buttons to a listener. Each button passes the holder's
 * groupPosition as read at click time, so the value current at the tap is reported. The save
 * button also passes the edited text. Binding adds the reply count to the base bind.
 */
package com.naver.linewebtoon.comment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.naver.linewebtoon.comment.model.Comment;
import com.tidee.ironservice.R;

/**
 * A top-level comment row: its buttons report to the listener with the row's group position.
 */
public class CommentItemViewHolder extends CommentViewHolder {

	/**
	 * Every method gets the group position of the comment the tap came from; onToggle comes from
	 * the reply button.
	 */
	public interface CommentItemListener {
		void onToggle(int groupPosition);

		void onDelete(int groupPosition);

		void onEdit(int groupPosition);

		void onReport(int groupPosition);

		void onSympathy(int groupPosition);

		void onAntipathy(int groupPosition);

		void onCancelEdit(int groupPosition);

		void onSave(int groupPosition, String content);

		void onCategoryClick(int groupPosition);
	}

	private final TextView replyButton;

	CommentItemViewHolder(View view, CommentItemListener listener) {
		super(view);
		replyButton = view.findViewById(R.id.reply_button);
		replyButton.setOnClickListener(v -> listener.onToggle(groupPosition));
		view.findViewById(R.id.delete_button).setOnClickListener(v -> listener.onDelete(groupPosition));
		view.findViewById(R.id.edit_button).setOnClickListener(v -> listener.onEdit(groupPosition));
		view.findViewById(R.id.report_button).setOnClickListener(v -> listener.onReport(groupPosition));
		view.findViewById(R.id.cancel_button).setOnClickListener(v -> listener.onCancelEdit(groupPosition));
		// The edited text is read at the moment of saving, not when the row is bound.
		view.findViewById(R.id.save_button).setOnClickListener(v -> listener.onSave(groupPosition, editedText()));
		// The sympathy, antipathy and category views come from the base holder.
		sympathyButton.setOnClickListener(v -> listener.onSympathy(groupPosition));
		antipathyButton.setOnClickListener(v -> listener.onAntipathy(groupPosition));
		categoryContainer.setOnClickListener(v -> listener.onCategoryClick(groupPosition));
	}

	/**
	 * The reply button shows how many replies the comment has.
	 */
	@Override
	void bind(Context context, Comment comment, CommentDateFormatter dateFormatter) {
		super.bind(context, comment, dateFormatter);
		// The count is written as a plain decimal number with no label.
		replyButton.setText(String.valueOf(comment.getReplyCount()));
	}
}
