/*
 * Checks that Storage.destroy closes the Room database behind the DataStorage it hands out. The
 * store is opened and used on a worker thread, and its private database field is read by
 * reflection and returned. On the test thread the database is checked open before destroy and
 * closed after it.
 */
package com.obradex.android.storage;

import com.obradex.android.storage.db.StorageDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void destroyClosesTheOpenDatabase() throws Exception {
        // Room refuses the main thread (the test thread), so the store is used on a worker.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            StorageDatabase database = worker.submit(() -> {
                DataStorage storage = Storage.getInstance().dataStorage(RuntimeEnvironment.getApplication());
                storage.saveGlobal("k", "v");
                assertEquals("v", storage.queryGlobal("k").getValue());
                // The database is private to DataStorage, so reflection is the only way this test
                // can see whether it is open.
                Field field = DataStorage.class.getDeclaredField("mStorageDatabase");
                field.setAccessible(true);
                return (StorageDatabase) field.get(storage);
            }).get();
            assertTrue(database.isOpen());

            // destroy runs on the test thread while the database was opened on the worker, so
            // closing does not depend on the opening thread.
            Storage.getInstance().destroy();
            assertFalse(database.isOpen());
        } finally {
            // Shutting the executor down in finally stops the worker thread even when an assertion
            // fails.
            worker.shutdown();
        }
    }
}
