/*
 * Keeps one process-wide object that measures the default display, sorts it into one of three size
 * classes and derives a dp-to-pixel ratio and bitmap decode options from its density. Images are
 * read by entry name from a zip archive in the app assets, decoded at device density on the
 * largest class or unscaled on smaller ones, and cached behind soft references so the system may
 * reclaim them. getInstance, setContext, the constructor and reloadConfig re-measure the screen,
 * while applyScreenDensity and setScreenSizeClass override single results without measuring. Every
 * unit conversion reads the same ratio, so it moves with the last measurement or override.
 */
package cn.org.bjca.anysign.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@NBSInstrumented
public class BJCAAnySignConfigManager {
    /**
     * Values of screenSizeClass are 0 below a 6-inch diagonal, 1 from 6 to 7.5 inches, and 2 above
     * 7.5. Callers test with "<= SCREEN_SIZE_7_INCH", so these values must keep their order.
     */
    public static final int SCREEN_SIZE_10_INCH = 2;

    public static final int SCREEN_SIZE_5_5_INCH = 0;

    public static final int SCREEN_SIZE_7_INCH = 1;

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static BJCAAnySignConfigManager instance;

    /**
     * Baseline density at which one dp is one pixel; the ratio is densityDpi / 160, so 480 dpi
     * gives 3.0, and archive images are decoded as if drawn at 160.
     */
    private static final int DEFAULT_DENSITY = 160;

    /**
     * Entry names looked up inside the asset archive by loadDrawable; each image getter below
     * loads exactly one of them.
     */
    private static final String ROUND_PEN_CAP_IMAGE = "aa_round_pen_cap.png";

    private static final String PEN_IMAGE = "supersign_pen.png";

    private static final String ACROSS_MI_BACKGROUND_IMAGE = "supersign_across_mi_bj.png";

    private static final String DELETE_BTN_IMAGE = "delete_btn.png";

    private static final String DELETE_SQUARE_IMAGE = "delete_btn_square.png";

    private static final String CLEAR_BTN_IMAGE = "clear_btn.png";

    /**
     * PEM file of the certificate that signing requests are encrypted for.
     */
    private static final String SERVER_CERT_ASSET = "BJCAAnySignServerCert.pem";

    private Object hintSerial;

    private boolean needReConfig = false;

    /**
     * Starts at the largest class but is replaced by the constructor's measurement before any
     * caller can read it.
     */
    private int screenSizeClass = SCREEN_SIZE_10_INCH;

    private int screenWidthPixels;

    private int screenHeightPixels;

    /**
     * Stays 1.0 only until the first measurement; every conversion method multiplies or divides by
     * it.
     */
    private float dpToPixelRatio = 1.0F;

    private double screenDiagonal;

    /**
     * Holds an application context, never the Activity passed in; recycle sets it to null, and
     * measuring or loading images then needs setContext or getInstance first.
     */
    private Context context;

    /**
     * Holds at most one caller-supplied bitmap, which clearBuffer recycles.
     */
    private SoftReference<Bitmap> bitmapBuffer;

    private SoftReference<Bitmap> secondBitmapBuffer;

    /**
     * Keyed by archive entry name; a cleared reference makes the next request read the archive
     * again.
     */
    private HashMap<String, SoftReference<Drawable>> drawableCache;

    private String signatureTag;

    /**
     * inDensity 160 with target set to the device density, so a decode with these options scales
     * each image by the ratio.
     */
    private BitmapFactory.Options bitmapOptions;

    private Context fallbackContext;

    private int spareMetric;

    private int spareCounter;

    /**
     * Casts toward zero, so 2.9 gives 2 and -2.9 gives -2.
     */
    private static final int truncateToInt(float value) {
        return (int) value;
    }

