// Stand-in for WindVane's chrome client of the UC web view (android.taobao.windvane.extra.uc.h, the
// name the callers use), which is not served. WVUCWebView calls it; the method here does nothing and
// is overridden by the callers.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebView;

public class h {

    protected final Context context;

    public h(Context context) {
        this.context = context;
    }

    /** The page's title arrived. */
    public void a(WebView view, String title) {
    }
}
