/*
 * Runs a scanning camera preview. The camera opens only once both onResume and surfaceCreated have
 * happened, and it closes on onPause, surface loss or onDestroy. Each preview frame, while no
 * other is being decoded, goes to a new thread that crops it, decodes it with ImageDecoder and
 * posts the text back to the main thread. There the callback gets it after a beep or vibration,
 * and its answer decides whether later frames are still decoded. Setters return this for chaining,
 * and their values are read later, when the camera opens, a frame arrives or a touch comes in.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.king.zxing.ViewfinderView;
import com.king.zxing.camera.FrontLightMode;

/**
 * Camera preview for QR/barcode scanning: shows the back camera on the SurfaceView, decodes
 * preview frames with zxing, and hands the text to the CaptureCallback (with a beep and a short
 * vibration when set); decoding stops after a code unless it is enabled to go on. The torch view switches the flash light.
 */
public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final Activity activity;
    private final SurfaceView surfaceView;
    private final View torchView;
    /**
     * Carries both the focus runs and the posted scan results; closeCamera removes everything
     * still queued on it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private CaptureCallback captureCallback;
    private Camera camera;
    /**
     * Together with resumed this gates openCamera: whichever of the two becomes true second opens
     * the camera.
     */
    private boolean surfaceReady;
    private boolean resumed;
    /**
     * Lets one frame be decoded at a time; frames that arrive meanwhile are dropped.
     */
    private boolean decoding;
    private boolean vibrate;
    private boolean playBeep;
    private float beepVolume = 0.8f;
    private FrontLightMode frontLightMode;
    private int autoFocusInterval;
    private int zoom;
    private boolean reverseImage;
    private boolean supportZoom;
    private boolean decodeBarcode;
    private boolean decodeEnabled = true;
    /**
     * Once true, onPreviewFrame ignores all frames; only the result handling sets it, and even
     * onResume leaves it as it is.
     */
    private boolean stopped;
    /**
     * Finger distance at the previous touch event; 0 until the first two-finger event.
     */
    private float lastSpacing;
    private ToneGenerator toneGenerator;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View torchView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.torchView = torchView;
    }

    public void setCaptureCallback(CaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    public void onCreate() {
        // Registered here, before onResume, so surfaceCreated can open the camera.
        surfaceView.getHolder().addCallback(this);
        if (torchView != null) {
            torchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    setTorch(v.isSelected());
                }
            });
        }
    }

    public void onResume() {
        resumed = true;
        // If the surface is not ready yet, surfaceCreated opens the camera later.
        if (surfaceReady) {
            openCamera();
        }
    }

    public void onPause() {
        resumed = false;
        closeCamera();
    }

    public void onDestroy() {
        closeCamera();
        surfaceView.getHolder().removeCallback(this);
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /** Two-finger pinch zooms the camera when zoom is supported. */
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves single-finger touches to the caller; true consumes the event.
        if (!supportZoom || camera == null || event.getPointerCount() < 2) {
            return false;
        }
        // For example, fingers at (0,0) and (30,40) give a spacing of 50.
        float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        // The first event of a pinch only records the spacing; each later move zooms one step in
        // or out and stays within 0 to the maximum.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastSpacing > 0) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.isZoomSupported()) {
                    int step = spacing > lastSpacing ? 1 : -1;
                    parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + step)));
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException ignored) {
                // the camera refused the zoom
            }
        }
        // Updated on every two-finger event, not just moves, so the next comparison starts from
        // the current spacing.
        lastSpacing = spacing;
        return true;
    }

    public CaptureHelper setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper setFrontLightMode(FrontLightMode frontLightMode) {
        this.frontLightMode = frontLightMode;
        return this;
    }

    /** Seconds between auto-focus runs. */
    public CaptureHelper setAutoFocusInterval(int autoFocusInterval) {
        this.autoFocusInterval = autoFocusInterval;
        return this;
    }

    /** Start zoom in percent of the camera's largest zoom. */
    public CaptureHelper setZoom(int zoom) {
        this.zoom = zoom;
        return this;
    }

    public CaptureHelper setBeepVolume(float beepVolume) {
        this.beepVolume = beepVolume;
        return this;
    }

    /** Also try the inverted frame (light code on dark ground). */
    public CaptureHelper setReverseImage(boolean reverseImage) {
        this.reverseImage = reverseImage;
        return this;
    }

    public CaptureHelper setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
        return this;
    }

    /** Whole frame (barcodes) instead of the viewfinder square only. */
    public CaptureHelper setDecodeBarcode(boolean decodeBarcode) {
        this.decodeBarcode = decodeBarcode;
        return this;
    }

    /** Whether camera frames are still decoded after a code has been read. */
    public CaptureHelper setDecodeEnabled(boolean decodeEnabled) {
        this.decodeEnabled = decodeEnabled;
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (resumed) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        // A camera that is already open is kept, so resume and surfaceCreated together never open
        // it twice.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported() && zoom > 0) {
                // The percentage is capped at 100: a maximum of 60 with zoom 50 gives 30, and zoom
                // 150 gives 60.
                parameters.setZoom(parameters.getMaxZoom() * Math.min(zoom, 100) / 100);
            }
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            // Turns the preview 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            // Set before startPreview so the first frames already reach onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
            scheduleFocus();
            if (frontLightMode == FrontLightMode.AUTO && torchView != null) {
                torchView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure releases whatever was opened, leaving camera null for the next attempt.
            LogUtil.log("CaptureHelper", "camera not available: " + e);
            closeCamera();
        }
    }

    private void scheduleFocus() {
        // An interval of 0 or less turns periodic focus off.
        if (autoFocusInterval <= 0) {
            return;
        }
        // Re-posts itself after each run, for example every 2000 ms for an interval of 2. The loop
        // ends when the camera is gone or closeCamera removes the pending run.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    return;
                }
                try {
                    camera.autoFocus(null);
                } catch (RuntimeException ignored) {
                    // focus is retried on the next round
                }
                scheduleFocus();
            }
        }, autoFocusInterval * 1000L);
    }

    private void closeCamera() {
        // Drops pending focus runs and queued results, and clears decoding so the next open can
        // decode at once.
        main.removeCallbacksAndMessages(null);
        decoding = false;
        if (camera != null) {
            // The callback is removed before stopping so no further frames reach onPreviewFrame.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            LogUtil.log("CaptureHelper", "no torch: " + e);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames are skipped after a final result, during another decode, or when the buffer is
        // missing.
        if (stopped || decoding || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before the worker starts and cleared only in the posted result, so at most one
        // decode thread runs at a time.
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The default crop is a centred square of three quarters of the short side: 1280
                // by 720 gives 540, at offset 370, 90.
                int side = Math.min(width, height) * 3 / 4;
                PlanarYUVLuminanceSource source = decodeBarcode
                        ? new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
                        : new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2, side, side, false);
                String text = ImageDecoder.decode(source);
                // The inverted frame is tried only when the normal one found nothing.
                if (text == null && reverseImage) {
                    text = ImageDecoder.decode(source.invert());
                }
                final String result = text;
                // Results are handled on the main thread, so the callback and the flags are
                // touched there.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && captureCallback != null) {
                            feedback();
                            // Decoding stops if the callback takes the result or if decodeEnabled
                            // is false.
                            stopped = captureCallback.onScanResult(result) || !decodeEnabled;
                        }
                        // Cleared whether or not a code was found, so the next frame can be
                        // decoded.
                        decoding = false;
                    }
                });
            }
        }).start();
    }

    private void feedback() {
        try {
            if (playBeep) {
                if (toneGenerator == null) {
                    // ToneGenerator volume runs from 0 to 100, so 0.8 becomes 80; the generator is
                    // created once, reused, and released in onDestroy.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, (int) (beepVolume * 100));
                }
                // Beep of 150 ms; the vibration below lasts 200 ms.
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            }
            if (vibrate) {
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(200);
                }
            }
        } catch (Exception e) {
            // A beep or vibration failure is only logged and does not stop the result from
            // reaching the callback.
            LogUtil.log("CaptureHelper", "no beep/vibration: " + e);
        }
    }
}
