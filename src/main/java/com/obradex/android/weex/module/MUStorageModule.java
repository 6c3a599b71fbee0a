/*
 * Exposes key-value storage to Weex script through get, set and remove. Each method opens a
 * DataStorage for the namespace option via Storage.getInstance(), then picks the call by scope.
 * "global" uses the key alone, "group" adds group, and "owner", the default, adds both group and
 * owner. A null StorageData, or a scope matching none of the three, answers failure with no
 * message; an exception answers failure with its message.
 */
package com.obradex.android.weex.module;

import android.util.Log;

import com.obradex.android.storage.DataStorage;
import com.obradex.android.storage.Storage;
import com.obradex.android.storage.model.StorageData;
import com.obradex.android.toolkit.utility.MapUtil;
import com.obradex.android.toolkit.utility.StringUtil;
import com.obradex.android.weex.base.WXBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

/**
 * StorageModule
 */
public class MUStorageModule extends WXBaseModule {

    /**
     * 获取本地持久化存储数据
     *
     * @param option  配置信息
     * @param success 成功回调
     * @param failure 失败回调
     */
    @JSMethod(uiThread = false)
    public void getItem(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("getItem", option);
            String key = (String) MapUtil.getValue("key", option);
            // group and owner are read for every scope; when absent they are passed as null, so a
            // call with only a key takes the owner branch with null group and owner.
            String scope = (String) MapUtil.getValue("scope", option, "owner");
            String group = (String) MapUtil.getValue("group", option);
            String owner = (String) MapUtil.getValue("owner", option);
            String namespace = (String)MapUtil.getValue("namespace", option);
            // A DataStorage is requested on every call, chosen by the context and the namespace
            // option.
            DataStorage dataStorage = Storage.getInstance().dataStorage(mWXSDKInstance.getContext(), namespace);
            StorageData value = null;
            if (StringUtil.isEqual("global", scope)) {
                value = dataStorage.queryGlobal(key);
            } else if (StringUtil.isEqual("group", scope)) {
                value = dataStorage.queryGroup(group, key);
            } else if (StringUtil.isEqual("owner", scope)) {
                value = dataStorage.queryOwner(group, owner, key);
            }
            // An unknown scope such as "user" runs no branch and leaves value null, so it fails
            // like a missing entry.
            if (value == null){
                failureCallback(failure, null, null);
            }else{
                // Only the stored value is sent back, not the StorageData wrapper.
                successCallback(success, null, value.getValue());
            }
            // postExecute runs after either callback, including the null-result failure.
            postExecute("getItem", option);
        } catch (Exception e) {
            Log.e(TAG, "getItem", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    /**
     * 设置本地持久化存储数据
     *
     * @param option  配置信息
     * @param success 成功回调
     * @param failure 失败回调
     */
    @JSMethod(uiThread = false)
    public void setItem(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("setItem", option);
            String key = (String) MapUtil.getValue("key", option);
            // value must be a String; a number such as 5 fails the cast, and the catch answers
            // failure with the exception message.
            String value = (String) MapUtil.getValue("value", option);
            String scope = (String) MapUtil.getValue("scope", option, "owner");
            String group = (String) MapUtil.getValue("group", option);
            String owner = (String) MapUtil.getValue("owner", option);
            String namespace = (String)MapUtil.getValue("namespace", option);
            DataStorage dataStorage = Storage.getInstance().dataStorage(mWXSDKInstance.getContext(), namespace);
            StorageData result = null;
            if (StringUtil.isEqual("global", scope)) {
                result = dataStorage.saveGlobal(key, value);
            } else if (StringUtil.isEqual("group", scope)) {
                result = dataStorage.saveGroup(group, key, value);
            } else if (StringUtil.isEqual("owner", scope)) {
                result = dataStorage.saveOwner(group, owner, key, value);
            }
            // A null StorageData from the save is treated as failure; any other result is success
            // with no data.
            if (result == null){
                failureCallback(failure, null, null);
            }else{
                successCallback(success, null, null);
            }
            postExecute("setItem", option);
        } catch (Exception e) {
            Log.e(TAG, "setItem", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

    /**
     * 移除本地持久化存储数据
     *
     * @param option  配置信息
     * @param success 成功回调
     * @param failure 失败回调
     */
    @JSMethod(uiThread = false)
    public void removeItem(HashMap<String, Object> option, JSCallback success, JSCallback failure) {
        try {
            preExecute("removeItem", option);
            String key = (String) MapUtil.getValue("key", option);
            String scope = (String) MapUtil.getValue("scope", option, "owner");
            String group = (String) MapUtil.getValue("group", option);
            String owner = (String) MapUtil.getValue("owner", option);
            String namespace = (String)MapUtil.getValue("namespace", option);
            DataStorage dataStorage = Storage.getInstance().dataStorage(mWXSDKInstance.getContext(), namespace);
            StorageData result = null;
            if (StringUtil.isEqual("global", scope)) {
                result = dataStorage.removeGlobal(key);
            } else if (StringUtil.isEqual("group", scope)) {
                result = dataStorage.removeGroup(group, key);
            } else if (StringUtil.isEqual("owner", scope)) {
                result = dataStorage.removeOwner(group, owner, key);
            }
            // Removal follows the same rule: the result object is not sent back, only whether it
            // was null decides the callback.
            if (result == null){
                failureCallback(failure, null, null);
            }else{
                successCallback(success, null, null);
            }
            postExecute("removeItem", option);
        } catch (Exception e) {
            Log.e(TAG, "removeItem", e);
            failureCallback(failure, e.getMessage(), null);
        }
    }

}
