package dis.ccsi.hopi.cz.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Surface showing the live camera preview. The preview starts when the surface is created and
 * restarts when it changes. A touch outlines a 200-pixel box on the DrawingView for 1 s and
 * auto-focuses the camera on that area.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    private static String CLASS_TAG = CameraPreview.class.getSimpleName();
    /** Half the side of the focus box in view pixels. */
    private static final int FOCUS_AREA_HALF_SIZE = 100;
    private static final int FOCUS_BOX_VISIBLE_MS = 1000;

    private SurfaceHolder mHolder;
    private Camera mCamera;
    private int cameraId;
    private DrawingView drawingView;

    public CameraPreview(Context context, Camera camera, int cameraId) {
        super(context);
        this.mCamera = camera;
        this.cameraId = cameraId;

        // Install a SurfaceHolder.Callback so we get notified when the underlying surface is
        // created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setListener(View.OnTouchListener listener) {
        setOnTouchListener(listener);
    }

    public void setDrawingView(DrawingView drawingView) {
        this.drawingView = drawingView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(CLASS_TAG, "surfaceCreated");
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.d(CLASS_TAG, "surfaceChanged: " + w + "x" + h);
        if (holder.getSurface() == null) {
            return;
        }
        stopPreview();
        startPreview(holder);
    }

    /**
     * The activity releases the camera itself, possibly before this runs, so stopping may fail and
     * is only logged.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(CLASS_TAG, "surfaceDestroyed");
        stopPreview();
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setDisplayOrientation(getDisplayOrientation());
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(CLASS_TAG, "Error setting camera preview: " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e(CLASS_TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    private void stopPreview() {
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            Log.d(CLASS_TAG, "Error stopping camera preview: " + e.getMessage());
        }
    }

    /**
     * Preview rotation matching the display rotation and the camera's mounting, mirrored for the
     * front camera.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * On touch down: draws the focus box and focuses on it. Returns false so the event is not
     * consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect touchRect = new Rect(
                    x - FOCUS_AREA_HALF_SIZE,
                    y - FOCUS_AREA_HALF_SIZE,
                    x + FOCUS_AREA_HALF_SIZE,
                    y + FOCUS_AREA_HALF_SIZE);

            doTouchFocus(touchRect);

            if (drawingView != null) {
                drawingView.setHaveTouch(true, touchRect);
                drawingView.invalidate();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
                        drawingView.invalidate();
                    }
                }, FOCUS_BOX_VISIBLE_MS);
            }
        }
        return false;
    }

    /**
     * Converts the view rect to the camera's -1000..1000 area space, sets it as focus and metering
     * area where supported, and starts auto-focus.
     */
    private void doTouchFocus(Rect touchRect) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect focusRect = new Rect(
                toCameraCoordinate(touchRect.left, getWidth()),
                toCameraCoordinate(touchRect.top, getHeight()),
                toCameraCoordinate(touchRect.right, getWidth()),
                toCameraCoordinate(touchRect.bottom, getHeight()));
        try {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            areas.add(new Camera.Area(focusRect, 1000));

            Camera.Parameters params = mCamera.getParameters();
            if (params.getSupportedFocusModes() != null
                    && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(areas);
            }
            if (params.getMaxNumMeteringAreas() > 0) {
                params.setMeteringAreas(areas);
            }
            mCamera.setParameters(params);
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.d(CLASS_TAG, "onAutoFocus: " + success);
                }
            });
        } catch (RuntimeException e) {
            Log.e(CLASS_TAG, "Unable to focus: " + e.getMessage());
        }
    }

    /**
     * Maps 0..size onto -1000..1000, clamped to that range.
     */
    private static int toCameraCoordinate(int value, int size) {
        int coordinate = value * 2000 / size - 1000;
        return Math.max(-1000, Math.min(1000, coordinate));
    }
}
