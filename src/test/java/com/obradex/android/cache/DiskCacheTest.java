/*
 * Tests DiskCache, a singleton that writes strings to files under the app's external cache
 * directory, optionally with a lifetime. Each call is made on a single-thread worker through
 * offMain, because the cache gives false or null when called on the main thread. The cache
 * directory and its entries are shared by every test through the singleton, so keys are chosen per
 * test.
 */
package com.obradex.android.cache;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DiskCache cache = DiskCache.getInstance();

    /** The cache refuses the main thread (the test thread), so the calls run on a worker. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get blocks until the worker returns. An exception in the call surfaces here wrapped
            // in ExecutionException and fails the test.
            return worker.submit(call).get();
        } finally {
            // In finally, so the worker thread ends even when the call fails.
            worker.shutdown();
        }
    }

    @Test
    public void stringsAreStoredUntilTheyExpire() throws Exception {
        assertTrue(offMain(() -> cache.writeString(context, "crew/01", "证书 ok")));
        // The last argument sets a lifetime. This entry is gone after a 1.1 s sleep while the one
        // without a lifetime stays, which fits a lifetime of 1 counted in seconds.
        assertTrue(offMain(() -> cache.writeString(context, "short", "v", 1)));
        assertEquals("证书 ok", offMain(() -> cache.readString(context, "crew/01")));
        assertEquals("v", offMain(() -> cache.readString(context, "short")));
        // Entries live in an ObradexDiskCache folder inside the external cache directory, which
        // holds a journal file.
        File dir = new File(context.getExternalCacheDir(), "ObradexDiskCache");
        assertTrue(new File(dir, "journal").exists());

        Thread.sleep(1100);
        assertNull(offMain(() -> cache.readString(context, "short")));
        assertEquals("证书 ok", offMain(() -> cache.readString(context, "crew/01")));
    }

    @Test
    public void readsCloseTheCacheTheyOpen() throws Exception {
        assertTrue(offMain(() -> cache.writeString(context, "kept", "v")));
        // Counts the process's open file descriptors. Twenty reads, hits and misses alike, must
        // leave fewer than 5 extra open, so each read releases what it opens.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) {
            assertEquals("v", offMain(() -> cache.readString(context, "kept")));
            assertNull(offMain(() -> cache.readString(context, "absent")));
        }
        assertTrue(new File("/proc/self/fd").list().length - before < 5);
    }

    @Test
    public void missingKeysMainThreadAndNoContextGiveNothing() throws Exception {
        assertNull(offMain(() -> cache.readString(context, "never written")));
        // Without a context the write gives false rather than throwing.
        assertFalse(offMain(() -> cache.writeString(null, "k", "v")));
        // Called on the test thread, which is the main thread, so the write refuses and the read
        // gives null, whatever is stored.
        assertFalse(cache.writeString(context, "k", "v"));
        assertNull(cache.readString(context, "crew/01"));
    }
}
