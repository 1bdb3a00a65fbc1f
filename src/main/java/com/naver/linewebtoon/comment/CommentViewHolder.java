/*
 * Holds the views that comment rows and reply rows share, and fills them from a Comment in bind.
 * Subclasses wire their buttons in their own constructors and use groupPosition to say which
 * comment a click belongs to; the adapter sets it through setGroupPosition. The same
 * CommentEditText both shows the text and takes edits, and editedText reads it back for saving.
 */
package com.naver.linewebtoon.comment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.linewebtoon.comment.model.Comment;
import com.naver.linewebtoon.comment.model.CommentUtils;
import com.naver.linewebtoon.common.widget.CommentEditText;
import com.tidee.ironservice.R;

/**
 * The parts that a comment row and a reply row share: writer, time, text (editable for the
 * user's own comment), vote counts, the cut the comment belongs to, and the button groups.
 */
public abstract class CommentViewHolder {
	final TextView writer;
	final TextView date;
	final CommentEditText commentEditor;
	final View contentView;
	final TextView sympathyButton;
	final TextView antipathyButton;
	final View actionButtons;
	final View editButtons;
	final View categoryContainer;
	final ImageView categoryImage;

	/**
	 * Package-visible so that subclass click handlers read the value current when the click fires,
	 * not the value at wiring time.
	 */
	int groupPosition;

	CommentViewHolder(View view) {
		writer = view.findViewById(R.id.comment_writer);
		date = view.findViewById(R.id.comment_date);
		commentEditor = view.findViewById(R.id.comment_editor);
		contentView = view.findViewById(R.id.comment_content);
		sympathyButton = view.findViewById(R.id.sympathy_button);
		antipathyButton = view.findViewById(R.id.antipathy_button);
		actionButtons = view.findViewById(R.id.comment_action_buttons);
		editButtons = view.findViewById(R.id.comment_edit_buttons);
		categoryContainer = view.findViewById(R.id.category_container);
		categoryImage = view.findViewById(R.id.category_image);
	}

	void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	/**
	 * A blinded comment shows no text.
	 */
	void bind(Context context, Comment comment, CommentDateFormatter dateFormatter) {
		writer.setText(comment.getUserName());
		// The shown time is the modification time, so an edited comment shows when it last
		// changed. The given dateFormatter does the formatting.
		date.setText(dateFormatter.format(comment.getModTimeGmt()));
		commentEditor.setText(comment.isBlind()
				? context.getString(R.string.comment_blind)
				: CommentUtils.plainText(comment.getContents()));
		sympathyButton.setText(String.valueOf(comment.getSympathyCount()));
		sympathyButton.setSelected(comment.isSympathy());
		antipathyButton.setText(String.valueOf(comment.getAntipathyCount()));
		antipathyButton.setSelected(comment.isAntipathy());
	}

	String editedText() {
		return commentEditor.getText() == null ? "" : commentEditor.getText().toString();
	}
}
