// Stand-in for the video recorder of the signing SDK's optional camera/video plug-in jar (not
// served by Maven Central). It records nothing: it has no view and its recording is empty.
package cn.org.bjca.anysign.android.api.plugin.video;

import android.content.Context;
import android.view.View;

public class AnysignVideoView {

    public interface OnDialogListener {
        void onDialogShow();

        void onDialogDismiss();
    }

    private OnDialogListener dialogListener;

    public AnysignVideoView(Context context, String restartMessage, int seconds) {
    }

    public View getView() {
        return null;
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.dialogListener = listener;
    }

    public void stopVideo() {
    }

    public String ReadFile() {
        return "";
    }
}
