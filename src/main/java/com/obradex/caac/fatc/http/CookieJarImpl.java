package com.obradex.caac.fatc.http;

import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;

import c.o;
import c.p;
import c.z;

import com.obradex.android.utility.a_2;
import com.obradex.android.utility.b_2;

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
public class CookieJarImpl implements p {

    @Override
    public void saveFromResponse(z url, List<o> cookies) {
        // A null or empty list returns at once and skips the flush.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        String urlString = url.toString();

        // Set maximum life to 1000 years
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 1000);
        // Expiry is capped at now plus 1000 years.
        final long YEAR_2K = calendar.getTimeInMillis();

        for (o cookie : cookies) {
            final long expiresMillis = Math.min(cookie.c(), YEAR_2K);

            // Build cookie string
            StringBuilder cookieString = new StringBuilder();

            // Add cookie NAME and VALUE
            cookieString.append(cookie.a())
                    .append("=")
                    .append(cookie.b());
            cookieString.append("; ");

            // Add cookie DOMAIN
            cookieString.append("Domain=")
                    .append(cookie.e());
            cookieString.append("; ");

            // Add cookie PATH
            cookieString.append("Path=")
                    .append(cookie.f());
            cookieString.append("; ");

            // Add cookie EXPIRATION
            cookieString.append("Expires=")
                    .append(a_2.a(new Date(expiresMillis), "dd MMM yyyy HH:mm:ss 'GMT'", Locale.US));
            cookieString.append("; ");

            //  Add cookie HTTPONLY
            cookieString.append("HttpOnly=")
                    .append(cookie.g());
            cookieString.append("; ");

            // Add cookie HostOnly
            cookieString.append("HostOnly=")
                    .append(cookie.d());

            // Save cookie
            CookieManager.getInstance().setCookie(urlString, cookieString.toString());
        }

        // Write new cookies to persistent storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Persists cookies on API 21 and later. Older versions skip the explicit flush.
            CookieManager.getInstance().flush();
        }

    }


    @Override
    public List<o> loadForRequest(z url) {
        String urlString = url.toString();
        Uri uri = Uri.parse(urlString);

        // Get cookies for specified URL
        String cookieString = CookieManager.getInstance().getCookie(urlString);

        if (b_2.b(cookieString)) {
            return Collections.emptyList();
        } else {
            return parseCookies(uri.getHost(), cookieString);
        }
    }

    /**
     * Only name, value and host domain are rebuilt. A part that does not split into exactly two
     * pieces is dropped: "t=ab==" gives three pieces, and "t=" gives one, since split drops
     * trailing empties.
     */
    private static List<o> parseCookies(String domain, String cookieString) {
        List<o> cookies = new ArrayList<>();
        String[] cookiesStrings = cookieString.split(";");

        for (String cookie : cookiesStrings) {
            String[] cookieParts = cookie.split("=");

            if (cookieParts.length == 2) {
                String cookieKey = b_2.a(cookieParts[0]);
                String cookieValue = b_2.a(cookieParts[1]);

                o.a_2 builder = new o.a_2();
                builder.a(cookieKey);
                builder.b(cookieValue);
                builder.c(domain);
                cookies.add(builder.a());
            }
        }

        return cookies;
    }
}
