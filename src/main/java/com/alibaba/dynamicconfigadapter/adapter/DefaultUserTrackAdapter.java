/*
 * Tracking adapter that discards every success and failure event, so the engine's timing reports
 * and Mtop error reports are not recorded anywhere.
 */
package com.alibaba.dynamicconfigadapter.adapter;

import com.alibaba.dynamic.action.adapter.UserTrackAdapter;

import java.util.HashMap;

public class DefaultUserTrackAdapter implements UserTrackAdapter{
    @Override
    public void commitSuccess(String bizType, String pageID, HashMap<String,String> properties){

    }

    @Override
    public void commitFail(String bizType, String pageID, HashMap<String,String> properties, String errCode, String errMsg) {

    }
}
