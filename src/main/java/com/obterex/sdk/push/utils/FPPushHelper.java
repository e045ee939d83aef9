/*
 * Static helpers for push. They persist the notification id list in SharedPreferences as a JSON
 * array string and turn the comma-separated sound config into names without extensions. They also
 * check or request the POST_NOTIFICATIONS runtime permission on the current FunSdk activity.
 */
package com.obterex.sdk.push.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.FcmPushConfig;
import com.obterex.sdk.push.PushConfig;

import java.util.ArrayList;

import org.json.JSONArray;

public class FPPushHelper {


    private static final String FP_NOTIFICATION_PREFS = "com.obterex.notification";
    private static final String FP_NOTIFICATION_LIST = "list";

    /**
     * Replaces the stored value with the whole list, e.g. [3, 7] is saved as "[3,7]"; apply()
     * writes asynchronously, and list must be non-null.
     */
    public static void saveList(Context context,ArrayList<Integer> list) {
        JSONArray array = new JSONArray();
        for(Integer id : list) {
            array.put(id);
        }
        SharedPreferences prefs = context.getSharedPreferences(FP_NOTIFICATION_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(FP_NOTIFICATION_LIST, array.toString()).apply();
    }

    public static  ArrayList<Integer> getList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FP_NOTIFICATION_PREFS, Context.MODE_PRIVATE);
        // A missing key yields an empty list.
        String listString = prefs.getString(FP_NOTIFICATION_LIST,"");

        ArrayList<Integer> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listString)) {
            try {
                JSONArray array = new JSONArray(listString);
                for (int i=0; i<array.length(); i++) {
                    // An entry that is not an Integer throws here, and the catch returns the items
                    // read before it.
                    list.add((Integer) array.get(i));
                }
            } catch (Exception e) {
                FunLog.w("FPPushHelper getList failed",e);
            }
        }
        return list;
    }


    public static String[] getSoundsList()  {
        try {
            if (!TextUtils.isEmpty(FcmPushConfig.mSoundName)){
                // Example: "bell.mp3,chime,a.b.c" gives ["bell","chime","a.b.c"]; only names with
                // exactly one dot lose their extension, and empty entries stay in the array.
                String  [] sounds = FcmPushConfig.mSoundName.split(",") ;
                for (int i = 0; i < sounds.length; i++) {
                    if (sounds[i] != null && !TextUtils.isEmpty(sounds[i])) {
                        if (sounds[i].split("\\.").length == 2){
                            sounds[i]=sounds[i].split("\\.")[0];
                        }
                    }
                }
                return sounds;
            }else {
                // Null, not an empty array, when no sound is configured.
                return null ;
            }
        }catch (Exception e){
            FunLog.w("FPPushHelper getSoundsList failed",e);
            return null;
        }
    }

    public static Boolean checkSelfPermission() {
        //判断 POST_NOTIFICATIONS权限情况
        int code = ContextCompat.checkSelfPermission(FunSdk.getActivity(), "android.permission.POST_NOTIFICATIONS");
        // Denied and not-yet-asked both give false, since only PERMISSION_GRANTED counts.
        return code == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission() {
        // The request is sent only when the platform reports that no rationale is due; otherwise
        // nothing happens. Results arrive under PushConfig.POST_NOTIFICATIONS.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(FunSdk.getActivity(), "android.permission.POST_NOTIFICATIONS")) {
            ActivityCompat.requestPermissions(FunSdk.getActivity(), new String[]{"android.permission.POST_NOTIFICATIONS"},PushConfig.POST_NOTIFICATIONS);
        }
    }
}
