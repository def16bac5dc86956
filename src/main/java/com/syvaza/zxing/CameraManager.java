/*
 * Process-wide holder for one camera used for scanning. init creates the shared instance once, and
 * get returns it, which is null before init. openDriver opens the camera, attaches the surface,
 * rotates for portrait and picks a preview size. startPreview must come next: requestPreviewFrame
 * and requestAutoFocus both return early unless previewing is set. closeDriver stops the preview
 * and releases the camera.
 */
package com.syvaza.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的后置摄像头: 打开/关闭, 预览, 取一帧预览数据, 自动对焦
 */
public final class CameraManager {

    /**
     * Shared instance; later init calls keep the first Context.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    /**
     * Tracks preview state so start and stop are not repeated; it also gates frame and focus
     * requests.
     */
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开摄像头并把预览画到surface上; 没有摄像头时抛IOException
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open does nothing and keeps the first surface.
        if (camera != null) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            throw new IOException("no camera");
        }
        Camera opened = Camera.open();
        // A null result is treated as having no back camera, and the camera field stays null.
        if (opened == null) {
            throw new IOException("no back-facing camera");
        }
        camera = opened;
        camera.setPreviewDisplay(holder);
        // 竖屏
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            // The size whose pixel area is closest to the screen's wins; e.g. on a 1080x1920
            // screen, 1920x1080 matches its area exactly and beats 1280x720.
            int screenArea = context.getResources().getDisplayMetrics().widthPixels
                    * context.getResources().getDisplayMetrics().heightPixels;
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width * size.height - screenArea)
                        < Math.abs(best.width * best.height - screenArea)) {
                    best = size;
                }
            }
        }
        // If no sizes are listed, the camera's default preview size stays.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending one-shot callback so no frame is delivered after stopping.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧预览数据以message发给handler: obj为数据, arg1/arg2为宽高
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Width and height are read when the frame arrives, so the receiver can interpret
                // the raw bytes.
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /**
     * 对焦完成后发message给handler
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // The message is delayed 1.5 s whether focus succeeded or not, so the receiver
                    // can refocus at a steady pace.
                    handler.sendEmptyMessageDelayed(message, 1500L);
                }
            });
        } catch (RuntimeException e) {
            // 不支持对焦的摄像头
            e.printStackTrace();
        }
    }
}
