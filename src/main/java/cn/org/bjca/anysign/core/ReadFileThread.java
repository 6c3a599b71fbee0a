/*
 * Reads the recorded video file off the main thread and posts the resulting string to
 * networkErrorHandler as message 4, with the string in obj.
 */
package cn.org.bjca.anysign.core;

import android.os.Message;

final class ReadFileThread extends Thread {

    private BJCAAnySignAbsSingleInputApi api;

    ReadFileThread(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void run() {
        // The lock is this thread object, which only this run takes.
        synchronized (this) {
            String str = api.videoView.ReadFile();
            Message message = new Message();
            message.what = 4;
            message.obj = str;
            api.networkErrorHandler.sendMessage(message);
        }
    }
}
