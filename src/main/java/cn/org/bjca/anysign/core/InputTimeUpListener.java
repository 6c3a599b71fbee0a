/*
 * Called from the drawing view's input timer when the pen rests, on the timer's thread. It decides
 * from the cursor position and the row length whether a new character still fits in the name. All
 * its work reaches the row as messages to the board's main handler.
 */
package cn.org.bjca.anysign.core;

import android.os.Message;

import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;

/**
 * Multiword board: when the pen rests, the character just written goes into the input row
 * (message 1), or is first recognised (message 6); once every character is in, message 4 says so.
 */
final class InputTimeUpListener implements BJCAAnySignCmd526TouchViewForApi.OnInputTimeUpListener {

    private final BJCAAnySignAbsSingleInputApi api;

    InputTimeUpListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onInputTimeUp() {
        // With nothing drawn since the last clear there is no character to add.
        if (api.doodleView == null || !api.doodleView.isDrawn) {
            return;
        }
        // Both the cursor's slot and the slot count must be below the name length; with a
        // 2-character name and 8 characters in the row, 8/4 = 2 is not below 2, so message 4
        // follows.
        if (api.inputEditText.getSelectionStartWithoutLineBreak() / 4 < api.signNameLength
                && api.inputEditText.getEditableWithoutLineBreak().length() / 4 < api.signNameLength) {
            if (api.signatureObj.isdistinguish) {
                api.mainHandler.sendEmptyMessage(6);
            } else {
                Message message = api.mainHandler.obtainMessage();
                message.what = 1;
                // The bitmap is taken now and travels inside the message.
                message.obj = api.getSignatureBitmap();
                api.mainHandler.sendMessage(message);
            }
        } else {
            api.mainHandler.sendEmptyMessage(4);
        }
    }
}
