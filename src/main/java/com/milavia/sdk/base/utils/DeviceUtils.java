/*
 * Collects device and app figures once into a cached FPDeviceInfo and re-reads the network state
 * on every getDeviceInfo call. Most getters pass their measured value through ov, so a value
 * stored by overrideDeviceInfo under the same exact key replaces it. overrideDeviceInfo also
 * writes matching fields of the cached info by reflection. Device and player UUIDs are generated
 * lazily, persisted through FunSPref and cached for the process. Nearly every reader catches its
 * own failures and returns a neutral value such as "", 0, -1 or "unknown", instead of throwing.
 */
package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device and app figures for requests and BI events. Values handed to overrideDeviceInfo win over
 * the measured ones (keys as the event properties name them, e.g. "device_type", "os_version").
 */
public final class DeviceUtils {

    public static final String UNKNOWN = "unknown";
    /**
     * Preference keys under which the generated device and player UUIDs are persisted.
     */
    private static final String SP_DEVICE_UUID = "fp_device_uuid";
    private static final String SP_PLAYER_UUID = "fp_player_uuid";

    /**
     * Raw override values keyed exactly as the caller passed them; ov looks keys up verbatim, so
     * an override stored as "deviceType" changes the FPDeviceInfo field but not getDeviceType,
     * which reads "device_type".
     */
    private static final Map<String, Object> sOverrides = new ConcurrentHashMap<>();
    /**
     * Built once by getDeviceInfo; volatile so the double-checked locking there publishes a fully
     * built instance.
     */
    private static volatile FPDeviceInfo sInfo;
    /**
     * Both ids are cached here for the process and guarded by the synchronized getters.
     */
    private static String sDeviceUUID;
    private static String sPlayerUUID;

    private DeviceUtils() {
    }

    /** Figures of this device; outClientIP and timeCalibration come from the SDK config answer. */
    public static class FPDeviceInfo {
        public String androidId = "";
        public String deviceUUID = "";
        public String os = "android";
        public String deviceType = "";
        /**
         * collect leaves imei and gaid empty; overrideDeviceInfo can fill them through a matching
         * key.
         */
        public String imei = "";
        public String gaid = "";
        public String outClientIP = "";
        /** Server time minus elapsedRealtime, ms; 0 until the server answered. */
        public long timeCalibration = 0;
        public String networkInfo = "";
        public boolean isRoot = false;
        public long cpuMaxFreqKHz = 0;
        public String cpuType = "";
        public String gpuType = "";
        public String graphicsAPI = "";
        public int romGB = 0;
        /** 1 (low) to 3 (high), by memory. */
        public String deviceLevel = "1";
        /**
         * Numeric twin of deviceLevel; collect always sets both together.
         */
        public int deviceLevel_int = 1;
    }

    public static FPDeviceInfo getDeviceInfo() {
        // Double-checked locking: only the first caller builds the info, and later calls skip the
        // lock.
        if (sInfo == null) {
            synchronized (DeviceUtils.class) {
                if (sInfo == null) sInfo = collect();
            }
        }
        // The network state can change, so it is read again on each call instead of being cached;
        // an override under "network" wins.
        if (FunSdk.getAppContext() != null) sInfo.networkInfo = ov("network", getNetworkInfo());
        return sInfo;
    }

