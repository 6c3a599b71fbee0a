/*
 * Sends one character's strokes and its expected text to the OCR singleton off the main thread.
 * The result is stored in api.pendingText, and timeHandler gets 1 when the result is "0" and 3
 * otherwise.
 */
package cn.org.bjca.anysign.core;

final class RecognitionThread extends Thread {

    private StringBuilder strings;
    private String text;
    private TextInputHandler handler;

    RecognitionThread(TextInputHandler handler, StringBuilder strings, String text) {
        this.handler = handler;
        this.strings = strings;
        this.text = text;
    }

    @Override
    public final void run() {
        // pendingText is written before the message is sent, so the receiving handler can read the
        // code when it handles message 3.
        handler.api.pendingText = BJCAAnySignOCRObj.getSingleton().recognition(strings, text);
        if (handler.api.pendingText.equals("0")) {
            handler.api.timeHandler.sendEmptyMessage(1);
        } else {
            handler.api.timeHandler.sendEmptyMessage(3);
        }
    }
}