    /**
     * Returns the cached drawable when its soft reference still holds one; otherwise opens the
     * archive, scans entries in order for an exact name match, reads that entry fully, decodes it
     * and caches the result. A missing entry returns null and is not cached, so each later call
     * scans the whole archive again.
     */
    private Drawable loadDrawable(String imageName) {
        try {
            Bitmap decodedBitmap = null;
            Drawable result = null;
            SoftReference<Drawable> cachedRef = this.drawableCache.get(imageName);
            if (cachedRef != null) {
                result = cachedRef.get();
                if (result != null)
                    return result;
            }
            // The archive is reopened on every cache miss and read sequentially up to the matching
            // entry.
            InputStream assetStream = this.context.getAssets().open("BJCAAnySignSignatureCore.data");
            ZipInputStream zipStream = new ZipInputStream(assetStream);
            byte[] readBuffer = new byte[1024];
            byte[] imageBytes = null;
            while (true) {
                ZipEntry entry = zipStream.getNextEntry();
                // Reaching the end without a match leaves imageBytes null, so nothing is decoded
                // or cached.
                if (entry == null) {
                    imageBytes = null;
                    break;
                }
                if (entry.getName().equals(imageName)) {
                    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                    while (true) {
                        // Within an entry, read returns -1 at the entry's end, not the archive's,
                        // so only this image's bytes are collected.
                        int read = zipStream.read(readBuffer, 0, 1024);
                        if (read == -1)
                            break;
                        bytesOut.write(readBuffer, 0, read);
                    }
                    bytesOut.flush();
                    imageBytes = bytesOut.toByteArray();
                    break;
                }
            }
            // Closing the zip stream also closes the asset stream under it.
            zipStream.close();
            if (imageBytes != null) {
                BitmapFactory.Options opts = this.bitmapOptions;
                // The Resources-based constructor sets the drawable's target density from the
                // display; the other constructor has no resources to take it from.
                if (this.context != null) {
                    // Classes 0 and 1 decode with null options, keeping the image's pixel size;
                    // class 2 scales it, so a 100 px wide image at 320 dpi decodes 200 px wide.
                    if (this.screenSizeClass <= SCREEN_SIZE_7_INCH) {
                        decodedBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(imageBytes, 0, imageBytes.length, null);
                        result = new BitmapDrawable(this.context.getResources(), decodedBitmap);
                    } else {
                        decodedBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(imageBytes, 0, imageBytes.length, opts);
                        result = new BitmapDrawable(this.context.getResources(), decodedBitmap);
                    }
                } else if (this.screenSizeClass <= SCREEN_SIZE_7_INCH) {
                    decodedBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(imageBytes, 0, imageBytes.length, null);
                    result = new BitmapDrawable(decodedBitmap);
                } else {
                    decodedBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(imageBytes, 0, imageBytes.length, opts);
                    result = new BitmapDrawable(decodedBitmap);
                }
                // Only a decoded result is cached; a cleared reference later forces a fresh
                // archive read.
                this.drawableCache.put(imageName, new SoftReference<>(result));
            }
            return result;
        } catch (IOException e) {
            // An I/O failure returns null and leaves the cache unchanged.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds size class, ratio and decode options from the default display. The diagonal in
     * inches combines width / xdpi and height / ydpi by Pythagoras: 1080 × 1920 px at 440 dpi on
     * both axes gives about 5.0 in, so class 0.
     */
    private void initScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        this.screenWidthPixels = displayMetrics.widthPixels;
        this.screenHeightPixels = displayMetrics.heightPixels;
        double diagonalSize = Math.sqrt(Math.pow((this.screenWidthPixels / displayMetrics.xdpi), 2.0D) + Math.pow((this.screenHeightPixels / displayMetrics.ydpi), 2.0D));
        // When a reported physical dpi falls well below its density bucket, the bucket value
        // replaces it; the integer division truncates each side to whole inches, so 800 × 1280 px
        // at bucket 160 gives 5 and 8, a diagonal near 9.43 and class 2.
        if (displayMetrics.densityDpi == 160.0F) {
            if (displayMetrics.xdpi < 120.0F || displayMetrics.ydpi < 120.0F) {
                diagonalSize = Math.sqrt(Math.pow((this.screenWidthPixels / 160), 2.0D) + Math.pow((this.screenHeightPixels / 160), 2.0D));
            }
        } else if (displayMetrics.densityDpi == 240.0F) {
            if (displayMetrics.xdpi < 160.0F || displayMetrics.ydpi < 160.0F) {
                diagonalSize = Math.sqrt(Math.pow((this.screenWidthPixels / 240), 2.0D) + Math.pow((this.screenHeightPixels / 240), 2.0D));
            }
        } else if (displayMetrics.densityDpi == 320.0F) {
            if (displayMetrics.xdpi < 240.0F || displayMetrics.ydpi < 240.0F) {
                diagonalSize = Math.sqrt(Math.pow((this.screenWidthPixels / 320), 2.0D) + Math.pow((this.screenHeightPixels / 320), 2.0D));
            }
        } else if (displayMetrics.densityDpi == 480.0F) {
            if (displayMetrics.xdpi < 320.0F || displayMetrics.ydpi < 320.0F) {
                diagonalSize = Math.sqrt(Math.pow((this.screenWidthPixels / 480), 2.0D) + Math.pow((this.screenHeightPixels / 480), 2.0D));
            }
        } else if (displayMetrics.densityDpi == 640.0F && (displayMetrics.xdpi < 480.0F || displayMetrics.ydpi < 480.0F)) {
            diagonalSize = Math.sqrt(Math.pow((this.screenWidthPixels / 640), 2.0D) + Math.pow((this.screenHeightPixels / 640), 2.0D));
        }
        // Two device models named by Build.MODEL are put in class 1 whatever their measured
        // diagonal.
        if ("GIONEE GN5007".equals(Build.MODEL) || "GIONEE GN5007L".equals(Build.MODEL)) {
            this.screenSizeClass = SCREEN_SIZE_7_INCH;
        } else if (diagonalSize > 7.5D) {
            this.screenSizeClass = SCREEN_SIZE_10_INCH;
        } else if (diagonalSize < 6.0D) {
            this.screenSizeClass = SCREEN_SIZE_5_5_INCH;
        } else {
            this.screenSizeClass = SCREEN_SIZE_7_INCH;
        }
        this.dpToPixelRatio = 1.0F * displayMetrics.densityDpi / DEFAULT_DENSITY;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = DEFAULT_DENSITY;
        opts.inScreenDensity = displayMetrics.densityDpi;
        opts.inTargetDensity = displayMetrics.densityDpi;
        this.bitmapOptions = opts;
        // The posted task runs later on the view's UI thread, not during this call.
        if (this.context instanceof Activity) {
            Window window = ((Activity) this.context).getWindow();
            View contentView = window.findViewById(android.R.id.content);
            ContentViewRunnable task = new ContentViewRunnable(this, window);
            contentView.post(task);
        }
        this.needReConfig = false;
    }

    /**
     * Sets the same ratio and options as initScreenMetrics from a given density, without measuring
     * and without touching the size class; 240 gives 1.5.
     */
    private void applyScreenDensity(int density) {
        this.dpToPixelRatio = 1.0F * density / DEFAULT_DENSITY;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = DEFAULT_DENSITY;
        opts.inScreenDensity = density;
        opts.inTargetDensity = density;
        this.bitmapOptions = opts;
    }

    /**
     * Same scan as loadDrawable for any archive asset: returns the first exactly matching entry's
     * bytes, or null when none matches, and passes I/O failures to the caller.
     */
    private byte[] readAssetZipEntry(String zipFileName, String entryName) throws IOException {
        InputStream assetStream = this.context.getAssets().open(zipFileName);
        ZipInputStream zipStream = new ZipInputStream(assetStream);
        byte[] entryData = null;
        byte[] buffer = new byte[1024];
        while (true) {
            ZipEntry entry = zipStream.getNextEntry();
            if (entry == null)
                break;
            if (entry.getName().equals(entryName)) {
                ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                while (true) {
                    int read = zipStream.read(buffer, 0, 1024);
                    if (read == -1)
                        break;
                    bytesOut.write(buffer, 0, read);
                }
                bytesOut.flush();
                entryData = bytesOut.toByteArray();
                break;
            }
        }
        zipStream.close();
        return entryData;
    }

    /**
     * Replaces the cache with an empty map, so drawables decoded under the old options are not
     * reused.
     */
    private void reloadConfig() {
        initScreenMetrics();
        this.drawableCache = new HashMap<>();
    }

    private void setScreenSizeClass(int sizeClass) {
        this.screenSizeClass = sizeClass;
    }

    /**
     * Measuring comes before the cache map exists, and loadDrawable needs that map.
     */
    private BJCAAnySignConfigManager(Context ctx) {
        this.context = ctx.getApplicationContext();
        initScreenMetrics();
        this.drawableCache = new HashMap<>();
    }

    /**
     * Creates the instance once under the class lock. Every call, first or not, swaps in the given
     * context's application context when it is non-null and re-measures the screen, so a rotation
     * between calls is picked up; a null context on the very first call throws in the constructor.
     */
    public static BJCAAnySignConfigManager getInstance(Context context) {
        if (instance == null)
            synchronized (BJCAAnySignConfigManager.class) {
                if (instance == null)
                    instance = new BJCAAnySignConfigManager(context);
            }
        if (context != null)
            instance.context = context.getApplicationContext();
        instance.initScreenMetrics();
        return instance;
    }

    public void checkNeedReConfig() {
    }

    /**
     * Empties the cache but keeps the map, then recycles the buffered bitmap; the reference is
     * dropped only if the bitmap was still reachable.
     */
    public void clearBuffer() {
        if (this.drawableCache != null)
            this.drawableCache.clear();
        if (this.bitmapBuffer != null) {
            Bitmap bitmap = this.bitmapBuffer.get();
            if (bitmap != null) {
                bitmap.recycle();
                this.bitmapBuffer = null;
            }
        }
    }

    /**
     * No rounding: at ratio 1.5, 10 dp give 15.0 px.
     */
    public float dipToPixel(float dpValue) {
        return this.dpToPixelRatio * dpValue;
    }

    public int dipToPixel(int dpValue) {
        // Rounds half up for positive values: at ratio 1.5, 11 dp give 16.5, then 17 px.
        return (int) (0.5F + this.dpToPixelRatio * dpValue);
    }

    /**
     * Rounds half up; with a ratio of 1.5, 100 px give 67 dp.
     */
    public int pixelToDp(int pxValue) {
        return (int) (0.5F + pxValue / this.dpToPixelRatio);
    }

    /**
     * Points are 1/72 inch: px * 72 / dpi, rounded half up; at 160 dpi, 100 px give 45 pt.
     */
    public int pixelToPt(int pxValue) {
        return (int) (0.5F + pxValue * 72.0F / (this.dpToPixelRatio * DEFAULT_DENSITY));
    }

    /**
     * The server's encryption certificate as Base64 of its DER form, read from the asset
     * SERVER_CERT_ASSET (the PEM armour and line breaks removed); null when it cannot be read.
     */
    public String getServerCert() {
        try {
            InputStream in = this.context.getAssets().open(SERVER_CERT_ASSET);
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytesOut.write(buffer, 0, read);
            }
            in.close();
            return bytesOut.toString("US-ASCII").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each image getter returns a cached or freshly decoded drawable, or null when its entry is
     * missing or unreadable.
     */
    public Drawable getAARoundPenCap() {
        return loadDrawable(ROUND_PEN_CAP_IMAGE);
    }

    public float getDpToPixalRatio() {
        return this.dpToPixelRatio;
    }

    public int getFitPxSize(int dpValue) {
        // Only class 2 converts; at ratio 2.0, 10 gives 20 on class 2 but stays 10 on classes 0
        // and 1.
        return (this.screenSizeClass > SCREEN_SIZE_7_INCH) ? dipToPixel(dpValue) : dpValue;
    }

    public Drawable getRowClearBtn() {
        return loadDrawable(CLEAR_BTN_IMAGE);
    }

    /**
     * Both dimensions come from the last measurement and are not refreshed on their own.
     */
    public int getScreenHeightPixals() {
        return this.screenHeightPixels;
    }

    public int getScreenWidthPixals() {
        return this.screenWidthPixels;
    }

    public Drawable getSuperSignAcrossMiBackground() {
        return loadDrawable(ACROSS_MI_BACKGROUND_IMAGE);
    }

    public Drawable getSuperSignDeleteSigned() {
        return loadDrawable(DELETE_BTN_IMAGE);
    }

    public Drawable getSuperSignDeleteSquareSigned() {
        return loadDrawable(DELETE_SQUARE_IMAGE);
    }

    public Drawable getSuperSignPen() {
        return loadDrawable(PEN_IMAGE);
    }

    /**
     * True for classes 0 and 1, so screens up to a 7.5-inch diagonal count.
     */
    public boolean isBelow7InchDevice() {
        return (this.screenSizeClass <= SCREEN_SIZE_7_INCH);
    }

    public void recycle() {
        clearBuffer();
        // Measuring or loading an image after this needs a new context from setContext or
        // getInstance.
        this.context = null;
    }

    public void setBitmapBuffer(Bitmap bitmap) {
        // The previous bitmap's reference is cleared without recycling it; only the newest bitmap
        // is later recycled by clearBuffer.
        if (this.bitmapBuffer != null)
            this.bitmapBuffer.clear();
        this.bitmapBuffer = new SoftReference<>(bitmap);
    }

    public void setContext(Context ctx) {
        // A null argument throws here, whereas getInstance just skips a null context.
        this.context = ctx.getApplicationContext();
        initScreenMetrics();
    }

    public void setHintSerial(Object serial) {
    }
}
