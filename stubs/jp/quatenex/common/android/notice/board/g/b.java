/*
 * Stand-in for the notice board SDK's new-notice count (jp.quatenex.common.android.notice.board.g.b
 * as the callers name it), which no registry serves.
 */
package jp.quatenex.common.android.notice.board.g;

public class b {
    private final int newCount;

    public b(int newCount) {
        this.newCount = newCount;
    }

    /** The number of notices not read yet. */
    public int b() {
        return newCount;
    }
}
