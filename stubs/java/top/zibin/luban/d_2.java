// Stand-in for Luban's OnCompressListener under its obfuscated names (top.zibin.luban.d_2):
// a() = onStart, a(File) = onSuccess, a(Throwable) = onError.
package top.zibin.luban;

import java.io.File;

public interface d_2 {

    void a();

    void a(File file);

    void a(Throwable e);
}
