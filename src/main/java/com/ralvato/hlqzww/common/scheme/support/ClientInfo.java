/*
 * Builds the client identification string and resolves a device id that is kept from one launch to
 * the next. getUserAgent joins the user id, a device id, the channel, a client id and two stored
 * tokens into one string. getDeviceId tries, in order, the static cache, the default
 * SharedPreferences key "UserDeviceId", the IMEI when READ_PHONE_STATE is granted, ANDROID_ID, and
 * finally a UUID kept in an INSTALLATION file, and it persists the first value that passes.
 * checkDeviceId both validates the shared static deviceId and left-pads it in place, so each call
 * can change that state.
 */
package com.ralvato.hlqzww.common.scheme.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralvato.hlqzww.config.AppConfig;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;
import com.ralvato.hlqzww.thirdparty.ClientIdHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class ClientInfo {
    /**
     * A process-wide cache shared by every method below; checkDeviceId rewrites it when padding.
     */
    private static String deviceId;

    /**
     * 拼接客户端标识串
     */
    public static String getUserAgent(Context context) {
        String userId = UserPrefs.getUserId(context);
        // A stored string "null" is treated like a missing id, which leaves the uid segment empty.
        String uid = !TextUtils.isEmpty(userId) && !TextUtils.equals("null", userId)
                ? UserPrefs.getUserId(context) : "";
        String spDeviceId = SpUtils.getString(context, "sp_device_id", "");
        // A stored sp_device_id takes precedence; getDeviceId runs only when that preference is
        // empty.
        String devId = TextUtils.isEmpty(spDeviceId) ? getDeviceId(context) : spDeviceId;
        String identifierToken = SpUtils.getString(context, "sp_identifier_token", "");
        String userToken = SpUtils.getString(context, "sp_user_token", "");
        return AppConfig.SCHEME + "://" + getVersionName(context) + " (Android;android" + Build.VERSION.SDK_INT
                + ";zh_CN;ID:2-" + uid + "-" + devId + "-" + getChannel(context) + "-" + ClientIdHelper.getClientId(context) + "-" + identifierToken
                + "-" + userToken + "-a)";
    }

    public static String getVersionName(Context context) {
        // "0.0.0" survives only when the lookup throws; a null or empty versionName is returned as
        // "".
        String versionName = "0.0.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
        return versionName;
    }

    public static String getChannel(Context context) {
        // Kept only when the lookup throws, for example when the application has no meta-data
        // bundle. A missing UMENG_CHANNEL key yields the string "null" through String.valueOf.
        String channel = "360";
        try {
            channel = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .get("UMENG_CHANNEL"));
        } catch (Exception e) {
        }
        return channel;
    }

    /**
     * 依次尝试缓存、IMEI、ANDROID_ID、安装文件来获取设备ID
     */
    public static String getDeviceId(Context context) {
        if (!checkDeviceId()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            deviceId = preferences.getString("UserDeviceId", "");
            // Each checkDeviceId call both tests and pads, so a value that passes here is already
            // padded when it is returned.
            if (!checkDeviceId()) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                        // Concatenation turns a null IMEI into "null", which checkDeviceId
                        // rejects.
                        deviceId = "" + telephonyManager.getDeviceId();
                    }
                } catch (Exception e) {
                    deviceId = "";
                }
                // The second call returns the same result as the first, since a valid id stays
                // valid after padding.
                if (!checkDeviceId() && !checkDeviceId()) {
                    try {
                        deviceId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
                    } catch (Exception e) {
                        deviceId = "";
                    }
                    if (!checkDeviceId()) {
                        loadInstallationId(context);
                    }
                }
                // Only a value that passed validation is persisted; commit writes it
                // synchronously.
                if (checkDeviceId()) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("UserDeviceId", deviceId);
                    editor.commit();
                }
            }
        }
        return deviceId;
    }

    /**
     * 判断设备ID是否有效，有效时左侧补0到10位
     */
    private static boolean checkDeviceId() {
        int i = 0;
        // Rejects null, "", "null", "NULL", any id that parses to integer zero, and one fixed
        // value.
        if (deviceId != null && !"".equals(deviceId) && !"null".equals(deviceId) && !"NULL".equals(deviceId) && !isZeroId()
                && !"9774d56d682e549c".equals(deviceId)) {
            // Ids shorter than 10 characters are left-padded with zeros, e.g. "12345" becomes
            // "0000012345". Longer ids give a padCount of zero or less and stay unchanged.
            int padCount = 10 - deviceId.length();
            for (; i < padCount; i++) {
                deviceId = "0" + deviceId;
            }
            // i is reused as the result flag after the loop.
            i = 1;
        }
        return i != 0;
    }

    private static boolean isZeroId() {
        boolean isZero = false;
        try {
            // Leading zeros parse, so "0000" counts as zero. Non-numeric ids, or numbers beyond
            // the int range such as a 15-digit IMEI, throw and count as non-zero.
            if (Integer.parseInt(deviceId) == 0) {
                isZero = true;
            }
        } catch (Exception e) {
        }
        return isZero;
    }

    /**
     * Synchronized, so two threads reaching this fallback at the same time cannot both create the
     * file.
     */
    private static synchronized void loadInstallationId(Context context) {
        File file = new File(context.getFilesDir(), "INSTALLATION");
        try {
            // The UUID is written once; later calls, and later launches while the file exists,
            // read the same value back.
            if (!file.exists()) {
                writeInstallationFile(file);
            }
            deviceId = readInstallationFile(file);
        } catch (Exception e) {
            deviceId = "";
        }
    }

    private static String readInstallationFile(File file) throws IOException {
        RandomAccessFile accessFile = new RandomAccessFile(file, "r");
        // The whole file is read; its length is cast to int to size the buffer.
        byte[] bytes = new byte[(int) accessFile.length()];
        accessFile.readFully(bytes);
        accessFile.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File file) throws IOException {
        FileOutputStream stream = new FileOutputStream(file);
        // Stores the 36-character text form of a random UUID in the platform default charset.
        stream.write(UUID.randomUUID().toString().getBytes());
        stream.close();
    }
}
