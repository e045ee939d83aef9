/*
 * Finds channel codes stored in the installed APK as file names under META-INF. The first read
 * opens the APK as a zip, collects the text after each known prefix into a map and keeps that map
 * for the process. Each getter returns its prefix's code, or "" when there is none. Reads are
 * synchronized, so the scan runs at most once after a context exists.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Channel codes that a channel packer writes into the installed APK as empty marker files
 * "META-INF/<prefix><code>". "" when the APK has none.
 */
public final class FunChannelReader {

    /**
     * Entry names beginning with any of these three prefixes are collected during the scan.
     */
    static final String SUB_CHANNEL_PREFIX = "fpchannel_";
    static final String TT_CHANNEL_PREFIX = "ttchannel_";
    static final String AD_LABEL_PREFIX = "fplabel_";

    /**
     * Null until the first scan with a context; guarded by the synchronized read.
     */
    private static Map<String, String> sCodes;

    private FunChannelReader() {
    }

    public static String getSubChannelCode() {
        return read(SUB_CHANNEL_PREFIX);
    }

    public static String getTTChannelCode() {
        return read(TT_CHANNEL_PREFIX);
    }

    /** The code after prefix, read once from the APK. */
    static synchronized String read(String prefix) {
        if (sCodes == null) {
            Context context = FunSdk.getAppContext();
            // Without a context nothing is cached, so a later call after the context exists scans
            // the APK.
            if (context == null) return "";
            // The scan result is cached even when it is empty, so a missing or unreadable APK is
            // never scanned again.
            sCodes = scan(context.getApplicationInfo().sourceDir);
        }
        // Example: an entry "META-INF/fpchannel_abc" yields "abc" for SUB_CHANNEL_PREFIX.
        String code = sCodes.get(prefix);
        return code == null ? "" : code;
    }

    private static Map<String, String> scan(String apkPath) {
        Map<String, String> codes = new HashMap<>();
        // A null path gives an empty map, so every code reads as "".
        if (apkPath == null) return codes;
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (!name.startsWith("META-INF/")) continue;
                String file = name.substring("META-INF/".length());
                for (String prefix : new String[]{SUB_CHANNEL_PREFIX, TT_CHANNEL_PREFIX, AD_LABEL_PREFIX}) {
                    // The length check skips an entry that is only the prefix; if several entries
                    // share a prefix, the last one in zip order wins.
                    if (file.startsWith(prefix) && file.length() > prefix.length()) {
                        codes.put(prefix, file.substring(prefix.length()));
                    }
                }
            }
        } catch (Exception e) {
            // Logged only at debug level; codes collected before the failure are still returned
            // and cached.
            FunLog.d("[FunChannelReader] no channel read from {0}: {1}", apkPath, e.toString());
        }
        return codes;
    }
}
