/*
 * Checks that CookieJarImpl returns a stored cookie for the same URL with its name and value
 * unchanged, including a value that ends in '=' padding.
 */
package com.obradex.caac.fatc.http;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieJarImplTest {

    @Test
    public void aCookieValueEndingInEqualsSignsIsSentBack() {
        HttpUrl url = HttpUrl.get("http://127.0.0.1:8089/trainCertificate/loginAuth");
        CookieJarImpl jar = new CookieJarImpl();
        // Cookie.parse splits attributes at ';', so the value keeps both trailing '=' signs; the
        // asserts below fail if the jar loses or splits them.
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "sid=YWJjZA==; Path=/")));
        List<Cookie> sent = jar.loadForRequest(url);
        assertEquals(1, sent.size());
        assertEquals("sid", sent.get(0).name());
        assertEquals("YWJjZA==", sent.get(0).value());
    }
}
