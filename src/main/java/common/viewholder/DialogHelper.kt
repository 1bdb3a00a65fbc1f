package common.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base view holder of the toon list. The list view is handed to every callback so holders can
 * read its size and scroll state.
 *
 * @param DATA item data type
 * @param V list view type
 */
abstract class DialogHelper<DATA, V>(view: View) : RecyclerView.ViewHolder(view) {

    open fun bind(data: DATA, view: V?) {
    }

    open fun onViewAttachedToWindow(view: V?) {
    }

    open fun onViewDetachedFromWindow(view: V?) {
    }

    open fun onViewRecycled(view: V?) {
    }
}
