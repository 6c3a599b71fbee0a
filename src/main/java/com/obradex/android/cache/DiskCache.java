/*
 * Stores strings on disk through DiskLruCache under the MD5 hex of the caller's key, each entry
 * holding an 8-byte expiry time followed by the UTF-8 text. Every read or write opens the cache,
 * does one operation and closes it, all under one shared lock. Both throw inside their try when
 * called on the main thread, so the catch logs it and they return false or null. Expired entries
 * read as null but stay on disk, and timeouts are given in seconds, with zero or less meaning no
 * expiry.
 */
package com.obradex.android.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Description: 磁盘缓存
 */

public class DiskCache {

    private final String TAG = "DiskCache";
    private final String CHARSET_UTF8 = "UTF-8";

    /**
     * 16 * 1024 * 1024 fits in an int and the final 1024L widens it, giving 17179869184 bytes
     * without overflow.
     */
    private final long MAX_SIZE = 16 * 1024 * 1024 * 1024L;
    private final int APP_VERSION = 1;
    private final int VALUE_COUNT = 1;

    /**
     * Zero-length array used only as the monitor that readString and writeString share.
     */
    private byte[] mLock = new byte[0];

    private static class SingletonHolder {
        public static final DiskCache sInstance = new DiskCache();
    }

    public static DiskCache getInstance() {
        return SingletonHolder.sInstance;
    }

    private DiskCache() {

    }

    public boolean writeString(Context context, String key, String value) {
        return writeString(context, key, value, 0);
    }

    /**
     * expiredTimeout is in seconds; 0 or less stores an expiry of 0, which readString treats as
     * never expiring.
     */
    public boolean writeString(Context context, String key, String value, long expiredTimeout) {

        synchronized (mLock) {
            try {

                if (isMainThread()) {
                    throw new RuntimeException("请勿在UI线程操作缓存");
                }

                if (context == null) {
                    return false;
                }

                long expiredTime = 0;

                // 存活时间为0表示不过期
                if (expiredTimeout > 0) {
                    // Seconds become milliseconds, so a timeout of 60 gives the current time plus
                    // 60000.
                    expiredTime = System.currentTimeMillis() + Math.max(expiredTimeout, 0) * 1000;
                }

                byte[] expiredBytes = longToBytes(expiredTime);

                String keyMd5 = genericKey(key);

                // The cache is opened for this one call and closed again on both the success and
                // the failure branch below.
                DiskLruCache diskLruCache = DiskLruCache.open(getCacheDir(context), APP_VERSION, VALUE_COUNT, MAX_SIZE);

                // 打开指定 key 的 segment
                DiskLruCache.Editor editor = diskLruCache.edit(keyMd5);

                // index = 0
                OutputStream outputStream = editor.newOutputStream(0);

                byte[] valueBytes = value.getBytes(CHARSET_UTF8);

                // part1 = expired millis ; part2 = string bytes
                byte[] part = new byte[expiredBytes.length + valueBytes.length];
                // The 8 expiry bytes go first, so readString can split the entry at a fixed offset
                // of 8.
                System.arraycopy(expiredBytes, 0, part, 0, expiredBytes.length);
                System.arraycopy(valueBytes, 0, part, expiredBytes.length, valueBytes.length);

                // commit publishes the entry only after every byte was written; abort discards the
                // partial edit.
                boolean success = writeStream(outputStream, part);
                if (success) {
                    editor.commit();
                    diskLruCache.flush();
                    diskLruCache.close();

                    return true;
                } else {
                    editor.abort();
                    diskLruCache.flush();
                    diskLruCache.close();

                    return false;
                }

            } catch (Exception e) {
                Log.e("DiskCache", "writeString", e);
            } finally {
                mLock.notifyAll();
            }

            return false;
        }
    }

