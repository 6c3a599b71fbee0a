/*
 * Tests EmasClient's registry of clients keyed by instance name, kept in the static map
 * mEmasClients. init either builds a client from the given EmasOptions or returns the one already
 * held under that name. A new client loads each class listed in AutoStartSdks and calls its static
 * getInstance with the client's name. Because the map and StartedSdk.started are static, setUp
 * empties both before every test so clients from earlier tests cannot be returned.
 * EmasOptions.fromJson is tested separately for the nested private_cloud_config layout and for its
 * null result on bad input.
 */
package com.melmeno.lib.common;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * EmasClient: the default client from assets/aliyun-emas-services.json, named clients with the
 * SDKs they start, and EmasOptions.fromJson.
 */
@RunWith(RobolectricTestRunner.class)
public class EmasClientTest {

    /** An SDK named in AutoStartSdks: EmasClient calls its getInstance(String) by reflection. */
    public static class StartedSdk {
        /**
         * Static so that the reflective call, which has no StartedSdk object, can record into it.
         * setUp clears it so each test sees only its own starts.
         */
        static final List<String> started = new ArrayList<>();

        /**
         * Returns a fresh object on every call. Only the recorded names are checked, never the
         * returned object.
         */
        public static StartedSdk getInstance(String instanceName) {
            started.add(instanceName);
            return new StartedSdk();
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without this, a client cached by an earlier test under the same name would be returned
        // and the assertions would test that client instead.
        EmasClient.mEmasClients.clear();
        StartedSdk.started.clear();
    }

    @Test
    public void initReadsTheAssetOnce() {
        // With no options, init reads the bundled asset and registers the result under
        // DEFAULT_INSTANCE_NAME.
        EmasClient client = EmasClient.init(context);
        assertEquals(EmasClient.DEFAULT_INSTANCE_NAME, client.getInstanceName());
        assertSame(context, client.getApplicationContext());
        EmasOptions options = client.getOptions();
        assertEquals("", options.Appkey);
        assertFalse(options.UseHttp);
        assertEquals(0, options.AutoStartSdks.size());
        // A second init under the default name returns the cached client rather than reading the
        // asset again. getInstance() with no name finds the same entry.
        assertSame(client, EmasClient.init(context));
        assertSame(client, EmasClient.getInstance());
    }

    @Test
    public void namedClientsStartTheirSdksAndTheFirstInitWins() {
        // The first class name cannot be loaded. The expected started list below shows that it is
        // skipped without failing init, and the next entry is still started.
        EmasOptions options = new EmasOptions.Builder().setAppkey("k1")
                .setAutoStartSdks(Arrays.asList("no.such.Sdk", StartedSdk.class.getName())).build();
        EmasClient client = EmasClient.init(context, options, "second");
        // The SDK receives the client's instance name, "second", not the app key.
        assertEquals(Arrays.asList("second"), StartedSdk.started);

        // The name is already registered, so this init is ignored: the options carrying k2 never
        // replace the k1 options, as the next assertion shows.
        EmasClient again = EmasClient.init(context, new EmasOptions.Builder().setAppkey("k2").build(), "second");
        assertSame(client, again);
        assertEquals("k1", EmasClient.getInstance("second").getOptions().Appkey);
        // Only "second" exists, so the lookup of the default name finds nothing and throws
        // IllegalStateException.
        try {
            EmasClient.getInstance();
            fail("the default client was never created");
        } catch (IllegalStateException expected) {
        }
        try {
            // Null options are rejected with IllegalArgumentException even for an unused name.
            EmasClient.init(context, null, "third");
            fail("options are required");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void fromJsonReadsThePrivateCloudConfig() {
        // fromJson reads only the object under private_cloud_config. Nested objects become ACCS,
        // MTOP, HA, Network and ZCache options, and string maps such as ServiceIdMap and
        // IPStrategy become Java maps.
        EmasOptions options = EmasOptions.fromJson("{\"private_cloud_config\":{\"Appkey\":\"100\","
                + "\"AppSecret\":\"s\",\"ChannelId\":\"c\",\"UseHttp\":true,\"AutoStartSdks\":[\"a.B\"],"
                + "\"ACCS\":{\"Domain\":\"accs.local\",\"ServiceIdMap\":{\"x\":\"y\"},\"PubKey\":2},"
                + "\"MTOP\":{\"Domain\":\"mtop.local\",\"GlobalSpdySwitch\":true},"
                + "\"HA\":{\"UniversalHost\":\"ha.local\"},\"Network\":{\"IPStrategy\":{\"h\":\"127.0.0.1\"}},"
                + "\"ZCache\":{\"URL\":\"zcache.local\"}}}");
        assertNotNull(options);
        assertEquals("100", options.Appkey);
        assertEquals(Arrays.asList("a.B"), options.AutoStartSdks);
        assertEquals("y", options.ACCS.ServiceIdMap.get("x"));
        // The JSON number 2 is read into an int field.
        assertEquals(2, options.ACCS.PubKey);
        // Compared against a builder-made MtopOptions, so this relies on MtopOptions.equals
        // covering Domain and GlobalSpdySwitch.
        assertEquals(new MtopOptions.Builder().setDomain("mtop.local").setGlobalSpdySwitch(true).build(), options.MTOP);
        assertEquals("ha.local", options.HA.UniversalHost);
        assertEquals("127.0.0.1", options.Network.IPStrategy.get("h"));
        assertEquals("zcache.local", options.ZCache.URL);
        // Builder(options) copies every field, so building from it gives an object equal to the
        // source.
        assertEquals(options, new EmasOptions.Builder(options).build());

        // A document without private_cloud_config and text that is not JSON both give null rather
        // than an exception.
        assertNull(EmasOptions.fromJson("{\"other\":{}}"));
        assertNull(EmasOptions.fromJson("{not json"));
    }
}
