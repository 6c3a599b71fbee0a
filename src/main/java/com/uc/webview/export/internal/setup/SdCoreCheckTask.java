/*
 * Hands a cached core file found on the sd card to a ZipCoreSetupTask. run gives up unless the
 * global option process_private_data_dir_suffix is "0". It registers four event callbacks on
 * itself, gets the file path from SdCoreHelper and adjusts the verify policy by the sc_vrfplc
 * parameter. It then passes the path as ucmZipFile with every other file option cleared. Any
 * throwable is swallowed, and only the stage reached is logged.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;

import com.uc.webview.export.internal.stat.Stats;
import com.uc.webview.export.internal.utility.Logger;
import com.uc.webview.export.internal.utility.SdCoreHelper;
import com.uc.webview.export.internal.utility.Utils;
import com.uc.webview.export.setup.CoreSetup;

/**
 * 从SDCard中的历史缓存核心解密、验证并加载
 * 即sdcard core Check Task
 */
public class SdCoreCheckTask extends BaseJob {
    /**
     * Used as the log tag by the callback classes as well.
     */
    static String TAG = SdCoreCheckTask.class.getSimpleName();
    
    private static long STAGE_INIT      = 0x01;
    private static long STAGE_START     = 0x02;
    private static long STAGE_VERIFIED  = 0x04;
    private static long STAGE_NOT_FOUND = 0x08;
    private static long STAGE_FAILED = 0x10;
    
    @Override
    public void run() {
        long status = STAGE_START;
        try {
            Stats.INSTANCE.add("csc_scftc");
            
            // A null suffix also fails this test, since "0".equals(null) is false.
            if (!"0".equals((String) CoreSetup.getGlobalOption("process_private_data_dir_suffix"))){
                status = STAGE_FAILED;
                return;
            }
            
            ((Task) ((Task) ((Task) onEvent("success", new SuccessCallback(this)))
                    .onEvent("exception", new ExceptionCallback(this)))
                    .onEvent("setup", new SetupCallback(this)))
                    .onEvent("switch", new SwitchCallback(this));
            
            Context context = getContext().getApplicationContext();
            String sdCoreDecFilePath = SdCoreHelper.getSdCoreDecFilePath(context);
            
            Logger.d(TAG, ".run sdCoreDecFilePath: "+sdCoreDecFilePath);
            // A null or empty path sets STAGE_NOT_FOUND. The outer catch swallows the thrown
            // SetupException, so run only logs the stage and ends.
            if (Utils.isEmpty(sdCoreDecFilePath)){
                status = STAGE_NOT_FOUND;
                Stats.INSTANCE.add("csc_scfe");
                throw new SetupException(3035, TAG + " not found uc core");
            }
            status = STAGE_VERIFIED;
            
            // Any other sc_vrfplc value leaves policy as read, which may be null.
            Integer policy = (Integer) options.get("VERIFY_POLICY");
            String sc_vrfplc = CoreSetup.getParamValue("sc_vrfplc");
            // Example: a policy of 0 (or none set) becomes 0xC000007F under "sc_vrfaha" and 0x4000007F
            // under "sc_vrfahs", which clears bit 31 afterwards.
            if ("sc_vrfaha".equals(sc_vrfplc)){
                policy = (policy == null ? 0 : policy) | 0xC000007F;
            }else if("sc_vrfahs".equals(sc_vrfplc)){
                policy = (policy == null ? 0 : policy) | 0xC000007F;
                policy &= 0x7FFFFFFF;
            }
            Stats.INSTANCE.add("csc_scfd");
            // invoke 10002 hands this job's delegate to the new task.
            Task setupTask = (Task) ((Task) ((Task) ((Task) ((Task) ((Task) ((Task) ((Task) ((Task) ((Task) ((Task) ((Task) new ZipCoreSetupTask()
                    .invoke(10001, new Object[] {this}))
                    .invoke(10002, new Object[] {delegate}))
                    .setOptions(options))
                    .setOption("VERIFY_POLICY", policy))
                    .setOption("dexFilePath", (Object) null))
                    .setOption("soFilePath", (Object) null))
                    .setOption("resFilePath", (Object) null))
                    .setOption("ucmCfgFile", (Object) null))
                    .setOption("ucmKrlDir", (Object) null))
                    .setOption("ucmZipFile", sdCoreDecFilePath))
                    .setOption("scst_flag", true))
                    .setOption("bo_enable_load_class", false);
            // The delegate is cleared once it has been passed on. finish runs before execute, so
            // this job is complete when the zip setup starts.
            delegate = null;
            finish();
            setupTask.execute();
        }catch (Throwable ignored){
        }finally {

            // Logs the last stage: 16 for a suffix other than "0", 8 for a missing file, 4 once
            // the new task is built, or 2 if something failed earlier.
            Logger.d(TAG, ".run stat: "+status);

        }
    }
}
