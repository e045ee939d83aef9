/*
 * Gathers device facts for reporting: storage capacity and free space, total RAM, network type
 * with the client IP, and the app version. ROM size, network type and version are cached in public
 * static fields, so later calls skip the system query. Free storage, RAM, network and version go
 * through FunSdk.getActivity(), so they need a current activity. Failures are swallowed and give a
 * default such as 0, an empty string or "unknown".
 */
package com.obterex.sdk.bi.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceData {
    /**
     * -1 until getRomGB has run once; after that it is a power of two of at least 1.
     */
    public static int ROM_GB = -1;

    //rom
    public static int getRomGB() {
        // Adds the total size of mounted external storage to the size of the system partition,
        // each cut to whole GB, then rounds up to a power of two. Example: 50 GB plus 3 GB gives
        // 53, and the loop doubles 1 up to 64. If both reads fail, the result is 1.
        if (ROM_GB < 0) {
            int totalGB = 0;
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File path = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    // Holds the total block count, so this measures capacity, not free space.
                    long availableBlocks = stat.getBlockCount();
                    totalGB = (int) ((availableBlocks * blockSize) / 1024 / 1024 / 1024);
                }
            } catch (Throwable throwable) {
            }
            try {
                File path = Environment.getRootDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getBlockCount();
                totalGB = totalGB + (int) ((availableBlocks * blockSize) / 1024 / 1024 / 1024);
            } catch (Throwable throwable) {
            }
            ROM_GB = 1;
            while (ROM_GB < totalGB) {
                ROM_GB *= 2;
            }
        }
        return ROM_GB;
    }

    //unit GB
    public static int getRemainingStorageMB() {
        int sum = 0;
        try {
            String path0 = getStoragePath(false);
            String path1 = getStoragePath(true);
            StatFs stat = new StatFs(path0);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            sum += (int) ((availableBlocks * blockSize / 1024 / 1024) / 1024);
            // With no removable volume, getStoragePath(true) returns the last volume's path. On a
            // single-volume device that equals path0, so the space is not counted twice.
            if (!path0.equals(path1)) {
                StatFs stat1 = new StatFs(path1);
                long blockSize1 = stat1.getBlockSize();
                long availableBlocks1 = stat1.getAvailableBlocks();
                sum += (int) ((availableBlocks1 * blockSize1 / 1024 / 1024) / 1024);
            }
        } catch (Throwable throwable) {
        }
        return sum;
    }

    /**
     * Uses reflection to call StorageManager.getVolumeList and, on each StorageVolume, getPath and
     * isRemovable; returns the first volume whose removable flag matches. With no match it returns
     * the last path examined. It returns "" when there are no volumes or reflection fails before
     * the loop. Only the four reflection exceptions are caught here; others reach the caller.
     */
    private static String getStoragePath(boolean bool_is_removable) {
        String path = "";
        try {
            StorageManager sm = (StorageManager) FunSdk.getActivity().getSystemService(Context.STORAGE_SERVICE);
            Class<?> sv_Cla = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = sv_Cla.getMethod("getPath");
            Method isRemovable = sv_Cla.getMethod("isRemovable");
            Object getVolumeList_inst = getVolumeList.invoke(sm);
            int length = Array.getLength(getVolumeList_inst);
            for (int i = 0; i < length; i++) {
                Object vl_inst = Array.get(getVolumeList_inst, i);
                path = (String) getPath.invoke(vl_inst);
                boolean is_removable = ((Boolean) isRemovable.invoke(vl_inst)).booleanValue();
                if (bool_is_removable == is_removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return path;
    }

    //ram
    public static long getRamMB() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                ((ActivityManager) FunSdk.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
                return (memInfo.totalMem / 1024) / 1024;
            } else {
                FileInputStream stream = new FileInputStream("/proc/meminfo");
                try {
                    long l = parseFileForValue("MemTotal", stream);
                    return (l * 1024) / 1024 / 1024;
                } finally {
                    stream.close();
                }
            }
        } catch (Throwable t) {

        }
        return 0;
    }

    /**
     * Reads only the first 1024 bytes in one read, then compares the text to the start of each
     * line (index 0 or right after a newline). On a full match it parses the number that follows.
     * Returns -1 for an empty stream, a key not found in that chunk, or a number too large for
     * int.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    // Skips the newline so matching starts on the next line; this also advances
                    // the outer loop.
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }
                        if (textIndex == textToMatch.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        } catch (NumberFormatException ignored) {
        }
        return -1;
    }

    /**
     * Skips non-digits up to the end of the line, then parses the first run of digits. Example:
     * after "MemTotal" in "MemTotal:  3956000 kB" it returns 3956000. A line with no digits
     * returns -1.
     */
    private static int extractValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index])) {
                    index++;
                }
                // This constructor with a high byte of 0 maps each byte to the char with the same
                // low value, which is enough for ASCII digits.
                String str = new String(buffer, 0, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        return -1;
    }


    //network
    public static String NETWORK_INFO = "";
    /**
     * Set only as a side effect of the first getNetworkType call; stays empty if no address is
     * found.
     */
    public static String CLIENT_IP = "";

    /**
     * The result is cached once non-empty, and every path writes a non-empty value. So the first
     * answer, even "no network" or "unknown", is returned on every later call unless the field is
     * cleared. Mobile results read like "4G/LTE/13": generation, subtype name and subtype number.
     */
    public static String getNetworkType() {
        if (!TextUtils.isEmpty(NETWORK_INFO)) {
            return NETWORK_INFO;
        }
        try {
            Activity app = FunSdk.getActivity();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                NETWORK_INFO = "no network";
            } else {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    NETWORK_INFO = "wifi";
                    try {
                        WifiManager wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        CLIENT_IP = intIP2StringIP(wifiManager.getConnectionInfo().getIpAddress());
                    } catch (Exception e) {
                        FunLog.w("[KGDevice|getSimpleNetworkType]==> get wifi ip failed", e);
                    }
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    int sub = info.getSubtype();
                    String subName = info.getSubtypeName();
                    if (sub == TelephonyManager.NETWORK_TYPE_NR) {                    // 5G   20
                        NETWORK_INFO = "5G/" + subName + "/" + sub;
                    } else if (sub == TelephonyManager.NETWORK_TYPE_LTE) {              // 4G   13
                        NETWORK_INFO = "4G/" + subName + "/" + sub;
                    } else if (sub == TelephonyManager.NETWORK_TYPE_UMTS              // 3G   3
                            || sub == TelephonyManager.NETWORK_TYPE_HSDPA            //     8
                            || sub == TelephonyManager.NETWORK_TYPE_HSPA              //     10
                            || sub == TelephonyManager.NETWORK_TYPE_HSUPA            //     9
                            || sub == TelephonyManager.NETWORK_TYPE_EHRPD          //     14
                            || sub == TelephonyManager.NETWORK_TYPE_EVDO_0        //     5
                            || sub == TelephonyManager.NETWORK_TYPE_EVDO_A        //     6
                            || sub == TelephonyManager.NETWORK_TYPE_HSPAP        //     15
                            || sub == TelephonyManager.NETWORK_TYPE_TD_SCDMA      //     17
                            || sub == TelephonyManager.NETWORK_TYPE_EVDO_B) {    //     12
                        NETWORK_INFO = "3G/" + subName + "/" + sub;
                    } else if (sub == TelephonyManager.NETWORK_TYPE_GPRS        // 2G   1
                            || sub == TelephonyManager.NETWORK_TYPE_GSM         //     16
                            || sub == TelephonyManager.NETWORK_TYPE_EDGE        //     2
                            || sub == TelephonyManager.NETWORK_TYPE_CDMA        //     4
                            || sub == TelephonyManager.NETWORK_TYPE_1xRTT       //     7
                            || sub == TelephonyManager.NETWORK_TYPE_IDEN        //     11
                    ) {
                        NETWORK_INFO = "2G/" + subName + "/" + sub;
                    } else {
                        NETWORK_INFO = "unknown/" + subName + "/" + sub;
                    }
                    // Scans every interface and keeps the last non-loopback IPv4 address it finds,
                    // which may belong to an interface other than the mobile one.
                    try {
                        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                        while (en.hasMoreElements()) {
                            NetworkInterface intf = en.nextElement();
                            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                            while (enumIpAddr.hasMoreElements()) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    String ipAddress = inetAddress.getHostAddress();
                                    CLIENT_IP = ipAddress;
                                }
                            }
                        }
                    } catch (SocketException ex) {
                        FunLog.w("[KGDevice|getSimpleNetworkType]==> get mobile ip failed", ex);
                    }
                } else {
                    // Active networks that are neither Wi-Fi nor mobile, such as Ethernet, end up
                    // here.
                    NETWORK_INFO = "unknown/-1/unknown";
                }
            }
        } catch (Throwable t) {
            NETWORK_INFO = "unknown";
        }
        return NETWORK_INFO;
    }

    private static String intIP2StringIP(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "." + (paramInt >> 24 & 0xFF);
    }

    /*Version*/
    public static String APP_VERSION_NAME = "";

    /**
     * Cached only when non-empty, so a null or failed read is tried again on the next call; the
     * result may be null.
     */
    public static String getVersionName() {
        if (!TextUtils.isEmpty(APP_VERSION_NAME)) {
            return APP_VERSION_NAME;
        }
        try {
            PackageInfo pinfo = FunSdk.getActivity().getPackageManager().getPackageInfo(FunSdk.getActivity().getPackageName(), 0);
            APP_VERSION_NAME = pinfo.versionName;
        } catch (Throwable t) {

        }
        return APP_VERSION_NAME;
    }
}
