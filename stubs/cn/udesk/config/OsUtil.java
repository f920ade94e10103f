// Stand-in for the Udesk SDK's OsUtil (not served): tells the device's maker from Build.
package cn.udesk.config;

import android.os.Build;

public class OsUtil {

    public static boolean isViVo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }
}
