/*
 * Each key maps to one file in a "fun_objects" directory under the app's files dir; saveObject
 * serializes an object into it and readObject deserializes it back.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps Serializable objects in files of the app's private storage, one per key. */
public final class FunTools {

    private FunTools() {
    }

    private static File file(Context context, String key) {
        // The directory is created on first use, and the key becomes the file name unchanged.
        File dir = new File(context.getFilesDir(), "fun_objects");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, key);
    }

    /** A null object deletes the key. */
    public static boolean saveObject(Context context, String key, Serializable object) {
        if (context == null || key == null) return false;
        File f = file(context, key);
        // With a null object, success means the file is now absent: true if there was none or the
        // delete worked.
        if (object == null) return !f.exists() || f.delete();
        // Any exception, including a member that cannot be serialized, is logged and gives false.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            FunLog.e("[FunTools|saveObject] key: {0}", key, e);
            return false;
        }
    }

    /** null when the key has nothing or it cannot be read. */
    public static Object readObject(Context context, String key) {
        if (context == null || key == null) return null;
        File f = file(context, key);
        if (!f.exists()) return null;
        // A file that is empty, cut short or of a class that cannot be loaded throws here and
        // yields null, just like a missing key.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            FunLog.e("[FunTools|readObject] key: {0}", key, e);
            return null;
        }
    }
}