    private static FPDeviceInfo collect() {
        FPDeviceInfo info = new FPDeviceInfo();
        info.androidId = getAndroidId();
        // Both getters apply overrides already stored, but overrideDeviceInfo itself calls
        // getDeviceInfo before storing anything, so it patches fields after collect instead.
        info.deviceUUID = getDeviceUUID();
        info.deviceType = getDeviceType();
        info.isRoot = isRooted();
        // Maximum CPU frequency in kHz from sysfs; 0 when the file is missing or not a number.
        info.cpuMaxFreqKHz = readLong("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // The first supported ABI is the device's preferred one; the hardware name is used only
        // when the list is empty.
        info.cpuType = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.HARDWARE;
        info.gpuType = Build.HARDWARE;
        info.graphicsAPI = glesVersion();
        info.romGB = romGB();
        // The integer division floors: 7,800,000,000 bytes is about 7.26 GB, giving 7 and level 3,
        // while 2,900,000,000 bytes gives 2 and level 1. Unknown memory (0) also gives level 1.
        long ramGB = getTotalMemory() / 1024L / 1024L / 1024L;
        info.deviceLevel_int = ramGB >= 6 ? 3 : ramGB >= 3 ? 2 : 1;
        info.deviceLevel = String.valueOf(info.deviceLevel_int);
        return info;
    }

    /** Keys name a figure as events do ("device_type") or as FPDeviceInfo does ("deviceType"). */
    public static void overrideDeviceInfo(Map<String, Object> values) {
        // A null map is ignored, and entries with a null key or value are skipped.
        if (values == null) return;
        // Fetched first so the reflected writes land on the shared cached instance.
        FPDeviceInfo info = getDeviceInfo();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            sOverrides.put(e.getKey(), e.getValue());
            // Underscores are dropped on both sides and case is ignored, so "device_level" matches
            // both deviceLevel and deviceLevel_int and sets the two in one call.
            String key = e.getKey().replace("_", "");
            for (Field f : FPDeviceInfo.class.getFields()) {
                if (!f.getName().replace("_", "").equalsIgnoreCase(key)) continue;
                try {
                    Object v = e.getValue();
                    Class<?> t = f.getType();
                    // Values are converted through their string form: "3" suits int and long
                    // fields, and any text other than "true" sets a boolean to false.
                    if (t == String.class) f.set(info, String.valueOf(v));
                    else if (t == long.class) f.setLong(info, Long.parseLong(String.valueOf(v)));
                    else if (t == int.class) f.setInt(info, Integer.parseInt(String.valueOf(v)));
                    else if (t == boolean.class) f.setBoolean(info, Boolean.parseBoolean(String.valueOf(v)));
                } catch (Exception ex) {
                    // A value that cannot be parsed leaves that field unchanged, but the raw value
                    // stays in sOverrides.
                    FunLog.w("[DeviceUtils|overrideDeviceInfo] {0} not set: {1}", e.getKey(), ex.toString());
                }
            }
        }
    }

    /**
     * Returns the override's string form when one is stored under this exact key, else the
     * measured value.
     */
    private static String ov(String key, String measured) {
        Object v = sOverrides.get(key);
        return v == null ? measured : String.valueOf(v);
    }

    private static Context ctx() {
        // May be null before the SDK has its application context; callers check for this or catch
        // the failure.
        return FunSdk.getAppContext();
    }

    /** Server-calibrated time once the config answer came, else the device clock. */
    public static long getFPCurrentTimeMillis() {
        // The volatile field is read once, so the check and the use see the same instance.
        FPDeviceInfo info = sInfo;
        if (info != null && info.timeCalibration != 0) {
            // Example: server time 1,000,000 ms seen at elapsedRealtime 200,000 gives an offset of
            // 800,000; at elapsedRealtime 260,000 this returns 1,060,000. Because elapsedRealtime
            // is monotonic, later changes to the device clock do not shift the result.
            return SystemClock.elapsedRealtime() + info.timeCalibration;
        }
        return System.currentTimeMillis();
    }

    public static String getAndroidId() {
        Context c = ctx();
        String id = "";
        try {
            if (c != null) id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            FunLog.w("[DeviceUtils|getAndroidId] failed", e);
        }
        // A missing context or a failed lookup gives "" unless "android_id" is overridden.
        return ov("android_id", id == null ? "" : id);
    }

    /** The Android id, or the device UUID where there is none. */
    public static String getDeviceId() {
        String id = getAndroidId();
        return TextUtils.isEmpty(id) ? getDeviceUUID() : id;
    }

    /** A random id made once and kept for this install. */
    public static synchronized String getDeviceUUID() {
        // Without a context, a random id is made and cached for the process but not persisted.
        if (sDeviceUUID == null) sDeviceUUID = storedUUID(SP_DEVICE_UUID, false);
        return sDeviceUUID;
    }

    /** The player's id on this device; a new one after refreshPlayerUUID (start a new game). */
    public static synchronized String getPlayerUUID() {
        if (sPlayerUUID == null) sPlayerUUID = storedUUID(SP_PLAYER_UUID, false);
        return sPlayerUUID;
    }

    /**
     * renew skips reading the stored id, so a fresh UUID replaces both the cached and, with a
     * context, the stored value.
     */
    public static synchronized void refreshPlayerUUID() {
        sPlayerUUID = storedUUID(SP_PLAYER_UUID, true);
    }

