// Stand-in for Luban's OnCompressListener (Luban 1.x is not served): compression callbacks, called
// on the main thread.
package top.zibin.luban;

import java.io.File;

/**
 * Callbacks that launch posts to the main thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
