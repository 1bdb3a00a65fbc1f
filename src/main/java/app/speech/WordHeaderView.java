package app.speech;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetra.libs.entry.EntryProLesson;
import com.tidee.ironservice.R;

/**
 * Header of the pronunciation word list: the lesson's number and name, and the read, listen and
 * write practice buttons (btn_pro_read, btn_pro_listen, btn_pro_write), which the screen wires.
 */
public class WordHeaderView extends LinearLayout {
	public TextView lessonNumber;
	public TextView lessonName;

	public WordHeaderView(Context context, EntryProLesson lesson) {
		super(context);
		View view = inflate(context, R.layout.pro_lesson_header, this);
		lessonNumber = (TextView) view.findViewById(R.id.txt_lesson_number);
		lessonName = (TextView) view.findViewById(R.id.txt_lesson_name);
		lessonNumber.setText(String.valueOf(lesson.getId()));
		lessonName.setText(lesson.getName());
	}
}
