/*
 * Backs a list of a package's lessons: getCount treats a null list as empty, and getView shows
 * each LessonEntry in a LessonView, reusing a recycled row only when it is already a LessonView.
 */
package app.vocab.feature.study.screens.lessons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dialog.ops.LessonView;

import com.ralberex.downloader.me.entry.LessonEntry;

import java.util.ArrayList;

/**
 * Lesson rows of a vocabulary package, one LessonView per lesson.
 */
public class LessonAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Not final, so the list can be swapped; the list view only picks up the change after
     * notifyDataSetChanged.
     */
    public ArrayList<LessonEntry> lessons;

    public LessonAdapter(Context context, ArrayList<LessonEntry> lessons) {
        this.context = context;
        this.lessons = lessons;
    }

    @Override
    public int getCount() {
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonEntry lesson = lessons.get(position);
        // A recycled row of any other view type is dropped and a fresh LessonView is built
        // instead.
        if (convertView instanceof LessonView) {
            ((LessonView) convertView).bind(lesson);
            return convertView;
        }
        return new LessonView(context, lesson);
    }
}
