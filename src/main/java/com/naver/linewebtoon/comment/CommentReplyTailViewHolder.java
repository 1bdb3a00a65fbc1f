/*
 * Binds the tail row below a comment's replies. Its page, fold and send buttons and touches on the
 * editor become TailListener calls that carry the row's group position. The constructor looks up
 * each view once and installs listeners that read the position field only when they fire, so the
 * owner must call setPosition each time it rebinds the holder to another group. Each change to the
 * editor's text goes out through draftListener, which lets the owner keep a draft per group.
 */
package com.naver.linewebtoon.comment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tidee.ironservice.R;

/**
 * The row after a comment's replies: paging through them, folding them, and the reply editor
 * whose text is kept as a draft.
 */
public class CommentReplyTailViewHolder {

	public interface TailListener {
		void onCollapse(int groupPosition);

		void onNextPage(int groupPosition);

		void onPrevPage(int groupPosition);

		void onSendReply(int groupPosition, String content);

		/**
		 * Returns true to take the touch (for example to ask for login first).
		 */
		boolean onEditorTouch(android.view.MotionEvent event);
	}

	public interface DraftListener {
		void onDraftChanged(String text);
	}

	final View nextPage;
	final View prevPage;
	final TextView pageText;
	final TextView totalText;
	final EditText draftText;
	DraftListener draftListener;

	private int position;

	CommentReplyTailViewHolder(View view, TailListener listener) {
		nextPage = view.findViewById(R.id.reply_next_page);
		prevPage = view.findViewById(R.id.reply_prev_page);
		pageText = view.findViewById(R.id.reply_page);
		totalText = view.findViewById(R.id.reply_total);
		draftText = view.findViewById(R.id.reply_editor);
		nextPage.setOnClickListener(v -> listener.onNextPage(position));
		prevPage.setOnClickListener(v -> listener.onPrevPage(position));
		view.findViewById(R.id.reply_collapse).setOnClickListener(v -> listener.onCollapse(position));
		view.findViewById(R.id.reply_submit).setOnClickListener(v -> {
			String content = draftText.getText() == null ? "" : draftText.getText().toString();
			// Whitespace-only text is not sent, but text that passes is sent untrimmed: "  hi "
			// goes to onSendReply exactly as typed.
			if (!content.trim().isEmpty()) {
				listener.onSendReply(position, content);
			}
		});
		// A true return means the EditText's own touch handling is skipped, so the editor does not
		// take focus or open the keyboard for that touch.
		draftText.setOnTouchListener((v, event) -> listener.onEditorTouch(event));
		draftText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// draftListener may be unset. afterTextChanged also fires when text is set in
				// code, so restoring a draft with setText reports that draft back through this
				// listener.
				if (draftListener != null) {
					draftListener.onDraftChanged(s.toString());
				}
			}
		});
	}

	void setPosition(int position) {
		this.position = position;
	}
}
