/*
 * Runs the TaskScheduler's runTasks off the main thread, then calls the TaskCallback from
 * onPostExecute once that work has returned.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Класс для работы в фоне
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {

    public TaskScheduler work;
    public TaskCallback callback;

    public BackgroundTask(TaskScheduler r, TaskCallback c) {
        work = r;
        callback = c;
    }

    @Override
    public Void doInBackground(Void... voids) {
        work.runTasks();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // A null callback is allowed, and then completion is silent.
        if (callback != null) {
            callback.onFinished();
        }
    }
}
