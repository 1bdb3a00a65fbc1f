/*
 * Holds a list of AsyncTask objects, which starts out empty.
 */
package app.dialog.ops;

import android.os.AsyncTask;

import java.util.ArrayList;

public class TaskList {
    public ArrayList<AsyncTask<?, ?, ?>> tasks;

    public TaskList() {
        this.tasks = new ArrayList<>();
    }
}
