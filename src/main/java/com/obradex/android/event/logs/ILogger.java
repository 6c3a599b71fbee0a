package com.obradex.android.event.logs;

/**
 * Sink for log output; implementations decide where messages go.
 */
public interface ILogger {

    /**
     * 日志输出
     * @param priority {@link Log#INFO|Log#DEBUG|Log#ASSERT|#Log#ERROR|#Log#WARN|#Log#VERBOSE}
     * @param tag String 标记
     * @param msg String 消息
     * @param tr Throwable
     */
    void log(int priority, String tag, String msg, Throwable tr);
}
