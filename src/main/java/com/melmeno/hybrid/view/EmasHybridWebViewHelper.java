/*
 * Creates a WindVane web view fragment for a URL starting with http and adds it to a container in
 * the given activity, as either a system or a UC fragment. Both public entry points go through one
 * private method. It checks the input, may rewrite the URL through DynamicSdk, copies the query
 * pairs into the fragment arguments and commits the fragment at once. The helper is a lazily
 * created singleton with no state of its own.
 */
package com.melmeno.hybrid.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.webview.h;
import android.taobao.windvane.webview.i;
import android.text.TextUtils;

import com.alibaba.dynamic.DynamicSdk;
import com.melmeno.hybrid.EmasHybrid;

public class EmasHybridWebViewHelper {

    /**
     * The holder class is loaded only on the first call, so the single instance is created lazily,
     * and class initialization makes sure it is created once.
     */
    public static EmasHybridWebViewHelper getInstance() {
        return EmasHybridWebViewHelperHolder.instance;
    }

    private static class EmasHybridWebViewHelperHolder {
        private static EmasHybridWebViewHelper instance = new EmasHybridWebViewHelper();
    }

    private EmasHybridWebViewHelper() {
    }

    public Fragment installWebView(AppCompatActivity activity, Uri url, @IdRes int containerViewId, i listener, h callback) {
        return getFragment(activity, url, containerViewId, false, listener, callback, null, null);
    }

    public Fragment installUCWebView(AppCompatActivity activity, Uri url, @IdRes int containerViewId,
                                     android.taobao.windvane.extra.uc.i listener,
                                     android.taobao.windvane.extra.uc.h callback) {
        return getFragment(activity, url, containerViewId, true, null, null, listener, callback);
    }

    /**
     * Logs and returns null when the activity or the URL is null, or when the URL text does not
     * start with http; otherwise the returned fragment is already added.
     */
    @Nullable
    private Fragment getFragment(AppCompatActivity activity, Uri url, @IdRes int containerViewId, boolean useUc,
                                 i listener, h callback,
                                 android.taobao.windvane.extra.uc.i ucListener,
                                 android.taobao.windvane.extra.uc.h ucCallback) {
        if (activity == null) {
            EmasHybrid.getInstance().logE("invalid fragment activity");
            return null;
        }

        if (url == null) {
            EmasHybrid.getInstance().logE("error uri!");
            return null;
        }

        String urlString = url.toString();
        if (!urlString.startsWith("http")) {
            EmasHybrid.getInstance().logE("url invalid");
            return null;
        }

        if (EmasHybrid.getInstance().checkDynamicAvailable()) {
            Uri originUri = Uri.parse(urlString)
                    .buildUpon().clearQuery().fragment(null).build();
            String originUrlString = originUri.toString();
            String dynamicUrlString = DynamicSdk.getInstance()
                    .redirectUrl(originUrlString);
            // Only on a real redirect: the base is swapped inside the full string, so the original
            // query and fragment survive, and the old-to-new URL pair is recorded under the new
            // URL.
            if (!dynamicUrlString.equals(originUrlString)) {
                urlString = urlString.replace(originUrlString, dynamicUrlString);
                EmasHybrid.getInstance().setDynamicUrlInfoByUrl(
                        urlString,
                        new EmasHybrid.DynamicUrlInfo(url.toString(), urlString));
            }
        }

        Fragment fragment;
        if (useUc) {
            fragment = new WVUCWebViewFragment(activity);
        } else {
            fragment = new WVWebViewFragment(activity);
        }

        // Arguments come from the original URL's still-encoded query. A pair is kept only if
        // splitting on = gives exactly two parts, so a=1&b&c=x=y stores only a=1, and a later
        // duplicate key overwrites an earlier one.
        String query = url.getEncodedQuery();
        Bundle arguments = new Bundle();
        if (!TextUtils.isEmpty(query)) {
            String[] parts = query.split("&");
            for (String part : parts) {
                String[] keyAndValue = part.split("=");
                if (keyAndValue.length == 2) {
                    arguments.putString(keyAndValue[0], keyAndValue[1]);
                }
            }
        }
        // Written after the query pairs, so it replaces any pair with the same key; it holds the
        // possibly redirected URL.
        arguments.putString(WVWebViewFragment.a, urlString);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        fragment.setArguments(arguments);
        if (useUc) {
            ((WVUCWebViewFragment)fragment).a(ucListener);
            ((WVUCWebViewFragment)fragment).a(ucCallback);
        } else {
            ((WVWebViewFragment)fragment).a(listener);
            ((WVWebViewFragment)fragment).a(callback);
        }

        transaction.add(containerViewId, fragment);
        transaction.commit();
        // Runs the commit now rather than later, so the fragment is already added when the caller
        // receives it.
        fm.executePendingTransactions();
        return fragment;
    }
}
