/*
 * Runs the scan loop between the main thread and a dedicated decode thread. Building it sets up
 * the reader, starts the preview and asks the camera for one frame, which is delivered to the
 * decode thread. Each frame is decoded there, and a success or failure message comes back to this
 * handler on the main thread. A failure requests the next frame; a success stops the loop and
 * hands the result to the activity. Focus messages keep autofocus repeating. After quit or a
 * success, messages are ignored.
 */
package com.syvaza.zxing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garrelor.useraction.view.binding.BarcodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码流程: 在解码线程里逐帧解码预览数据, 解出来后交给BarcodeActivity
 */
public final class CaptureHandler extends Handler {

    /**
     * DECODE is handled on the decode thread; the other codes come back to this handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int AUTO_FOCUS = 4;

    private final BarcodeActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Used only from decode, which runs on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureHandler(BarcodeActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so handleMessage and the activity calls run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, only QR codes are searched for.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Frames carry width and height in arg1 and arg2, as CameraManager sends them.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        // CameraManager must be initialized and its driver opened before this; preview starts
        // first so the frame and focus requests below are not skipped.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The crop rectangle is the whole frame.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有二维码
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Reset after every attempt so state from one frame does not carry into the next.
            reader.reset();
        }
        // Either outcome is posted back to the main thread through this handler.
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case AUTO_FOCUS:
                CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                break;
            case DECODE_SUCCEEDED:
                // Cleared first so no later frame or focus message restarts scanning.
                running = false;
                activity.handleDecodeResult((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                // Each failure asks for exactly one more frame, so decoding runs one frame at a
                // time.
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览和解码线程
     */
    public void quit() {
        // Set first so a result posted by a decode still in progress is dropped by handleMessage.
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        // Removes queued focus and result messages aimed at this handler.
        removeCallbacksAndMessages(null);
    }
}
