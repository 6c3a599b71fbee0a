// Stand-in for the AliHa (EMAS high-availability) adapter, an SDK not served by any public registry.
// Only the members the in-house loggers call: the TLog remote-log service and the user nick.
// The remote log collection server is not contacted; log lines go to logcat under the tag "TLog".
package com.alibaba.ha.adapter;

public class AliHaAdapter {

    private static final AliHaAdapter instance = new AliHaAdapter();

    public final TLogService tLogService = new TLogService();

    private String userNick;

    public static AliHaAdapter getInstance() {
        return instance;
    }

    public void updateUserNick(String userNick) {
        this.userNick = userNick;
    }
}
