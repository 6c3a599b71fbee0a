/*
 * Runs when a stroke on the writing pad is finished and decides which message to post to the
 * host's work handler. It acts only while the recognition state is busy, and it clears that flag
 * first. If both the cursor slot and the text length, counted in 4-character slots, are below
 * maxLength, it posts code 6, or it captures the pad bitmap and posts it with code 1. Otherwise it
 * posts code 4.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Message;

import cn.org.bjca.anysign.android.api.core.UI.WritingPad;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

class ConfirmRecognizeCallback implements WritingPad.OnWriteFinishedListener {
    final SignInputDialog host;

    ConfirmRecognizeCallback(SignInputDialog host) {
        this.host = host;
    }

    @Override
    public void onWriteFinished() {
        // Clearing busy first means a second finish event before the state is busy again does
        // nothing.
        if (host.ocrState.busy) {

            host.ocrState.busy = false;


            // Each inserted image takes 4 characters of text, so dividing by 4 gives slots. With
            // maxLength 5, cursor offset 16 gives slot 4 and passes; offset 20 gives slot 5 and
            // fails.
            if (host.inputText.getSelectionStartWithoutLineBreak() / 4 < host.maxLength
                    && host.inputText.getEditableWithoutLineBreak().length() / 4 < host.maxLength) {

                if (host.signatureObj.isdistinguish) {

                    // Only when recognition is on and PHONE_DIS is set is code 6 sent, without a
                    // bitmap; every other case captures the pad now and sends it as code 1's obj.
                    if (BJCAAnySignOCRObj.getSingleton().PHONE_DIS) {

                        Message msg = host.workHandler.obtainMessage();


                        msg.what = 6;
                        host.workHandler.sendMessage(msg);

                    } else {

                        Bitmap bitmap = host.captureBitmap();

                        Message msg = host.workHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = bitmap;
                        host.workHandler.sendMessage(msg);
                    }

                } else {

                    Bitmap bitmap = host.captureBitmap();

                    Message msg = host.workHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = bitmap;
                    host.workHandler.sendMessage(msg);
                }


            } else {

                Message msg = host.workHandler.obtainMessage();
                msg.what = 4;
                host.workHandler.sendMessage(msg);

            }
        }
    }
}
