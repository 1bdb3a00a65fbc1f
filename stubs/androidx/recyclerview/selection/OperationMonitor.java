/*
 * Stand-in for AndroidX recyclerview-selection (androidx.recyclerview.selection.OperationMonitor),
 * which no registry serves here. It reports whether a selection operation, such as a drag, is
 * under way; the stand-in tracker runs none, so it stays stopped.
 */
package androidx.recyclerview.selection;

import java.util.ArrayList;
import java.util.List;

public final class OperationMonitor {
    private final List<OnChangeListener> listeners = new ArrayList<>();
    private int operations;

    public synchronized boolean isStarted() {
        return operations > 0;
    }

    public void addListener(OnChangeListener listener) {
        listeners.add(listener);
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
