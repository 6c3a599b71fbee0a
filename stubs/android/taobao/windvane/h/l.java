// Stand-in for WindVane's monitor registry (android.taobao.windvane.h.l, the name the callers use),
// which is not served. a(o) registers the web performance monitor; no web view here reports to it.
package android.taobao.windvane.h;

public class l {

    private static o sPerformanceMonitor;

    public static void a(o monitor) {
        sPerformanceMonitor = monitor;
    }
}