    private static String storedUUID(String key, boolean renew) {
        Context c = ctx();
        String id = c == null || renew ? null : FunSPref.getStr(c, key, null);
        // A stored empty string is treated the same as no stored id.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            if (c != null) FunSPref.putStr(c, key, id);
        }
        return id;
    }

    public static String getPackageName(Context context) {
        return AppUtils.getPackageName(context);
    }

    public static String getOS() {
        return ov("os", "android");
    }

    public static String getOsVersion() {
        return ov("os_version", Build.VERSION.RELEASE);
    }

    public static String getDeviceType() {
        return ov("device_type", Build.MODEL);
    }

    public static String getDeviceLang() {
        return ov("device_lang", Locale.getDefault().toLanguageTag());
    }

    private static PackageInfo packageInfo() {
        Context c = ctx();
        try {
            // A missing context or a failed lookup gives null; callers turn that into "" or 0.
            return c == null ? null : c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo p = packageInfo();
        return ov("app_version", p == null || p.versionName == null ? "" : p.versionName);
    }

    /** First install time, ms; 0 when unknown. */
    public static long getAppInstallTs() {
        PackageInfo p = packageInfo();
        // Not passed through ov, so no override applies here.
        return p == null ? 0 : p.firstInstallTime;
    }

    /** Battery level in percent, -1 when unknown. */
    public static int getBatteryInfo() {
        Context c = ctx();
        try {
            // Registering a null receiver for this sticky broadcast only returns the latest
            // battery intent; nothing stays registered.
            Intent battery = c == null ? null : c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) return -1;
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Example: level 45 on scale 50 gives 90; integer division truncates any fraction.
            return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        } catch (Throwable e) {
            return -1;
        }
    }

    /** This process's share of all cores since it started, in percent. */
    public static double getCpuRate() {
        // Wall time in ms since this process started; getElapsedCpuTime is the CPU time it used,
        // also in ms.
        long up = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        int cores = Runtime.getRuntime().availableProcessors();
        if (up <= 0 || cores <= 0) return 0;
        // Example: 3000 ms CPU over 10,000 ms uptime on 4 cores gives 3000 * 10000 / 10000 / 4 =
        // 750, rounded and divided by 100 to 7.5; the result keeps two decimals.
        return Math.round(Process.getElapsedCpuTime() * 10000.0 / up / cores) / 100.0;
    }

    /** Available memory, MB; 0 when unknown. */
    public static long getAvailableMemory(Activity activity) {
        // Uses the given activity when there is one, else the application context.
        ActivityManager.MemoryInfo mi = memoryInfo(activity != null ? activity : ctx());
        return mi == null ? 0 : mi.availMem / 1024L / 1024L;
    }

    /** Total memory, bytes; 0 when unknown. */
    public static long getTotalMemory() {
        ActivityManager.MemoryInfo mi = memoryInfo(ctx());
        return mi == null ? 0 : mi.totalMem;
    }

    /**
     * Null when there is no context or service, or when the query throws.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context c) {
        try {
            ActivityManager am = c == null ? null : (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return null;
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi;
        } catch (Throwable e) {
            return null;
        }
    }

    private static DisplayMetrics metrics() {
        Context c = ctx();
        try {
            WindowManager wm = c == null ? null : (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) return null;
            DisplayMetrics dm = new DisplayMetrics();
            // Real metrics cover the full display including system bars; a non-positive dimension
            // is treated as unreadable.
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels > 0 && dm.heightPixels > 0 ? dm : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Screen diagonal in inches, one decimal; "unknown" when it cannot be read. */
    public static String getDisplaySize() {
        DisplayMetrics dm = metrics();
        String size = UNKNOWN;
        // Example: 1080 x 2340 px at 400 dpi on both axes is 2.7 by 5.85 inches, a diagonal of
        // about 6.44, written as "6.4".
        if (dm != null && dm.xdpi > 0 && dm.ydpi > 0) {
            double w = dm.widthPixels / dm.xdpi;
            double h = dm.heightPixels / dm.ydpi;
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device language is.
            size = String.format(Locale.ENGLISH, "%.1f", Math.sqrt(w * w + h * h));
        }
        return ov("display_size", size);
    }

    /** "<width>x<height>" in pixels; "unknown" when it cannot be read. */
    public static String getResolution() {
        DisplayMetrics dm = metrics();
        return ov("resolution", dm == null ? UNKNOWN : dm.widthPixels + "x" + dm.heightPixels);
    }

    /**
     * True when any one build marker matches; not cached and not subject to overrides.
     */
    public static boolean isDeviceEmulate() {
        String fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hw = Build.HARDWARE == null ? "" : Build.HARDWARE;
        return fp.startsWith("generic") || fp.contains("emulator") || model.contains("Emulator")
                || model.contains("Android SDK built for") || hw.contains("goldfish") || hw.contains("ranchu");
    }

    /**
     * True as soon as one of the listed su or Superuser paths exists on the device.
     */
    private static boolean isRooted() {
        for (String p : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"}) {
            if (new File(p).exists()) return true;
        }
        return false;
    }

    private static long readLong(String path) {
        // Only the first line is parsed; an unreadable file or a non-numeric value gives 0.
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            String line = r.readLine();
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (Throwable e) {
            return 0;
        }
    }

    private static String glesVersion() {
        Context c = ctx();
        try {
            ActivityManager am = c == null ? null : (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo ci = am == null ? null : am.getDeviceConfigurationInfo();
            // Empty when the configuration info cannot be read.
            return ci == null ? "" : "OpenGL ES " + ci.getGlEsVersion();
        } catch (Throwable e) {
            return "";
        }
    }

    /** Internal storage size in GB, rounded up to a power of two. */
    private static int romGB() {
        long gb = 0;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            gb = stat.getTotalBytes() / 1024L / 1024L / 1024L;
        } catch (Throwable ignore) {
            // stays 0
        }
        // Rounds up to the next power of two: 119 GB gives 128, and an unreadable or zero size
        // gives 1.
        int rom = 1;
        while (rom < gb) rom *= 2;
        return rom;
    }

    /** "wifi", "<2G|3G|4G|5G>/<subtype name>/<subtype>", "no network" or "unknown". */
    private static String getNetworkInfo() {
        // Any failure, including a missing context, ends in the catch and gives "unknown".
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return "no network";
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
            // Connected networks other than wifi and mobile report "unknown".
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) return UNKNOWN;
            int sub = info.getSubtype();
            String gen;
            // Mobile subtype codes are grouped into generations exactly as the cases list;
            // unlisted codes give "unknown" as the generation, but the subtype name and number are
            // still appended.
            switch (sub) {
                case 20: gen = "5G"; break;
                case 13: gen = "4G"; break;
                case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15: case 17:
                    gen = "3G"; break;
                case 1: case 2: case 4: case 7: case 11: case 16: gen = "2G"; break;
                default: gen = UNKNOWN;
            }
            return gen + "/" + info.getSubtypeName() + "/" + sub;
        } catch (Throwable e) {
            return UNKNOWN;
        }
    }

    /** The device figures as JSON text (the servers' "device_info"). */
    public static String getDeviceInfos() {
        // Also refreshes the cached network state, which is written below as "network".
        FPDeviceInfo info = getDeviceInfo();
        JSONObject json = new JSONObject();
        // Getters here apply overrides on each call, while the androidId, deviceUUID and
        // deviceLevel fields reflect collect or overrideDeviceInfo.
        FunJson.put(json, "os", getOS());
        FunJson.put(json, "os_version", getOsVersion());
        FunJson.put(json, "sdk_int", Build.VERSION.SDK_INT);
        FunJson.put(json, "brand", Build.BRAND);
        FunJson.put(json, "manufacturer", Build.MANUFACTURER);
        FunJson.put(json, "device_type", getDeviceType());
        FunJson.put(json, "android_id", info.androidId);
        FunJson.put(json, "device_uuid", info.deviceUUID);
        FunJson.put(json, "resolution", getResolution());
        FunJson.put(json, "network", info.networkInfo);
        FunJson.put(json, "device_lang", getDeviceLang());
        FunJson.put(json, "app_version", getVersionName());
        FunJson.put(json, "device_level", info.deviceLevel);
        // Written as 1 or 0, not as a boolean.
        FunJson.put(json, "is_emulator", isDeviceEmulate() ? 1 : 0);
        return json.toString();
    }
}
