// Stand-in for WindVane's UC web view (android.taobao.windvane.extra.uc.WVUCWebView), which is not
// served: it passes the platform web view's page events on to the WindVane clients i and h.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.uc.webview.export.WebView;

public class WVUCWebView extends WebView {

    public WVUCWebView(Context context) {
        super(context);
    }

    /** Steps back in the page history. */
    public void back() {
        goBack();
    }

    public void setWebViewClient(final i client) {
        core.setWebViewClient(client == null ? null : new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.a(WVUCWebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.a(WVUCWebView.this, url);
            }

            // The platform calls this for errors of the main page (also from the newer
            // request/error variant), not for failed sub-resources.
            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.a(WVUCWebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(final h client) {
        core.setWebChromeClient(client == null ? null : new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.a(WVUCWebView.this, title);
            }
        });
    }
}
