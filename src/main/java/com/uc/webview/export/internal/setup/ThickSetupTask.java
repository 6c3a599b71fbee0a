/*
 * Sets up the core bundled with the app. run requires exactly one UCMPackage for the context in
 * the options. It verifies that package's dex and so files according to VERIFY_POLICY bits and
 * reports the summed verify times. It then marks the package as the core, using the class loader
 * that loaded UCMPackage, not dynamic and not on the sd card.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;

/**
 * 厚sdk启动。
 */
public final class ThickSetupTask extends SetupTask{
    @Override
    public final void run(){

        setOption("dexFilePath", (Object) null);

        Context context = (Context) options.get("CONTEXT");
        List<UCMPackage> ucmPackageList = UCMPackage.getPackages(context, options);
        // Zero packages and several packages both throw SetupException 3015.
        if (ucmPackageList.size() != 1){
            throw new SetupException(3015, "1 UCMPackage expected for thick mode.");
        }

        Integer am_vrfplc = (Integer) options.get("VERIFY_POLICY");
        UCMPackage ucmPackage = ucmPackageList.get(0);
        corePackage = ucmPackage;
        long totalVerifyTime = 0;
        long totalVerifyCpu = 0;

        // Example: a policy of 0x28 runs both checks and 0x08 runs only the dex check. A null
        // policy runs neither, so zero times are reported.
        if (am_vrfplc != null && (am_vrfplc & 0x08) != 0){

            com.uc.webview.export.timing.CostTimer cost = new com.uc.webview.export.timing.CostTimer();
            verifyDex(ucmPackage, context, UCMPackage.class.getClassLoader(), am_vrfplc);
            totalVerifyCpu += cost.getCpuTime();//验证时间：cpu
            totalVerifyTime += cost.getElapsedTime();//验证时间：cpu+wait

        }

        // so 二次验证
       if (am_vrfplc != null && (am_vrfplc & 0x20) != 0){

           com.uc.webview.export.timing.CostTimer cost = new com.uc.webview.export.timing.CostTimer();
           verifySo(ucmPackage, context, UCMPackage.class.getClassLoader(), am_vrfplc);
           totalVerifyCpu += cost.getCpuTime();//验证时间：cpu
           totalVerifyTime += cost.getElapsedTime();//验证时间：cpu+wait
       }
        reportVerify("sdk_vrf", false, am_vrfplc,
                "thick",
                totalVerifyTime, totalVerifyCpu);


        coreClassLoader = UCMPackage.class.getClassLoader();
        isDynamicCore = false;


        isSdCore = false;

        reportStat(new Pair<String, HashMap<String, String>>("sdk_stp_s", null));
    }
}
