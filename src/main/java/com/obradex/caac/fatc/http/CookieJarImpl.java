/*
 * Lets OkHttp keep its cookies in the Android WebView CookieManager, so HTTP calls and web views
 * share one cookie store. saveFromResponse turns each response cookie into an attribute string
 * with a capped expiry, stores it under the request URL, and flushes to disk on Lollipop and
 * later. loadForRequest reads back the name=value list the manager holds for a URL and rebuilds
 * Cookie objects through parseCookies. Only name and value come back, and the request host becomes
 * each rebuilt cookie's domain.
 */
package com.obradex.caac.fatc.http;

import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import com.obradex.android.toolkit.utility.DateUtil;
import com.obradex.android.toolkit.utility.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Cookie持久化:
 *
 */
public class CookieJarImpl implements CookieJar {

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Null or empty lists return before any write or flush.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        String urlString = url.toString();

        // Set maximum life to 1000 years
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 1000);
        final long YEAR_2K = calendar.getTimeInMillis();

        for (Cookie cookie : cookies) {
            // Clamps the expiry so it never lies past now plus 1000 years; an expiry one hour from
            // now stays as it is. The date is then formatted with Locale.US, so month names are
            // English whatever the device language.
            final long expiresMillis = Math.min(cookie.expiresAt(), YEAR_2K);

            // Build cookie string
            StringBuilder cookieString = new StringBuilder();

            // Add cookie NAME and VALUE
            cookieString.append(cookie.name())
                    .append("=")
                    .append(cookie.value());
            cookieString.append("; ");

            // Add cookie DOMAIN
            cookieString.append("Domain=")
                    .append(cookie.domain());
            cookieString.append("; ");

            // Add cookie PATH
            cookieString.append("Path=")
                    .append(cookie.path());
            cookieString.append("; ");

            // Add cookie EXPIRATION
            cookieString.append("Expires=")
                    .append(DateUtil.format(new Date(expiresMillis), "dd MMM yyyy HH:mm:ss 'GMT'", Locale.US));
            cookieString.append("; ");

            //  Add cookie HTTPONLY
            cookieString.append("HttpOnly=")
                    .append(cookie.httpOnly());
            cookieString.append("; ");

            // Add cookie HostOnly
            cookieString.append("HostOnly=")
                    .append(cookie.hostOnly());

            // Save cookie
            CookieManager.getInstance().setCookie(urlString, cookieString.toString());
        }

        // Write new cookies to persistent storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // flush exists only from API 21; on older devices the manager persists cookies on its
            // own schedule.
            CookieManager.getInstance().flush();
        }

    }


    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String urlString = url.toString();
        Uri uri = Uri.parse(urlString);

        // Get cookies for specified URL
        String cookieString = CookieManager.getInstance().getCookie(urlString);

        // When the manager holds no cookies for the URL, the result is an empty list and no
        // parsing takes place.
        if (StringUtil.isEmpty(cookieString)) {
            return Collections.emptyList();
        } else {
            return parseCookies(uri.getHost(), cookieString);
        }
    }

    /**
     * Only name, value and host domain are rebuilt. Each part is split at its first '=', so a
     * value may hold '=' itself ("t=ab==" keeps "ab=="); a part without '=' is dropped.
     */
    private static List<Cookie> parseCookies(String domain, String cookieString) {
        List<Cookie> cookies = new ArrayList<>();
        String[] cookiesStrings = cookieString.split(";");

        for (String cookie : cookiesStrings) {
            String[] cookieParts = cookie.split("=", 2);

            if (cookieParts.length == 2) {
                String cookieKey = cookieParts[0].trim();
                String cookieValue = cookieParts[1].trim();

                Cookie.Builder builder = new Cookie.Builder();
                builder.name(cookieKey);
                builder.value(cookieValue);
                builder.domain(domain);
                cookies.add(builder.build());
            }
        }

        return cookies;
    }
}
