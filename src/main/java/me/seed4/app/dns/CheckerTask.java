package me.seed4.app.dns;

import android.content.Context;
import android.os.AsyncTask;

/**
 * DNS checks run off the main thread, and the result is delivered on it.
 */
class CheckerTask extends AsyncTask<String, Void, Boolean> {
    private Context context;

    private CheckerHandler handler;

    CheckerTask(Context context, CheckerHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Returns true if there is not interference and false otherwise. TODO: Consider moving the logging from the Checker.
     * @param strings Domain name to check.
     * @return True if there is not interference and false otherwise.
     */
    @Override
    protected Boolean doInBackground(String... strings) {
        Checker checker = new Checker(context);

        // Exactly one domain is required. Any other count reports false, the same as interference.
        if (strings.length == 1 && checker.check(strings[0])) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With a null handler the result is dropped.
        if (handler != null) {
            handler.onDone(result);
        }
    }
}
