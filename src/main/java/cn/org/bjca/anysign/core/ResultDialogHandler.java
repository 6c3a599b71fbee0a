/*
 * Acts on the codes of whole-signature recognition and video reading on the main thread. Code 1
 * resets the stroke data and confirms, 2 warns that there is no network, 3 shows the rejection
 * message, and 4 passes the video string to onVideoConfirm and confirms. Cases 1, 3 and 4
 * interrupt and drop a strokeThread that is still alive. Cases 1, 2 and 3 cancel progressDialog
 * and set it to null when it exists.
 */
package cn.org.bjca.anysign.core;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ResultDialogHandler extends Handler {

    private BJCAAnySignAbsSingleInputApi api;

    ResultDialogHandler(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (api.progressDialog != null) {
                    api.progressDialog.cancel();
                    // Setting the field to null lets later cases and later sessions tell that no
                    // dialog is showing.
                    api.progressDialog = null;
                }
                // The collected stroke strings are reset before confirm, so the next recognition
                // starts from empty data.
                api.doodleView.resetStrings();
                if (api.strokeThread != null && api.strokeThread.isAlive()) {
                    api.strokeThread.interrupt();
                    api.strokeThread = null;
                }
                api.confirm();
                break;
            case 2:
                Toast.makeText(api.context.getApplicationContext(), "当前没有可用网络无法识别！", Toast.LENGTH_LONG).show();
                api.doodleView.clearDrawing();
                if (api.progressDialog != null) {
                    api.progressDialog.cancel();
                    api.progressDialog = null;
                }
                break;
            case 3:
                // 无效数据（无法识别）
                if (api.pendingText.equals("-1")) {
                    if (!api.signatureObj.distinguishErrorText.equals("")) {
                        Toast.makeText(api.context.getApplicationContext(), api.signatureObj.distinguishErrorText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(api.context.getApplicationContext(), api.pendingText, Toast.LENGTH_LONG).show();
                }
                api.doodleView.clearDrawing();
                if (api.strokeThread != null && api.strokeThread.isAlive()) {
                    api.strokeThread.interrupt();
                    api.strokeThread = null;
                }
                if (api.progressDialog != null) {
                    api.progressDialog.cancel();
                    api.progressDialog = null;
                }
                break;
            case 4:
                // ReadFileThread posts message 4 with the file contents as a String in obj.
                String data = (String) msg.obj;
                if (api.confirmListener != null) {
                    api.confirmListener.onVideoConfirm(data);
                }
                api.progressDialog.dismiss();
                if (api.strokeThread != null && api.strokeThread.isAlive()) {
                    api.strokeThread.interrupt();
                    api.strokeThread = null;
                }
                api.confirm();
                break;
        }
    }
}
