package app.kit.widget.drag;

/**
 * Told when the learner taps a tile; the listening practice screen queues the tile and moves it
 * to the answer row or back to its place.
 */
public interface DragableListener {
    void enqueueItem(DragItem item);
}
