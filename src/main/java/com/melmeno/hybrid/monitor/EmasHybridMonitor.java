/*
 * Offers one static entry point that hands the given o instance, unchanged, to l.a.
 */
package com.melmeno.hybrid.monitor;

import android.taobao.windvane.h.l;
import android.taobao.windvane.h.o;

public class EmasHybridMonitor {
    public static void registerPerformanceMonitor(o monitor) {
        l.a(monitor);
    }
}
