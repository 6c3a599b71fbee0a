// Stand-in for the dynamic-config SDK's user-track adapter interface
// (com.alibaba.dynamic.action.adapter.UserTrackAdapter), which no registry serves. The SDK engine
// reports the result of each config step through it; DefaultUserTrackAdapter implements it.
package com.alibaba.dynamic.action.adapter;

import java.util.HashMap;

public interface UserTrackAdapter {

    void commitSuccess(String bizType, String pageID, HashMap<String, String> properties);

    void commitFail(String bizType, String pageID, HashMap<String, String> properties, String errCode, String errMsg);
}
