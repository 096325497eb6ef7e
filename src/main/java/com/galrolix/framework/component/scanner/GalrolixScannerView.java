/*
 * Shows the camera preview under a darkened view finder and decodes barcodes from single preview
 * frames. startCamera opens the camera and hands it to CameraPreview, which starts the preview
 * once its surface exists and asks for one frame at a time. onPreviewFrame rotates the frame in
 * portrait, crops it to the view finder's square and runs the MultiFormatReader. Without a result
 * it asks for the next frame; with a result it stops the preview, so scanning idles until
 * startCamera runs again. stopCamera is the only place the camera is released.
 */
package com.galrolix.framework.component.scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera preview with a view finder that decodes barcodes with zxing. Each preview frame is decoded
 * in the view finder's frame; on the first code found the preview stops and the result handler
 * gets the result. startCamera() starts (or, after a result, resumes) scanning.
 */
public class GalrolixScannerView extends FrameLayout implements Camera.PreviewCallback {

    private static final String TAG = "GalrolixScannerView";

    /**
     * Every format the scanner decodes, in the order the format dialog lists them.
     */
    public static final List<BarcodeFormat> ALL_FORMATS;

    static {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.PDF_417);
        ALL_FORMATS = Collections.unmodifiableList(formats);
    }

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final CameraPreview mPreview;
    private final ViewFinderView mViewFinderView;
    private final MultiFormatReader mMultiFormatReader;
    /**
     * Non-null from a successful open until stopCamera; onPreviewFrame drops frames while it is
     * null.
     */
    private Camera mCamera;
    private ResultHandler mResultHandler;

    public GalrolixScannerView(Context context) {
        this(context, null);
    }

    public GalrolixScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mPreview = new CameraPreview(context);
        mViewFinderView = new ViewFinderView(context);
        // The preview is added before the view finder, so the finder draws on top; both fill the
        // whole view.
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mViewFinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Limits the reader to the formats in ALL_FORMATS.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, ALL_FORMATS);
        mMultiFormatReader = new MultiFormatReader();
        mMultiFormatReader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    /**
     * Opens the back camera and starts scanning; with the camera already open, scanning resumes.
     */
    public void startCamera() {
        // After a result the camera stays open with its preview stopped; restarting the preview
        // also asks for the next frame.
        if (mCamera != null) {
            mPreview.startCameraPreview();
            return;
        }
        try {
            // With no id, open() opens the first back-facing camera and returns null when there is
            // none; a RuntimeException, e.g. when another app holds the camera, also leaves
            // mCamera null.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't open the camera: " + e.getMessage());
            mCamera = null;
        }
        if (mCamera != null) {
            mPreview.setCamera(mCamera);
        } else {
            Log.e(TAG, "No camera to scan with");
        }
    }

    /**
     * Stops scanning and releases the camera.
     */
    public void stopCamera() {
        if (mCamera != null) {
            // The preview stops and CameraPreview lets go of the camera before release, so no
            // later surface callback touches a released camera.
            mPreview.stopCameraPreview();
            mPreview.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    // ///////////////////////////
    // Decoding
    // ///////////////////////////

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame that arrives after stopCamera finds mCamera null and is dropped.
        if (mCamera == null || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;

        // The frame comes in the sensor's landscape orientation; in portrait it is turned so the
        // view finder's frame matches it.
        if (isPortrait()) {
            // Only the first width*height bytes, the luminance plane, are moved; the rest stays
            // zero, and the luminance source reads only that plane.
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Turns the image 90 degrees clockwise: pixel (x, y) lands in row x, column
                    // height-1-y of a height-wide image, so with width 4 and height 2, pixel (0,
                    // 0) goes to index 1.
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int tmp = width;
            width = height;
            height = tmp;
            data = rotatedData;
        }

        Result rawResult = null;
        try {
            rawResult = mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(buildLuminanceSource(data, width, height))));
        } catch (ReaderException re) {
            // No code in this frame.
        } finally {
            // Reset after every frame, found or not, so no reader state carries over to the next
            // frame.
            mMultiFormatReader.reset();
        }

        if (rawResult != null) {
            Log.d(TAG, "Scanned " + rawResult.getBarcodeFormat() + ": " + rawResult.getText());
            // Stopping the preview also clears the one-shot callback, so no more frames arrive
            // until startCamera runs.
            mPreview.stopCameraPreview();
            if (mResultHandler != null) {
                mResultHandler.handleResult(rawResult);
            }
        } else {
            // The one-shot callback delivers a single frame, so it is armed again after each frame
            // without a code.
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * The frame's part under the view finder's frame; the whole frame while the view has no size.
     */
    private LuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The rectangle is in view pixels and is scaled into frame pixels by frame size over view
        // size on each axis: with a 540x960 view and a 1080x1920 frame, 101,311 to 438,648 becomes
        // 202,622 to 876,1296, a 674-pixel square.
        Rect frame = mViewFinderView.getFramingRect();
        int viewWidth = mViewFinderView.getWidth();
        int viewHeight = mViewFinderView.getHeight();
        if (frame == null || viewWidth == 0 || viewHeight == 0) {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        int left = frame.left * width / viewWidth;
        int top = frame.top * height / viewHeight;
        int right = frame.right * width / viewWidth;
        int bottom = frame.bottom * height / viewHeight;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // ///////////////////////////
    // Preview
    // ///////////////////////////

    /**
     * Shows the camera's preview and asks it for frames to decode.
     */
    private class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

        private Camera camera;
        /**
         * True between surfaceCreated and surfaceDestroyed; the preview can't start outside that
         * span.
         */
        private boolean surfaceReady = false;
        /**
         * True from startPreview until stopPreview, so a start that only needs to arm the frame
         * callback doesn't set the display again.
         */
        private boolean previewing = false;

        CameraPreview(Context context) {
            super(context);
            getHolder().addCallback(this);
        }

        void setCamera(Camera camera) {
            this.camera = camera;
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous picture focus is set only when the camera lists it; otherwise the
                // camera keeps its default focus mode.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(parameters);
                }
                // If the surface already exists this starts the preview now; otherwise
                // surfaceCreated starts it later.
                startCameraPreview();
            }
        }

        /**
         * Starts once both the camera and the surface are there.
         */
        void startCameraPreview() {
            if (camera == null || !surfaceReady) {
                return;
            }
            try {
                if (!previewing) {
                    camera.setPreviewDisplay(getHolder());
                    camera.setDisplayOrientation(getDisplayOrientation());
                    camera.startPreview();
                    previewing = true;
                }
                // Runs on every start, even when the preview is already running, so each call asks
                // for exactly one frame.
                camera.setOneShotPreviewCallback(GalrolixScannerView.this);
            } catch (Exception e) {
                Log.e(TAG, "Can't start the preview: " + e.getMessage());
            }
        }

        void stopCameraPreview() {
            if (camera != null && previewing) {
                try {
                    camera.setOneShotPreviewCallback(null);
                    camera.stopPreview();
                } catch (Exception e) {
                    Log.e(TAG, "Can't stop the preview: " + e.getMessage());
                }
                // Set false even when stopping failed, so the next start does a full restart.
                previewing = false;
            }
        }

        /**
         * The preview rotation for the current screen rotation is the sensor angle from
         * getCameraInfo minus the display rotation, kept in 0..359: with a sensor angle of 90,
         * rotation 0 gives 90, rotation 90 gives 0 and rotation 270 gives 180.
         */
        private int getDisplayOrientation() {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int degrees = 0;
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            return (info.orientation - degrees + 360) % 360;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            startCameraPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (holder.getSurface() == null) {
                return;
            }
            // A size or format change stops and restarts the preview, which also recomputes the
            // display orientation.
            stopCameraPreview();
            startCameraPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The preview stops before surfaceReady goes false; the camera stays open, and
            // surfaceCreated restarts the preview when the surface returns.
            stopCameraPreview();
            surfaceReady = false;
        }
    }

    // ///////////////////////////
    // View finder
    // ///////////////////////////

    /**
     * Darkens the preview around a centred square frame, where codes are read.
     */
    private static class ViewFinderView extends View implements IViewFinder {

        /**
         * The frame's side is this share of the view's shorter side: a 1080x1776 view gets a
         * 675-pixel square starting at (202, 550).
         */
        private static final float FRAME_RATIO = 0.625f;

        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint();
        private Rect framingRect;

        ViewFinderView(Context context) {
            super(context);
            maskPaint.setColor(Color.argb(0x60, 0, 0, 0));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void setupViewFinder() {
            int side = (int) (Math.min(getWidth(), getHeight()) * FRAME_RATIO);
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
            invalidate();
        }

        @Override
        public Rect getFramingRect() {
            return framingRect;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame is recomputed on every size change, so it is null only before the first
            // one.
            setupViewFinder();
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (framingRect == null) {
                return;
            }
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Four mask strips go above, left, right and below; the side and lower strips start at
            // right + 1 and bottom + 1, so the clear area covers columns left to right and rows
            // top to bottom inclusive, and no strips overlap.
            canvas.drawRect(0, 0, width, framingRect.top, maskPaint);
            canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, maskPaint);
            canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, maskPaint);
            canvas.drawRect(0, framingRect.bottom + 1, width, height, maskPaint);
            canvas.drawRect(framingRect, borderPaint);
        }
    }
}
