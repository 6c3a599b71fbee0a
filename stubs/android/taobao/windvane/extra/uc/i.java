// Stand-in for WindVane's page-event client of the UC web view (android.taobao.windvane.extra.uc.i,
// the name the callers use), which is not served. WVUCWebView calls it; the methods here do nothing
// and are overridden by the callers.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;

import com.uc.webview.export.WebView;

public class i {

    protected final Context context;

    public i(Context context) {
        this.context = context;
    }

    /** A page started loading. */
    public void a(WebView view, String url, Bitmap favicon) {
    }

    /** A page finished loading (also after an error). */
    public void a(WebView view, String url) {
    }

    /** The page could not be loaded. */
    public void a(WebView view, int errorCode, String description, String failingUrl) {
    }
}
