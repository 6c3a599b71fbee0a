/*
 * Drives ResponseDataConverterFactory through a Retrofit instance to check how it unwraps an
 * envelope of status, msg/message and data into LoginAuth.DataBean. A result is returned for
 * status 0 with data given as an object or as a JSON string, under any of the accepted success
 * flags. Anything else throws ApiException: a bad outer status or missing data carries the outer
 * status and message, and a refused payload carries its own message and its raw JSON text.
 */
package com.obradex.caac.fatc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obradex.caac.fatc.model.LoginAuth;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class ResponseDataConverterFactoryTest {

    /**
     * The factory is added before Gson, and Retrofit asks factories in order, so it gets the first
     * chance at DataBean; the base URL is never contacted because the converter is called
     * directly.
     */
    private final Converter<ResponseBody, LoginAuth.DataBean> converter = new Retrofit.Builder()
            .baseUrl("http://127.0.0.1/")
            .addConverterFactory(ResponseDataConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .responseBodyConverter(LoginAuth.DataBean.class, new Annotation[0]);

    /**
     * Wraps the text in a ResponseBody typed application/json, as a real response would arrive.
     */
    private LoginAuth.DataBean convert(String json) throws Exception {
        return converter.convert(ResponseBody.create(MediaType.get("application/json"), json));
    }

    /**
     * Returns the ApiException the converter throws; any other exception escapes to the test, and
     * a successful conversion fails it. The final return only satisfies the compiler, since fail
     * always throws.
     */
    private ApiException refused(String json) throws Exception {
        try {
            convert(json);
        } catch (ApiException e) {
            return e;
        }
        fail("accepted " + json);
        return null;
    }

    @Test
    public void payloadAsObjectOrAsJsonStringIsUnwrapped() throws Exception {
        String payload = "{\"success\":true,\"crewBasicInfo\":{\"userName\":\"crew01\",\"crewCode\":\"C001\"}}";
        assertEquals("crew01", convert("{\"status\":0,\"data\":" + payload + "}").getCrewBasicInfo().getUserName());
        // Escapes every quote and wraps the payload in quotes, so data arrives as a JSON string
        // that has to be parsed a second time.
        String quoted = "\"" + payload.replace("\"", "\\\"") + "\"";
        assertEquals("C001", convert("{\"status\":0,\"data\":" + quoted + "}").getCrewBasicInfo().getCrewCode());
        // the other success flags: isSuccess as text, success as text, state
        assertEquals("x", convert("{\"status\":0,\"data\":{\"isSuccess\":\"true\",\"crewBasicInfo\":{\"userName\":\"x\"}}}").getCrewBasicInfo().getUserName());
        assertEquals("y", convert("{\"status\":0,\"data\":{\"success\":\"true\",\"crewBasicInfo\":{\"userName\":\"y\"}}}").getCrewBasicInfo().getUserName());
        assertEquals("z", convert("{\"status\":0,\"data\":{\"state\":true,\"crewBasicInfo\":{\"userName\":\"z\"}}}").getCrewBasicInfo().getUserName());
    }

    @Test
    public void badStatusOrMissingDataCarriesTheOuterStatusAndMessage() throws Exception {
        // msg is empty, so the expected text comes from message; status 3 alone causes the refusal
        // even though the payload reports success, and that status is carried on the exception.
        ApiException e = refused("{\"status\":3,\"msg\":\"\",\"message\":\"gateway down\",\"data\":{\"success\":true}}");
        assertEquals("gateway down", e.getMessage());
        assertEquals(3, e.getStatus());
        // Status 0 without a data field is refused as well, and its msg becomes the message.
        assertEquals("no data", refused("{\"status\":0,\"msg\":\"no data\"}").getMessage());
    }

    @Test
    public void refusedPayloadCarriesItsMessageAndText() throws Exception {
        String payload = "{\"success\":false,\"code\":\"1\",\"msg\":\"wrong password\"}";
        // getData is expected to hold the payload's JSON text exactly as sent, not the whole
        // envelope.
        ApiException e = refused("{\"status\":0,\"data\":" + payload + "}");
        assertEquals("wrong password", e.getMessage());
        assertEquals(payload, e.getData());
        // When the payload has no msg, its message field is used instead.
        assertEquals("fallback", refused("{\"status\":0,\"data\":{\"success\":false,\"message\":\"fallback\"}}").getMessage());
    }
}
