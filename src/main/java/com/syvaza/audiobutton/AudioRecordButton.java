/*
 * Wraps one MediaRecorder. canRecord starts a new AMR-NB file in recordDir and stores the recorder
 * and path; stopRecord stops and releases the recorder but keeps the file; cancelRecord also
 * deletes the latest file. Only one recording runs at a time: canRecord refuses while a recorder
 * is held.
 */
package com.syvaza.audiobutton;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音: 用MediaRecorder把声音录进指定目录下的新文件
 */
public class AudioRecordButton {

    /**
     * 录音机开始录音时回调
     */
    public interface RecordStartListener {
        void onRecordStart();
    }

    private final String recordDir;
    private MediaRecorder recorder;
    private String recordPath;
    private RecordStartListener recordStartListener;

    private AudioRecordButton(String recordDir) {
        this.recordDir = recordDir;
    }

    public static AudioRecordButton create(String recordDir) {
        return new AudioRecordButton(recordDir);
    }

    public void setRecordStartListener(RecordStartListener listener) {
        this.recordStartListener = listener;
    }

    /**
     * 开始录音到一个新文件; 录音机启动不了时返回false
     */
    public boolean canRecord() {
        // A recording in progress is left untouched, and the caller gets false as if starting had
        // failed.
        if (recorder != null) {
            return false;
        }
        File dir = new File(recordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each recording gets a new file named by the current time in milliseconds, so earlier
        // files are not overwritten.
        File file = new File(dir, System.currentTimeMillis() + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        // MediaRecorder has to be configured in this order: source, output format, encoder, output
        // file, prepare, then start.
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the new recorder is released, and recorder and recordPath keep their
            // previous values.
            mediaRecorder.release();
            return false;
        }
        // The fields are assigned only after start succeeds, so a failed attempt never leaves a
        // half-set recorder.
        recorder = mediaRecorder;
        recordPath = file.getAbsolutePath();
        // The listener runs synchronously on the calling thread, after recording has started.
        if (recordStartListener != null) {
            recordStartListener.onRecordStart();
        }
        return true;
    }

    /**
     * 结束录音, 文件保留
     */
    public void stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停止时没有数据
                e.printStackTrace();
            }
            // Release runs even when stop threw, and clearing recorder lets the next canRecord
            // start again.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 结束录音并删除录下的文件
     */
    public void cancelRecord() {
        stopRecord();
        // recordPath survives stopRecord, so cancelling after a stop still deletes that last file;
        // a second cancel finds null and does nothing.
        if (recordPath != null) {
            new File(recordPath).delete();
            recordPath = null;
        }
    }

    /**
     * 最近一次录音的文件路径
     */
    public String getRecordPath() {
        return recordPath;
    }
}
