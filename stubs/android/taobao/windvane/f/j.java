// Stand-in for WindVane's JS-bridge callback context (android.taobao.windvane.f.j, the name the
// callers use), which is not served. The built code names it only as a parameter type of
// com.melmeno.hybrid.api.storage.IStorageAdapter; no member of it is called there.
package android.taobao.windvane.f;

public class j {
}
