// Stand-in for WindVane's web performance-monitor interface (android.taobao.windvane.h.o, the name
// the callers use), which is not served. EmasHybridMonitor hands an implementation to h.l.
package android.taobao.windvane.h;

public interface o {
}
