/*
 * Abstract QR scanning view that layers a drawn scan frame over a SurfaceView camera preview.
 * Preview starts only once the camera is open and the surface exists, whichever happens last.
 * While spotting, frames are requested one at a time. Each frame is decoded on a single background
 * thread by the subclass's processData, and the result posts back to the main thread, where it
 * either reports success or schedules the next frame FRAME_INTERVAL ms later. The flags spotting,
 * previewing, decoding and surfaceReady gate each step.
 */
package com.norridex.component.qrcode.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码视图：相机预览加扫描框，识别预览帧中的二维码，结果通过 Delegate 回调。
 * 没有相机或打开失败时回调 Delegate.onCameraError。具体的识别由子类 processData 完成。
 */
public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = QRCodeView.class.getSimpleName();

    /** 一帧识别不出时，隔多久取下一帧 */
    private static final long FRAME_INTERVAL = 150;

    public interface Delegate {

        /** 识别出二维码 */
        void onScanSuccess(String result);

        /** 打开相机出错（没有相机、无权限或被占用） */
        void onCameraError();
    }

    private final SurfaceView previewView;
    private final ScanBoxView scanBoxView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Delegate delegate;
    private Camera camera;
    /**
     * surfaceReady follows the SurfaceHolder lifecycle, and previewing records that startPreview
     * succeeded since then; both must hold before a frame is requested.
     */
    private boolean surfaceReady;
    private boolean previewing;
    /**
     * spotting means recognition is wanted. decoding is true while a frame is on the decode
     * thread, so at most one frame is in flight.
     */
    private boolean spotting;
    private boolean decoding;
    /**
     * Created lazily on the first frame and shut down in onDestroy.
     */
    private ExecutorService decodeExecutor;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        previewView = new SurfaceView(context);
        // The callback lets surfaceCreated start the preview even when startCamera ran before the
        // surface existed.
        previewView.getHolder().addCallback(this);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the preview, so it draws on top of it.
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 打开后置相机并显示预览（不识别）
     */
    public void startCamera() {
        // A second call while the camera is open does nothing, which lets startSpot call this
        // unconditionally.
        if (camera != null) {
            return;
        }
        int cameraId = findBackCamera();
        if (cameraId < 0) {
            Log.e(TAG, "------没有可用的相机");
            notifyCameraError();
            return;
        }
        try {
            // Camera.open throws when the camera is busy or permission is missing; both cases end
            // in onCameraError.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            Log.e(TAG, "------打开相机失败", e);
            camera = null;
        }
        if (camera == null) {
            notifyCameraError();
            return;
        }
        // Without a surface yet, this returns early, and surfaceCreated starts the preview later.
        startPreview();
    }

    /**
     * 停止预览并释放相机
     */
    private void stopCamera() {
        // Recognition is stopped first, so no frame request or one-shot callback is left aimed at
        // the camera being released.
        stopSpot();
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                Log.e(TAG, "------释放相机出错", e);
            }
            camera = null;
        }
        previewing = false;
    }

    /**
     * 打开相机（如未打开）并开始识别
     */
    public void startSpot() {
        startCamera();
        if (camera == null) {
            return;
        }
        // spotting is set even if preview has not started yet; startPreview then issues the first
        // frame request itself.
        spotting = true;
        requestFrame(0);
    }

    /**
     * 停止识别，预览继续
     */
    public void stopSpot() {
        spotting = false;
        // Removing the pending request ends the chain. A decode already running still finishes,
        // but its result is dropped because spotting is now false.
        mainHandler.removeCallbacks(frameRequest);
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 显示扫描框并开始识别
     */
    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(View.VISIBLE);
        startSpot();
    }

    /**
     * 界面销毁时调用：释放相机和识别线程
     */
    public void onDestroy() {
        stopCamera();
        if (decodeExecutor != null) {
            // shutdownNow interrupts a decode in progress; anything it still posts is ignored
            // because spotting is already false.
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
        delegate = null;
    }

    /**
     * 识别一帧 NV21 预览数据，识别不出返回 null（在识别线程上调用）
     */
    protected abstract String processData(byte[] data, int width, int height);

    private int findBackCamera() {
        int count;
        try {
            count = Camera.getNumberOfCameras();
        } catch (Exception e) {
            return -1;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            // The first back-facing camera is preferred. With none, camera 0 is used, and -1 is
            // returned only when the device reports no cameras.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void notifyCameraError() {
        if (delegate != null) {
            delegate.onCameraError();
        }
    }

    private void startPreview() {
        // The guard covers all three preconditions, so both startCamera and surfaceCreated may
        // call this, and only the later call actually starts preview.
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(previewView.getHolder());
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // The rotation affects only the on-screen preview; frames handed to processData keep
            // the camera's own orientation.
            camera.setDisplayOrientation(portrait ? 90 : 0);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            previewing = true;
            if (spotting) {
                requestFrame(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "------相机预览失败", e);
            // Any failure releases the camera and reports an error, so a later startCamera opens
            // it afresh.
            stopCamera();
            notifyCameraError();
        }
    }

    private void requestFrame(long delay) {
        // Removing before posting keeps at most one frame request queued.
        mainHandler.removeCallbacks(frameRequest);
        mainHandler.postDelayed(frameRequest, delay);
    }

    private final Runnable frameRequest = new Runnable() {
        @Override
        public void run() {
            // Skipped while a frame is still decoding; that decode's completion schedules the next
            // request.
            if (spotting && previewing && camera != null && !decoding) {
                try {
                    // One-shot delivery yields a single onPreviewFrame per request, so frames are
                    // pulled rather than streamed.
                    camera.setOneShotPreviewCallback(QRCodeView.this);
                } catch (Exception e) {
                    Log.e(TAG, "------取预览帧失败", e);
                }
            }
        }
    };

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!spotting || data == null || camera == null) {
            return;
        }
        Camera.Size size;
        try {
            size = cam.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        if (decodeExecutor == null) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
        decoding = true;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = processData(data, width, height);
                } catch (Exception e) {
                    Log.e(TAG, "------识别出错", e);
                }
                final String result = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // decoding is cleared before the spotting check, so a scan that was
                        // stopped can be started again later.
                        decoding = false;
                        if (!spotting) {
                            return;
                        }
                        // An empty string counts as no result. After a success, no further frame
                        // is requested, so recognition pauses until startSpot runs again.
                        if (result != null && result.length() > 0) {
                            if (delegate != null) {
                                delegate.onScanSuccess(result);
                            }
                        } else {
                            // Failing frames are retried every 150 ms, plus decode time, until a
                            // code is read or spotting stops.
                            requestFrame(FRAME_INTERVAL);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops; the camera stays open, and surfaceCreated restarts preview on
        // the next surface.
        surfaceReady = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
        }
        previewing = false;
    }

    /** 扫描框：中间的正方形和四角，框外变暗 */
    private static class ScanBoxView extends View {

        private final Paint maskPaint = new Paint();
        private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScanBoxView(Context context) {
            super(context);
            maskPaint.setColor(0x66000000);
            cornerPaint.setColor(0xFF2196F3);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(1);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // For example, on a 1080x1920 view the side is 720, left 180 and top 400, so the box
            // sits above centre; the four mask rectangles below cover everything outside it.
            int side = Math.min(w, h) * 2 / 3;
            int left = (w - side) / 2;
            int top = (h - side) / 3;
            int right = left + side;
            int bottom = top + side;
            canvas.drawRect(0, 0, w, top, maskPaint);
            canvas.drawRect(0, top, left, bottom, maskPaint);
            canvas.drawRect(right, top, w, bottom, maskPaint);
            canvas.drawRect(0, bottom, w, h, maskPaint);
            canvas.drawRect(left, top, right, bottom, borderPaint);
            int len = side / 10;
            // Corner bars are a tenth of the side long and at least 4 px thick; for side 720 that
            // gives 72 by 9.
            int thick = Math.max(4, side / 80);
            canvas.drawRect(left, top, left + len, top + thick, cornerPaint);
            canvas.drawRect(left, top, left + thick, top + len, cornerPaint);
            canvas.drawRect(right - len, top, right, top + thick, cornerPaint);
            canvas.drawRect(right - thick, top, right, top + len, cornerPaint);
            canvas.drawRect(left, bottom - thick, left + len, bottom, cornerPaint);
            canvas.drawRect(left, bottom - len, left + thick, bottom, cornerPaint);
            canvas.drawRect(right - len, bottom - thick, right, bottom, cornerPaint);
            canvas.drawRect(right - thick, bottom - len, right, bottom, cornerPaint);
        }
    }
}
