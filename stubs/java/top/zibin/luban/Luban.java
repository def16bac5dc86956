// Stand-in for the Luban image compressor (top.zibin.luban.Luban, its builder API).
// Here nothing is compressed: launch() hands the listener the file it was given, at once on the caller's thread,
// or an error when that file cannot be read.
package top.zibin.luban;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

public class Luban {

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    /**
     * One compression run: onStart, then onSuccess with the result or onError.
     */
    static void launch(String path, OnCompressListener listener) {
        listener.onStart();
        File file = path == null ? null : new File(path);
        if (file == null || !file.canRead()) {
            listener.onError(new FileNotFoundException(path));
            return;
        }
        listener.onSuccess(file);
    }

    public static class Builder {

        private String path;
        private int ignoreSize;
        private String targetDir;
        private OnCompressListener listener;

        Builder() {
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        /**
         * Size in KB under which an image is passed through
         */
        public Builder ignoreBy(int size) {
            this.ignoreSize = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            Luban.launch(path, listener);
        }
    }
}
