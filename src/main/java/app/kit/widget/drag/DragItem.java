package app.kit.widget.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tidee.ironservice.R;

/**
 * One letter or word tile of the listening practice. Tiles built with id -1 are invisible
 * placeholders that only keep a place in a row; the others are the tiles the learner taps. A
 * tile and its placeholder are each other's duplicate.
 */
@SuppressLint("ViewConstructor")
public class DragItem extends TextView {
    public final int itemId;
    /**
     * 2 while the tile sits in the question area, 1 once it is placed in the answer row.
     */
    public int status = 2;
    /**
     * 2 while the tile moves back to the question area.
     */
    public int moveState = 0;
    /**
     * Window position the tile was laid out at; its translations are relative to it.
     */
    public float originX, originY;
    /**
     * Window position where its last move into the answer row started.
     */
    public float startX, startY;
    /**
     * Window position of its place in the question area.
     */
    public float targetX, targetY;
    /**
     * The duplicate: the placeholder for a tile, the tile for a placeholder.
     */
    public DragItem placeholder;
    /**
     * Row the placeholder was put in.
     */
    public LinearLayout parentLayout;
    public DragableListener dragableListener;

    public DragItem(Context context, int id) {
        super(context);
        this.itemId = id;
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);
        setLayoutParams(params);
        setPadding(margin * 2, margin, margin * 2, margin);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_answer_text_size));
        setBackgroundResource(R.drawable.round_grey_background);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragableListener != null) {
                    dragableListener.enqueueItem(DragItem.this);
                }
            }
        });
    }

    public int getID() {
        return itemId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DragItem getDuplicateItem() {
        return placeholder;
    }

    public void setDuplicateItem(DragItem item) {
        this.placeholder = item;
    }

    public void setDragableListener(DragableListener listener) {
        this.dragableListener = listener;
    }

    /**
     * Width taken in a row, margins included.
     */
    public float getItemWidth() {
        float width = getWidth();
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            width += params.leftMargin + params.rightMargin;
        }
        return width;
    }
}
