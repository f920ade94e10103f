/*
 * Records crashes to disk as a singleton. init installs the handler as the process-wide default
 * uncaught-exception handler and remembers the previous one. On a crash, handleException
 * disconnects the device and game sockets, gathers package and Build fields into a shared
 * Properties, and writes them with the stack traces to a timestamped .txt file. Control then
 * passes to the previous handler. init must run first, because collectDeviceInfo and getCrashDir
 * both read the stored context. cleanCrashFilesAsync deletes old .txt files chosen by a
 * caller-supplied filter on a low-priority thread.
 */
package com.ralvato.hlqzww.common.theadpool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.ralvato.hlqzww.modular.grabdoll.socket.DeviceSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.socket.GameSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.dialog.SocketLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 闪退信息获取
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    private static final String TAG = "CrashHandler";

    private static final String VERSION_NAME_KEY = "versionName";
    private static final String VERSION_CODE_KEY = "versionCode";
    private static final String FILE_SUFFIX = ".txt";
    /**
     * Shared across crashes; each put replaces the previous value for the same key.
     */
    private Properties deviceInfo = new Properties();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * While null, cleanCrashFiles deletes nothing.
     */
    private CrashFileFilter fileFilter = null;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Keeping the earlier handler lets uncaughtException forward the crash, so the platform's
        // normal crash handling still runs after the file is written.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleException(t, e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private void handleException(Thread t, Throwable e) {
        SocketLogger.log("");
        // Sockets are closed before the slower reflection and file writing.
        DeviceSocketManager.getInstance().disconnect();
        GameSocketManager.getInstance().disconnect();
        collectDeviceInfo();
        saveCrashInfo(t, e);
    }

    private void cleanCrashFiles() {
        File[] files = listCrashFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (fileFilter != null && fileFilter.shouldDelete(file)) {
                    file.delete();
                }
            }
        }
    }

    private File[] listCrashFiles() {
        File crashDir = getCrashDir();
        return crashDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(FILE_SUFFIX);
            }
        });
    }

    private void saveCrashInfo(Thread thread, Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable cause = e.getCause();

        // Appends each cause's trace in turn after the top-level trace, until getCause returns
        // null.
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        String result = sw.toString();
        pw.close();
        deviceInfo.put("EXEPTION", e.getClass().getName());
        deviceInfo.put("THREAD", thread.getName());
        FileOutputStream fos = null;
        try {
            // The name has one-second resolution; a second crash in the same second truncates and
            // overwrites the earlier file.
            String time = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒").format(new Date());
            String fileName = "crash-" + time + FILE_SUFFIX;
            File file = new File(getCrashDir(), fileName);
            fos = new FileOutputStream(file);
            // The file holds the properties block, then a blank line pair, then the UTF-8 stack
            // traces.
            deviceInfo.store(fos, "");
            fos.write("\r\n\r\n".getBytes("UTF-8"));
            fos.write(result.getBytes("UTF-8"));
            fos.flush();
        } catch (Exception e2) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private File getCrashDir() {
        // Uses a subfolder of external storage, falling back to the app's internal files directory
        // when the path is null; the folder is created if it is missing.
        String externalStorageDirectory = Environment.getExternalStorageDirectory().getPath();
        File file;
        if (externalStorageDirectory != null) {
            file = new File(externalStorageDirectory + "/data/趣抓娃娃崩溃日志文件/");
        } else {
            file = context.getFilesDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private void collectDeviceInfo() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                deviceInfo.put(VERSION_NAME_KEY, packageInfo.versionName == null ? "not set" : packageInfo.versionName);
                deviceInfo.put(VERSION_CODE_KEY, packageInfo.versionCode + "");
                deviceInfo.put("PackageName", context.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reads the static Build fields through reflection by calling get(null); any field that
        // throws, or whose value is null, is skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    public void cleanCrashFilesAsync(CrashFileFilter fileFilter) {
        // The filter is stored before the thread starts, so the new thread sees it when it calls
        // cleanCrashFiles.
        this.fileFilter = fileFilter;
        Thread cleanThread = new Thread() {
            @Override
            public void run() {
                super.run();
                cleanCrashFiles();
            }
        };
        cleanThread.setPriority(Thread.MIN_PRIORITY);
        cleanThread.start();
    }

    public interface CrashFileFilter {
        boolean shouldDelete(File file);
    }
}
