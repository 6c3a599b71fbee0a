/*
 * Background thread that makes one recognition call with the stroke request and the expected
 * character. It stores the result string on the host and posts uiHandler code 1 when the result is
 * "0", and code 3 for anything else.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

class RecognitionThread extends Thread {
    final OcrMessageHandler handler;
    final StringBuilder builder;
    final String character;

    RecognitionThread(OcrMessageHandler handler, StringBuilder builder, String character) {
        this.handler = handler;
        this.builder = builder;
        this.character = character;
    }

    @Override
    public void run() {
        handler.host.recognizeResult = BJCAAnySignOCRObj.getSingleton().recognition(builder, character);
        if (handler.host.recognizeResult.equals("0")) {
            handler.host.uiHandler.sendEmptyMessage(1);
        } else {
            handler.host.uiHandler.sendEmptyMessage(3);
        }
    }

}
