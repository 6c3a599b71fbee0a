package com.obradex.android.fusion.container;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.obradex.android.container.core.ContainerHandler;
import com.obradex.android.container.web.WebContainer;
import com.obradex.android.container.weex.WeexContainer;
import com.obradex.android.toolkit.utility.StringUtil;

import java.util.Set;

public class ContainerHelper {
    public static final String TAG = "ContainerHelper";

    public static final String WEEX_URL_PARAM = "_wx_tpl";

    /**
     * Weex is checked first, so a URL that matches both rules gets a Weex container. Returns null
     * for null or empty input, or for a URL that is neither Weex nor web.
     */
    public static ContainerHandler createContainer(FragmentActivity activity, String url, View containerView) {
        ContainerHandler container = null;
        if (isWeex(url)) {
            // When _wx_tpl is present, the container loads its value rather than the outer URL.
            String uri = getWeexUri(url);
            container = new WeexContainer
                    .Builder(activity)
                    .setBundleUrl(uri)
                    .setContainerView(containerView)
                    .build();
        } else if (isWeb(url)) {
            container = new WebContainer
                    .Builder(activity)
                    .withUrl(url)
                    .withView(containerView)
                    .build();
        }

        return container;
    }

    /**
     * check url is a weex address.
     *
     * @param url
     *      a weex address has the {@code _wx_tpl} parameter, or its path ends with {@code .js} or {@code .wx}.
     *
     * <br/><br/>
     *     weex地址 参数中包含 _wx_tpl 的地址都算是weex地址
     * @return
     *      return {@code true} if url is a weex address,otherwise return {@code false} .
     */
    public static boolean isWeex(String url) {
        boolean result = false;

        if (!StringUtil.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            // An opaque link such as mailto: or tel: has no query to read.
            String paraTpl = uri.isHierarchical() ? uri.getQueryParameter(WEEX_URL_PARAM) : null;
            String uriPath = StringUtil.nvl(uri.getPath()); // 获取去掉参数以及协议后的地址

            if (StringUtil.isNotEmpty(paraTpl) || uriPath.endsWith(".js") || uriPath.endsWith(".wx")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * check url is a web html address.
     * 不是合法的weex地址  && (以http:// 或者 https:// 开头 || 路径以.html 或者 htm结尾)的地址为web网页地址
     * @param url
     *      a html web address start with {@code http://} or {@code https://} ,or its path ends with {@code .html} or {@code htm}.
     * @return
     *      return {@code true} if url is a web address,otherwise return {@code false} .
     */
    public static boolean isWeb(String url) {
        boolean result = false;
        // Weex takes precedence, so an http URL carrying _wx_tpl or ending in .js is not web.
        if (!isWeex(url)){

            if (!StringUtil.isEmpty(url)) {
                Uri uri = Uri.parse(url);

                String path = StringUtil.nvl(uri.getPath());

                if (url.startsWith("http://") || url.startsWith("https://") ||
                        path.endsWith(".html") || path.endsWith("htm")) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static String getWeexUri(String uri) {
        String weexUri = uri;
        if (!TextUtils.isEmpty(uri)) {
            Uri tmpUri = Uri.parse(uri);
            String tplName = tmpUri.getQueryParameter(WEEX_URL_PARAM);
            if (!TextUtils.isEmpty(tplName)) {
                Uri.Builder builder = Uri.parse(tplName).buildUpon();

                Set<String> paramNames = tmpUri.getQueryParameterNames();
                if (paramNames != null && paramNames.size() > 0) {
                    for (String param:paramNames) {
                        if (!WEEX_URL_PARAM.equals(param)) {
                            // Only the first value of a repeated parameter is copied, because
                            // getQueryParameter returns the first.
                            builder.appendQueryParameter(param, tmpUri.getQueryParameter(param));
                        }
                    }
                }
                weexUri = builder.toString();
            }
        }
        return weexUri;
    }
}
