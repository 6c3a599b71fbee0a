/*
 * Acts on per-character recognition codes on the main thread. Code 1 accepts the character, 2
 * reports that there is no network, and 3 reports a rejected or failed recognition. Only code 1
 * sends anything on: the signature bitmap goes to mainHandler as message 1, or message 4 goes once
 * every slot of the name is filled. Codes 2 and 3 clear the drawing so the character can be
 * written again.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class RecognitionResultHandler extends Handler {

    private BJCAAnySignAbsSingleInputApi api;

    RecognitionResultHandler(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // Marking the board as not drawn makes a later confirm without new strokes show
                // the prompt to sign.
                api.doodleView.isDrawn = false;
                // Each character takes four text characters, so dividing by 4 gives a slot count.
                // With signNameLength 3 and 8 characters of text, 2 < 3 passes; at 12 characters,
                // 3 < 3 fails and message 4 is sent instead.
                if (api.inputEditText.getSelectionStartWithoutLineBreak() / 4 < api.signNameLength
                        && api.inputEditText.getEditableWithoutLineBreak().length() / 4 < api.signNameLength) {
                    Bitmap bitmap = api.getSignatureBitmap();
                    Message message = api.mainHandler.obtainMessage();
                    message.what = 1;
                    message.obj = bitmap;
                    api.mainHandler.sendMessage(message);
                } else {
                    Message message = api.mainHandler.obtainMessage();
                    message.what = 4;
                    api.mainHandler.sendMessage(message);
                }
                break;
            case 2:
                Toast.makeText(api.context.getApplicationContext(), "当前没有可用网络无法识别！", Toast.LENGTH_LONG).show();
                api.doodleView.clearDrawing();
                break;
            case 3:
                // 无效数据（无法识别）
                if (api.pendingText.equals("-1")) {
                    if (!api.signatureObj.distinguishErrorText.equals("")) {
                        Toast.makeText(api.context.getApplicationContext(), api.signatureObj.distinguishErrorText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e("distinguish error code:", api.pendingText);
                }
                api.doodleView.clearDrawing();
                break;
            default:
                break;
        }
    }
}
