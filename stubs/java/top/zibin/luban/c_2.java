// Stand-in for Luban's builder under its obfuscated names (top.zibin.luban.c_2, used fully qualified).
// a(ctx).a(path).a(ignoreKb).b(targetDir).a(listener).a() runs the same pass-through as Luban's launch().
package top.zibin.luban;

import android.content.Context;

import java.io.File;

public class c_2 {

    private final Luban.Builder builder;

    private c_2(Context context) {
        builder = Luban.with(context);
    }

    /**
     * with(context)
     */
    public static c_2 a(Context context) {
        return new c_2(context);
    }

    /**
     * load(path)
     */
    public c_2 a(String path) {
        builder.load(path);
        return this;
    }

    /**
     * ignoreBy(size)
     */
    public c_2 a(int size) {
        builder.ignoreBy(size);
        return this;
    }

    /**
     * setTargetDir(dir)
     */
    public c_2 b(String targetDir) {
        builder.setTargetDir(targetDir);
        return this;
    }

    /**
     * setCompressListener(listener)
     */
    public c_2 a(final d_2 listener) {
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                listener.a();
            }

            @Override
            public void onSuccess(File file) {
                listener.a(file);
            }

            @Override
            public void onError(Throwable e) {
                listener.a(e);
            }
        });
        return this;
    }

    /**
     * launch()
     */
    public void a() {
        // All listener callbacks run here before a() returns, giving back the unchanged file with
        // the ignore size and target folder unused, unlike Luban, which compresses on a background
        // thread.
        builder.launch();
    }
}
