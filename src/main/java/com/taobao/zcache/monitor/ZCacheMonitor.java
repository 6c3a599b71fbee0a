/*
 * Static holder for the process-wide monitors. init builds the config and general monitors once,
 * using double-checked locking on the volatile zCacheMonitor. The performance monitor is supplied
 * separately by registerPerformanceMonitor.
 */
package com.taobao.zcache.monitor;

public class ZCacheMonitor {
    private static volatile ZCacheMonitorInterface zCacheMonitor;
    private static ZCachePerformanceMonitorInterface performanceMonitor;
    private static ZCacheConfigMonitorInterface configMonitor;

    public static void init() {
        if (zCacheMonitor == null) {
            synchronized (ZCacheMonitor.class) {
                if (zCacheMonitor == null) {
                    configMonitor = new ZCacheConfigMonitorImpl();
                    zCacheMonitor = new ZCacheMonitorImpl();
                }
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static ZCacheMonitorInterface getZCacheMonitor() {
        return zCacheMonitor;
    }

    public static void registerPerformanceMonitor(ZCachePerformanceMonitorInterface perfMonitor) {
        // Replaces any earlier registration; passing null clears it.
        performanceMonitor = perfMonitor;
    }

    public static ZCacheConfigMonitorInterface getConfigMonitor() {
        return configMonitor;
    }

    public static ZCachePerformanceMonitorInterface getPerformanceMonitor() {
        return performanceMonitor;
    }
}
