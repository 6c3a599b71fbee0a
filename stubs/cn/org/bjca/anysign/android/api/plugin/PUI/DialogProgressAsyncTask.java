// Stand-in for the progress-dialog task of the signing SDK's optional camera/video plug-in jar
// (not served by Maven Central): shows a spinner with the message while the task runs.
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class DialogProgressAsyncTask<P, Pr, R> extends AsyncTask<P, Pr, R> {

    private final ProgressDialog dialog;

    public DialogProgressAsyncTask(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected void onPostExecute(R result) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
