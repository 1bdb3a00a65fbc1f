/*
 * Shows one lesson's title, completion percent, word count and image. bind fills the views, is
 * called from the constructor and can be called again to rebind. The word-count line is hidden
 * when the total is zero or less. The image comes from a cached file named lesson_<id> under
 * vip/<package id>/images when present, and otherwise from the package's image URL.
 */
package app.dialog.ops;

import static app.text.StringUtils.newBuilder;

import app.chat.AppUtils;
import app.chat.util.CacheFiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberex.downloader.me.entry.LessonEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.PackageListActivity;

import java.io.File;

@SuppressLint("ViewConstructor")
public class LessonView extends LinearLayout {
    public TextView titleText;
    public TextView descriptionText;
    public ImageView lessonImage;
    public TextView percentText;

    public LessonView(final Context context, LessonEntry lessonEntry) {
        super(context);
        inflate(context, R.layout.lesson_layout, this);
        this.titleText = findViewById(R.id.txtLessonTitle);
        this.descriptionText = findViewById(R.id.txtLessonDes);
        this.lessonImage = findViewById(R.id.img_lesson);
        this.percentText = findViewById(R.id.txtPercent);
        bind(lessonEntry);
    }

    public void bind(LessonEntry lesson) {
        // Without a context nothing is set, because every string below is read through it.
        if (getContext() == null) return;
        this.titleText.setText(lesson.getName());
        this.percentText.setText(getContext().getString(R.string.word_complete, lesson.getPercent()));

        if (lesson.getTotal_word() > 0) {
            this.descriptionText.setText(getContext().getString(R.string.lesson_number_word, lesson.getTotal_word()));
            this.descriptionText.setVisibility(VISIBLE);
        } else {
            this.descriptionText.setVisibility(GONE);
        }
        // Prefer the cached lesson image, else load it online
        File file = CacheFiles.getCachedFile(getContext(), newBuilder("vip").append(File.separator).append(lesson.getPackage_id()).append(File.separator).append("images").toString(), newBuilder("lesson_").append(lesson.getId()).toString());
        String url = file != null ? newBuilder("file://").append(file.getAbsolutePath()).toString() : PackageListActivity.getPackageImageUrl(lesson.getPackage_id());
        AppUtils.loadImageUrl(getContext(), url, lessonImage, null);
    }
}