    /**
     * Returns null on the main thread, for a null context, a missing key, an expired entry or any
     * I/O error.
     */
    public String readString(Context context, String key) {

        synchronized (mLock) {

            DiskLruCache diskLruCache = null;
            DiskLruCache.Snapshot snapshot = null;

            try {

                if (isMainThread()) {
                    throw new RuntimeException("请勿在UI线程操作缓存");
                }

                if (context == null) {
                    return null;
                }

                String keyMd5 = genericKey(key);

                diskLruCache = DiskLruCache.open(getCacheDir(context), APP_VERSION, VALUE_COUNT, MAX_SIZE);

                // 获取指定 key 的 segment
                snapshot = diskLruCache.get(keyMd5);

                // index = 0
                InputStream inputStream = snapshot.getInputStream(0);

                byte[] temp = readStream(inputStream);

                // 获取过期时间
                byte[] expiredBytes = new byte[8];
                // The first 8 bytes are the big-endian expiry written by longToBytes, and the rest
                // is the UTF-8 value.
                byte[] valueBytes = new byte[temp.length - expiredBytes.length];
                System.arraycopy(temp, 0, expiredBytes, 0, expiredBytes.length);
                System.arraycopy(temp, expiredBytes.length, valueBytes, 0, valueBytes.length);

                long expiredTime = bytesToLong(expiredBytes);

                long now = System.currentTimeMillis();

                // An expiry of 0 means none; otherwise the entry stays valid until the current
                // time passes the stored millisecond.
                if (expiredTime > 0 && now > expiredTime) {
                    //过期了
                    return null;
                }

                String value = new String(valueBytes, CHARSET_UTF8);

                return value;

            } catch (Exception e) {
                Log.e("DiskCache", "writeString", e);
            } finally {
                // The snapshot and the cache are closed on every path, a missing key included.
                if (snapshot != null) {
                    snapshot.close();
                }
                if (diskLruCache != null) {
                    try {
                        diskLruCache.close();
                    } catch (IOException e) {
                        Log.w(TAG, "readString: close cache", e);
                    }
                }
                mLock.notifyAll();
            }

            return null;

        }
    }

    /**
     * Wraps and closes the editor's stream, returning true only when both the write and the flush
     * succeeded.
     */
    private boolean writeStream(OutputStream outputStream, byte[] bytes) {

        boolean ok = false;

        if (outputStream == null) {
            return ok;
        }

        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream(outputStream);

            bos.write(bytes);

            bos.flush();

            ok = true;
        } catch (IOException e) {
            Log.w(TAG, "writeByte", e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.w(TAG, "writeStream: close outputStream", e);
                }
            }
        }

        return ok;
    }

    /**
     * Sizes the array from available() and fills it with a single read; an I/O error yields null.
     */
    private byte[] readStream(InputStream inputStream) {

        byte[] bytes = null;

        if (inputStream == null) {
            return bytes;
        }

        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(inputStream);

            int count = bis.available();

            bytes = new byte[count];

            bis.read(bytes);
        } catch (IOException e) {
            Log.w(TAG, "readString", e);
            bytes = null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.w(TAG, "readStream: close inputStream", e);
                }
            }
        }

        return bytes;
    }

    /**
     * Prefers the app's external cache when storage is mounted or not removable, else the internal
     * cache, and returns its ObradexDiskCache subdirectory, creating it if absent.
     */
    private File getCacheDir(Context context) {

        String cachePath;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {

            cachePath = context.getExternalCacheDir().getPath();

        } else {

            cachePath = context.getCacheDir().getPath();
        }

        File file = new File(cachePath, "ObradexDiskCache");

        if (!file.exists()) {
            file.mkdir();
        }

        // A plain file with the same name makes mkdir fail, so this throws instead of opening the
        // cache there.
        if (!file.isDirectory()) {
            throw new RuntimeException(file.getAbsolutePath() + " is not a directory");
        }

        Log.d("DiskCache", "use cache dir: " + cachePath);

        return file;

    }

    private boolean isMainThread() {
        // Compares the current thread's id with that of the main looper's thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Returns the MD5 digest as lowercase hex (DiskLruCache takes only [a-z0-9_-] keys), so 16
     * digest bytes become 32 characters.
     */
    private String genericKey(String key) {

        try {

            // Every Java platform must support MD5 and UTF-8, so the checked exceptions are
            // wrapped as unchecked ones.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            byte[] bytes = messageDigest.digest(key.getBytes(CHARSET_UTF8));

            String keyMd5 = bytesToHexString(bytes);

            return keyMd5;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

    }

    private String bytesToHexString(byte[] src) {

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < src.length; i++) {

            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and "ff" rather than
            // "ffffffff"; a value of 10 gives "a", which is padded to "0a".
            String hex = Integer.toHexString(src[i] & 0xFF);

            if (hex.length() == 1) {
                stringBuilder.append('0');
            }

            stringBuilder.append(hex);
        }

        return stringBuilder.toString();
    }

    /**
     * Expects 8 bytes, read in ByteBuffer's default big-endian order to match longToBytes.
     */
    private long bytesToLong(byte[] bytes) {

        ByteBuffer buffer = ByteBuffer.allocate(8);

        buffer.put(bytes, 0, bytes.length);

        ((Buffer) buffer).flip();

        // The flip above set the limit to the bytes put and the position to 0, so getLong reads
        // from the start.
        return buffer.getLong();
    }

    /**
     * Produces the big-endian 8-byte header that writeString stores and bytesToLong reads.
     */
    private byte[] longToBytes(long value) {

        ByteBuffer buffer = ByteBuffer.allocate(8);

        buffer.putLong(value);

        byte[] array = buffer.array();

        return array;
    }
}
