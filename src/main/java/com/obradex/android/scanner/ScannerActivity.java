/*
 * Builds its UI in code: a full-screen SurfaceView for the camera preview, with a hint and a
 * cancel button at the bottom. The camera opens in onResume once the permission is held, the
 * preview starts only when both the camera and the surface exist (whichever comes last starts it),
 * and onPause releases the camera. Each preview frame goes to a background HandlerThread for zxing
 * decoding, one frame at a time. The result comes back to the main thread, where the first code
 * found sets the result and finishes.
 */
package com.obradex.android.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Reads a QR code or barcode from the back camera's preview. The first code read is returned as
 * RESULT_OK with the extras "code" (its text) and "type" (its zxing format name, e.g. QR_CODE).
 * Cancel, back, a refused camera permission or a missing camera return RESULT_CANCELED.
 */
public class ScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ScannerActivity";
    /**
     * This request code is matched in onRequestPermissionsResult, and other codes are ignored
     * there.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1;

    private SurfaceView mSurfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera reads it to decide whether the
     * preview can start now or must wait for surfaceCreated.
     */
    private boolean mHasSurface;
    /**
     * This is null whenever no camera is held: before opening, after releaseCamera, or when
     * opening failed.
     */
    private Camera mCamera;

    /**
     * One reader is reused for every frame, and only the decode thread calls it.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Decoding runs on this thread's looper, which keeps the zxing work off the main thread.
     */
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Decode results are posted back here, so onDecoded and the reset of mDecoding run on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set while a frame is being decoded; frames arriving meanwhile are skipped.
     */
    private volatile boolean mDecoding;
    /**
     * Set once the first code is handled; later frames, late decode results and a later openCamera
     * are then ignored.
     */
    private boolean mFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set first, so any finish before a code is read (cancel, back, refused
        // permission, no camera) returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(this);
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setText("将二维码/条码放入取景框内，即可自动扫描");
        bottom.addView(hint);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bottom.addView(cancel);
        // The hint and button are overlaid at the bottom of the FrameLayout, on top of the
        // preview.
        root.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        // The surface callbacks keep mHasSurface current and start the preview once the surface
        // exists.
        mSurfaceView.getHolder().addCallback(this);
        mDecodeThread = new HandlerThread("scanner-decode");
        // getLooper returns null for a thread that has not started, so the thread is started
        // first.
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is checked on every resume, because the camera is reopened each time.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The answer arrives in onRequestPermissionsResult, which either opens the camera or
            // finishes.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults array, which means the request was interrupted, counts as refused
        // and finishes with RESULT_CANCELED.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and reopened in onResume.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the decode looper, so frames that were posted but not yet decoded are dropped.
        mDecodeThread.quit();
        super.onDestroy();
    }

    private void openCamera() {
        // Guards against a second open, since onResume and the permission result can both call
        // this, and against opening after a code was read.
        if (mCamera != null || mFinished) {
            return;
        }
        try {
            // The first back-facing camera; null when the device has none.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            // Opening throws a RuntimeException when the camera is in use or unavailable; mCamera
            // then stays null and the check below finishes the activity.
            Log.w(TAG, "openCamera", e);
        }
        if (mCamera == null) {
            finish();
            return;
        }
        // This turns only the displayed preview by 90 degrees; the frames passed to onPreviewFrame
        // are not rotated.
        mCamera.setDisplayOrientation(90);
        // If the surface does not exist yet, surfaceCreated starts the preview instead.
        if (mHasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            // The display must be set before startPreview, and the callback makes every frame
            // reach onPreviewFrame.
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "startPreview", e);
            // A preview that cannot start ends the scan with RESULT_CANCELED.
            finish();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is removed first, so no frame arrives for a camera that is being
            // released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // The field is cleared so openCamera opens the camera again on the next resume.
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        // This covers the case where the camera opened before the surface existed.
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is not stopped here; onPause releases the camera.
        mHasSurface = false;
    }

    /**
     * Preview frames are NV21: their first width x height bytes are the luminance that zxing reads.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames are skipped while one is being decoded, so at most one decode runs and frames
        // never pile up on the decode thread.
        if (mDecoding || mFinished || data == null) {
            return;
        }
        mDecoding = true;
        // The preview size is read here and captured as finals for the decode task.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // This runs on the decode thread, and a null result means no code was found in
                // this frame.
                final Result result = decode(data, width, height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            onDecoded(result);
                        }
                        // The flag is cleared only after the result is handled on the main thread,
                        // so the next frame is taken after this one is seen; once mFinished is
                        // set, later frames are ignored anyway.
                        mDecoding = false;
                    }
                });
            }
        });
    }

    private Result decode(byte[] data, int width, int height) {
        try {
            // The crop is the whole frame (left 0, top 0, full width and height) with no
            // mirroring, so a 1280x720 preview gives a 1280x720 luminance image.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // decodeWithState keeps the reader's current hints instead of clearing them as a plain
            // decode does.
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame.
            return null;
        } catch (RuntimeException e) {
            Log.w(TAG, "decode", e);
            return null;
        } finally {
            // reset clears the per-decode state in the readers, so the next frame starts fresh
            // whether this one succeeded or not.
            mReader.reset();
        }
    }

    private void onDecoded(Result result) {
        // This guards against a second result being delivered.
        if (mFinished) {
            return;
        }
        mFinished = true;
        Intent data = new Intent();
        data.putExtra("code", result.getText());
        // The format is stored as its enum name, e.g. QR_CODE or EAN_13.
        data.putExtra("type", result.getBarcodeFormat().name());
        setResult(RESULT_OK, data);
        // Finishing leads to onPause, which releases the camera.
        finish();
    }
}
