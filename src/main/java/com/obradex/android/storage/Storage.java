/*
 * Process-wide singleton that lazily builds one Room database file and hands out DataStorage
 * objects sharing its lock and database. dataStorage checks the initialized flag without locking,
 * and initialize repeats the check under the lock before opening. The open counter means the
 * database is built only on the move from 0 to 1 and closed only on the fall to 0. destroy closes
 * and resets both flags, so the next dataStorage call builds a new database.
 */
package com.obradex.android.storage;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.util.Log;

import com.obradex.android.storage.db.StorageDatabase;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Storage {
    private final String TAG = "Storage";

    /**
     * Zero-length array used purely as a monitor; the same instance goes to every DataStorage, so
     * their writes serialize with initialization and teardown.
     */
    private byte[] mLock = new byte[0];

    private Context mContext;
    private StorageDatabase mStorageDatabase;

    private volatile AtomicInteger mOpenCounter = new AtomicInteger(0);
    private volatile AtomicBoolean mInitialized = new AtomicBoolean(false);

    private Storage() {
    }

    public static Storage getInstance() {
        return SingletonHolder.sInstance;
    }

    public DataStorage dataStorage(Context context) {
        // Unlocked fast path; initialize re-checks under the lock, so concurrent first calls open
        // the database once.
        if (!mInitialized.get()) {
            initialize(context);
        }
        return new DataStorage(mLock, mStorageDatabase);
    }

    public DataStorage dataStorage(Context context, String namespace) {
        if (!mInitialized.get()) {
            initialize(context);
        }
        return new DataStorage(namespace, mLock, mStorageDatabase);
    }

    /**
     * The counter is reset to 0 first, so openDatabase always raises it to 1 and builds a fresh
     * database instance. A caller that waited for the lock while another initialized returns at once.
     */
    private void initialize(Context context) {
        synchronized (mLock) {
            try {
                if (mInitialized.get()) {
                    return;
                }
                // The application context is kept instead of the caller's, so a short-lived
                // context is not held by the singleton.
                mContext = context.getApplicationContext();

                mOpenCounter.set(0);
                mInitialized.set(false);

                openDatabase();

                mInitialized.set(true);
            } catch(Exception e) {
                Log.e(TAG, "initialize failed", e);
            } finally {
                mLock.notifyAll();
            }
        }
    }

    public void destroy() {
        synchronized (mLock) {
            try {
                mContext = null;

                // Closed before the counter is reset, so that it falls from 1 to 0 and closes.
                closeDatabase();

                mOpenCounter.set(0);
                mInitialized.set(false);
            } catch(Exception e) {
                Log.e(TAG, "destroy failed", e);
            } finally {
                mLock.notifyAll();
            }
        }
    }

    private void openDatabase() {
        synchronized (mLock) {
            try {
                // Builds the database only when this call raises the count to 1.
                if (mOpenCounter.incrementAndGet() == 1) {
                    mStorageDatabase = Room.databaseBuilder(mContext,
                            StorageDatabase.class, "_DataStorage.db")
                            .build();
                }
            } catch (Exception e) {
                Log.e(TAG, "Open database failed", e);
            } finally {
                mLock.notifyAll();
            }
        }
    }

    private void closeDatabase() {
        synchronized (mLock) {
            try {
                // Closes only when the count drops to 0, and skips a database that is missing or
                // already closed.
                if (mOpenCounter.decrementAndGet() == 0) {
                    if (mStorageDatabase != null && mStorageDatabase.isOpen()) {
                        mStorageDatabase.close();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Close database failed", e);
            } finally {
                mLock.notifyAll();
            }
        }
    }

    /**
     * The JVM initializes this holder class on first access, so the instance is created lazily and
     * once, without explicit locking.
     */
    private static class SingletonHolder {
        public static final Storage sInstance = new Storage();
    }
}
