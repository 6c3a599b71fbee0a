/*
 * Handler for recognition outcomes posted to the host's uiHandler. Code 1 clears busy and, while
 * slots remain, captures the pad and posts it as work code 1; otherwise it posts work code 4. Code
 * 2 shows a no-network toast. Code 3 shows the signature's error text for the result "-1" and logs
 * any other result. Codes 2 and 3 then refresh the recognition state.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class ResultMessageHandler extends Handler {

    final SignInputDialog host;

    ResultMessageHandler(SignInputDialog host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {

            case 1:

                host.ocrState.busy = false;

                // Same slot test as on write finish: the cursor offset and the text length, each
                // divided by 4, must both be below maxLength.
                if (host.inputText.getSelectionStartWithoutLineBreak() / 4 < host.maxLength
                        && host.inputText.getEditableWithoutLineBreak().length() / 4 < host.maxLength) {

                    Bitmap bitmap = host.captureBitmap();

                    Message m = host.workHandler.obtainMessage();
                    m.what = 1;
                    m.obj = bitmap;
                    host.workHandler.sendMessage(m);

                } else {

                    Message m = host.workHandler.obtainMessage();
                    m.what = 4;
                    host.workHandler.sendMessage(m);

                }


                break;

            case 2:

                Toast.makeText(host.context.getApplicationContext(), "当前没有可用网络无法识别！",
                        Toast.LENGTH_LONG).show();

                if (host.ocrState != null) {
                    host.ocrState.refresh();
                }

                break;

            case 3:

                // Reads the recognizeResult that the thread stored before posting code 3. An empty
                // distinguishErrorText suppresses the toast.
                if (host.recognizeResult.equals("-1")) {
                    if (!host.signatureObj.distinguishErrorText.equals("")) {

                        Toast.makeText(host.context.getApplicationContext(),
                                host.signatureObj.distinguishErrorText,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e("distinguish error code:",
                            host.recognizeResult);
                }

                if (host.ocrState != null) {
                    host.ocrState.refresh();
                }

                break;

            default:

                break;
        }

    }
}
