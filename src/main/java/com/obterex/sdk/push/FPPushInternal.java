/*
 * Schedules and shows local notifications and manages notification channels and the settings
 * screen. On Android 13 and later, init asks for the notification permission when it is missing,
 * and channels are then built only once onRequestPermissionsResult sees a grant; otherwise init
 * builds them at once, one per sound name plus a default channel. sendLocalNotification packs an
 * FPNotification into a broadcast Intent for the receiver named by FP_NOTIFICATION_RECEIVER and
 * arms an alarm keyed by the notification id, recording that id in list so the cancel methods can
 * rebuild matching PendingIntents. createNotification builds and posts the visible notification.
 */
package com.obterex.sdk.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.img_loader.ImgLoader;
import com.obterex.sdk.push.listener.NotificationPermissionListener;
import com.obterex.sdk.push.utils.FPPushHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public final class FPPushInternal {
    /**
     * Action of the alarm Intent; the cancel methods must build an Intent with this same action,
     * package and component, or their PendingIntent will not match the scheduled one.
     */
    public static final String LOCAL_NOTIFICATION_ACTION = "com.obterex.local.push.action";
    /**
     * Fully qualified receiver class used as the Intent component, resolved inside the app's own
     * package.
     */
    public static final String FP_NOTIFICATION_RECEIVER = "com.obterex.sdk.push.FPPushReceiver";
    /**
     * Request code handed to startActivityForResult when the settings screen is opened, so the
     * activity can recognise the result.
     */
    public static final int REQUEST_CODE_NOTIFICATION_PERMISSION = 10001;
    /**
     * Listener from the latest openNotificationSetting call; each call replaces it.
     */
    static NotificationPermissionListener mNotificationPermissionListener;
    /**
     * Ids of alarms scheduled by sendLocalNotification in this process. Scheduling the same id
     * twice adds it twice; cancelNotification removes one entry, while cancelAllNotifications
     * clears the whole list.
     */
    static ArrayList<Integer> list = new ArrayList<>();
    /**
     * Extra key for a JSON string holding the title, the parsed custom data and the origin; the
     * other KEY_ constants are the field names and origin values inside that JSON.
     */
    public static final String KEY_NOTIFICATION_DATA = "notification_data";
    public static final String KEY_NOTIFICATION_DATA_TITLE = "fpush_title";
    public static final String KEY_NOTIFICATION_DATA_DATA = "custom_data";
    public static final String KEY_NOTIFICATION_DATA_FROM = "fpush_from";
    public static final String KEY_NOTIFICATION_DATA_REMOTE = "remote";
    public static final String KEY_NOTIFICATION_DATA_LOCALE = "local";

    public static void init() {
        // When the permission is missing on API 33+, no channel is created here; channel setup
        // waits for a granted result in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !FPPushHelper.checkSelfPermission()) {
            FPPushHelper.requestPermission();
        } else {
            initChannel(FPPushHelper.getSoundsList());
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // Only the first grant result is checked; an empty result array leaves the channels
        // uncreated.
        if (requestCode == PushConfig.POST_NOTIFICATIONS) {
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initChannel(FPPushHelper.getSoundsList());
            }
        }
    }
    private static void initChannel(String[] titleDatas){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Group id shared with createBaseChannel and with setGroup in createNotification.
            String NOTIFICATION_CHANEL_GROUP = "game_push_def_group";

            NotificationManager mNotificationManager =
                    (NotificationManager) FunSdk.getAppContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannelGroup channelGroup =
                    new NotificationChannelGroup(NOTIFICATION_CHANEL_GROUP, "fcm_push_group");
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannelGroup(channelGroup);
                if (titleDatas != null && titleDatas.length > 0) {
                    for (String s : titleDatas) {
                        if (mNotificationManager.getNotificationChannel(s) == null) {
                            NotificationChannel mChannel = new NotificationChannel(s, s, NotificationManager.IMPORTANCE_HIGH);
                            mChannel.setGroup(NOTIFICATION_CHANEL_GROUP);
                            mChannel.enableLights(true);
                            mChannel.enableVibration(true);
                            // The package name comes from FunSdk.getActivity() rather than the app
                            // context, so an activity must be available when channels are built.
                            mChannel.setSound(Uri.parse("android.resource://"
                                    + FunSdk.getActivity().getPackageName() + "/raw/" + s),null);
                            mNotificationManager.createNotificationChannel(mChannel);
                            FunLog.d("initChannel " + Uri.parse("android.resource://"
                                    + FunSdk.getActivity().getPackageName() + "/raw/" + s).toString());
                        }
                    }
                }
                FunLog.d("initChannel success");
            }
            // Runs on every API 26+ call, even when the manager is null or the sound list is
            // empty, so the fallback channel is still attempted.
            createBaseChannel();
        }
    }

    /**
     * Creates the fallback channel game_push_def_channel and its group only if that channel is
     * absent, so repeated calls, such as one per sendLocalNotification, do nothing after the
     * first.
     */
    private static void createBaseChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANEL_GROUP = "game_push_def_group";
            String NOTIFICATION_CHANEL_ID = "game_push_def_channel";
            NotificationManager mNotificationManager =
                    (NotificationManager) FunSdk.getAppContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null && mNotificationManager.getNotificationChannel(NOTIFICATION_CHANEL_ID) == null) {
                NotificationChannelGroup channelGroup =
                        new NotificationChannelGroup(NOTIFICATION_CHANEL_GROUP, "fcm_push_group");
                mNotificationManager.createNotificationChannelGroup(channelGroup);
                NotificationChannel mChannel =
                        new NotificationChannel(NOTIFICATION_CHANEL_ID, "fcm_push", NotificationManager.IMPORTANCE_HIGH);

                mChannel.setGroup(NOTIFICATION_CHANEL_GROUP);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    public static void sendLocalNotification(Context context, FPNotification notificationInfo) {
        // Ensures the fallback channel exists before the alarm is scheduled.
        createBaseChannel();
        Intent i = new Intent(LOCAL_NOTIFICATION_ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra("package", context.getApplicationInfo().packageName);
        i.putExtra("id", notificationInfo.id);
        i.putExtra("title", notificationInfo.title);
        i.putExtra("sub_title", notificationInfo.subTitle);
        i.putExtra("message", notificationInfo.message);
        // The JSON carries the title, the data string parsed into a JSON object and the origin
        // "local"; if building it throws, an empty JSON object is stored instead.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put(KEY_NOTIFICATION_DATA_TITLE, notificationInfo.title);
            jsonData.put(KEY_NOTIFICATION_DATA_DATA, FunJson.toJObject(notificationInfo.data));
            jsonData.put(KEY_NOTIFICATION_DATA_FROM, KEY_NOTIFICATION_DATA_LOCALE);
            i.putExtra(KEY_NOTIFICATION_DATA, jsonData.toString());
        } catch (Exception e) {
            FunLog.w("FPPushInternal sendLocalNotification failed", e);
            i.putExtra(KEY_NOTIFICATION_DATA, new JSONObject().toString());
        }
        i.putExtra("imageUrl",notificationInfo.imageUrl);
        i.putExtra("repeat", notificationInfo.repeat);
        i.putExtra("delaySeconds", notificationInfo.delaySeconds);
        i.putExtra("intervalSeconds", notificationInfo.intervalSeconds);
        i.setComponent(new ComponentName(context.getApplicationInfo().packageName, FP_NOTIFICATION_RECEIVER));
        //设置音频
        try {
            // A name with exactly one dot loses its extension, e.g. "coin.mp3" becomes "coin",
            // which matches a raw resource name and a channel id from initChannel; a name without
            // a dot or with several, e.g. "a.b.mp3", passes unchanged, and a null name adds no
            // extra.
            if (notificationInfo.soundName != null) {
                String[] arr = notificationInfo.soundName.split("\\.");
                if (arr.length == 2) {
                    i.putExtra("soundName", notificationInfo.soundName.split("\\.")[0]);
                } else {
                    i.putExtra("soundName", notificationInfo.soundName);
                }
            }
        } catch (Exception e) {
            FunLog.w("sendLocalNotification soundName null");
        }
        // Trigger time is now plus delaySeconds when positive, e.g. 30 gives 30 seconds from now;
        // zero or a negative value triggers at the current time.
        Calendar calendar = Calendar.getInstance();
        if (notificationInfo.delaySeconds > 0) {
            calendar.add(Calendar.SECOND, notificationInfo.delaySeconds);
        }
        AlarmManager alarmManager =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The id is recorded before the alarm is armed, even if the alarm service turns out to be
        // null below.
        list.add(notificationInfo.id);
        PendingIntent sender;
        // The notification id is the PendingIntent request code, so scheduling an id again with
        // FLAG_UPDATE_CURRENT reuses the same PendingIntent with the new extras and replaces the
        // earlier alarm; FLAG_IMMUTABLE is added from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sender =
                PendingIntent.getBroadcast(context, notificationInfo.id, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else {
            sender = PendingIntent.getBroadcast(context, notificationInfo.id, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (alarmManager == null) {
            return;
        }
        // One-shot alarm with RTC_WAKEUP, which wakes the device at the wall-clock time; an
        // exception from set is logged rather than thrown.
        if (!notificationInfo.repeat) {
            try {
                FunLog.i("sendLocalNotification time:" + calendar.getTimeInMillis());
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            } catch(Exception e){
                FunLog.e("sendLocalNotification error:" + e.getMessage());
            }
        } else {
            // Seconds become milliseconds in long arithmetic, e.g. 3600 gives 3,600,000 ms; the
            // 1000L keeps large intervals from overflowing int.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                notificationInfo.intervalSeconds * 1000L, sender);
        }
    }

    /**
     * Removes notifications already on screen; alarms that are still pending are untouched and
     * keep firing, unlike cancelAllNotifications.
     */
    public static void clearAllNotifications(Activity context) {
        FunLog.i("[FPNotification] cancelAllNotification");
        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Reads the app-wide notification switch through NotificationManagerCompat, which also works
     * below API 24.
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        FunLog.i("[FPNotification] isNotificationEnabled:{0}", isEnabled);
        return isEnabled;
    }

    /**
     * Stores the listener, then opens the app's notification settings on API 26+. Below API 26 the
     * Intent gets only extras and no action; if starting it throws, the catch opens the app
     * details page instead.
     */
    public static void openNotificationSetting(Activity context,
        NotificationPermissionListener mNotificationPermissionListener) {
        FPPushInternal.mNotificationPermissionListener = mNotificationPermissionListener;
        Intent intent = new Intent();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID,
                    context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            // The outcome returns to the activity's onActivityResult under
            // REQUEST_CODE_NOTIFICATION_PERMISSION.
            context.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_PERMISSION);
        } catch (Exception e) {
            FunLog.e("openNotificationSetting err", e);
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_PERMISSION);
        }
    }

    /**
     * Base builder whose channel id is the package name; createNotification overrides it on API
     * 26+ via setChannelId. The large icon is decoded from the app icon and tapping dismisses the
     * notification.
     */
    static NotificationCompat.Builder getNotificationBuilder(Context context) {
        //设置通知的小图标、大图标和时间，并且设置点击消除

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
            context.getPackageName())
            .setSmallIcon(context.getApplicationInfo().icon)
            .setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(),
                    context.getApplicationInfo().icon))
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        } else {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        return builder;
    }

    static void createNotification(Context context, PendingIntent resultPendingIntent, String title,
        String subTitle, String message, String soundName, String imageUrl) {
        try {
            // getIdentifier returns 0 when the named drawable is absent, in which case the app
            // icon is used.
            int smallIconId = context.getResources().getIdentifier(PushConfig.FPUSH_ICON, "drawable", context.getPackageName());
            FunLog.i("createNotification smallIconId = " + smallIconId);
            if (smallIconId == 0) {
                smallIconId = context.getApplicationInfo().icon;
            }

            // colorId first holds the resource id, then the resolved ARGB value; a resolved value
            // of 0 (fully transparent) is treated as no colour and setColor is skipped.
            int colorId = context.getResources().getIdentifier(PushConfig.FPUSH_COLOR, "color", context.getPackageName());
            if (colorId != 0) {
                colorId = context.getResources().getColor(colorId);
            }

            // The default ringtone is replaced by the raw resource named soundName when it is
            // non-empty; this URI is applied only below API 26, since on 26+ the channel decides
            // the sound.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (soundName != null && !soundName.equalsIgnoreCase("")) {
                defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + context.getPackageName()
                    + "/raw/" + soundName);
            }
            FunLog.i("createNotification defaultSoundUri = " + soundName);
            FunLog.i("createNotification defaultSoundUri = " + defaultSoundUri);

            NotificationCompat.Builder builder = getNotificationBuilder(context);

            builder.setContentIntent(resultPendingIntent)
                .setSmallIcon(smallIconId)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

            if (colorId != 0) {
                builder.setColor(colorId);
            }
            // Null or empty title and message become empty strings, while an empty subTitle is
            // simply left off.
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            if (TextUtils.isEmpty(message)) {
                message = "";
            }
            builder.setContentTitle(title)
                .setContentText(message);
            if (!TextUtils.isEmpty(subTitle)) {
                builder.setSubText(subTitle);
            }
            NotificationManager mNotificationManager =
                (NotificationManager)context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // A channel whose id equals soundName is chosen when it exists, e.g. "coin" created by
            // initChannel; any other name, such as one with no matching channel, falls back to
            // game_push_def_channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mManager = (NotificationManager)FunSdk.getAppContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (!TextUtils.isEmpty(soundName) && mManager != null
                        && mManager.getNotificationChannel(soundName) != null) {
                    builder.setChannelId(soundName);
                    FunLog.i("createNotification setChannelId = " + soundName);
                } else{
                    builder.setChannelId("game_push_def_channel");
                }
                builder.setGroup("game_push_def_group");
            } else {
                builder.setSound(defaultSoundUri);
            }

            FunLog.i("createNotification imageUrl = " + imageUrl);
            // With an image URL, posting waits for the download callback, which decodes the cached
            // file push_<millis> into a big-picture style before notifying.
            if(imageUrl != null && !TextUtils.isEmpty(imageUrl)){
                ImgLoader.download(imageUrl, new File(context.getCacheDir(), "push_"
                    +System.currentTimeMillis()), (file, err) -> {
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(
                        BitmapFactory.decodeFile(file.getAbsolutePath())));
                    // The id comes from the current time cut to int, so each post gets a fresh id
                    // and does not replace an earlier notification unless both fall in the same
                    // millisecond.
                    int notificationId = (int) System.currentTimeMillis();
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(notificationId, builder.build());
                    }
                    wakeUpAndUnlock(context);
                });
            } else{
                int notificationId = (int) System.currentTimeMillis();
                if (mNotificationManager != null) {
                    mNotificationManager.notify(notificationId, builder.build());
                }
                wakeUpAndUnlock(context);
            }
        } catch (Exception e) {
            FunLog.w("FPPushInternal createNotification failed", e);
        }
    }

    /**
     * Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on; the lock is released straight
     * after acquire, and the 60,000 ms timeout caps how long it could be held.
     */
    private static void wakeUpAndUnlock(Context context) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if(pm!=null) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire(60000L);
            wakeLock.release();
        }
    }
    /**
     * Rebuilds the Intent with the same action, package and component that sendLocalNotification
     * used; PendingIntent matching ignores extras, so the request code plus these fields finds
     * each scheduled alarm. Notifications already shown stay visible.
     */
    public static void cancelAllNotifications(Context context) {
        FunLog.i("[FPNotification] clearAllNotificationAlarm");
        Intent i = new Intent(LOCAL_NOTIFICATION_ACTION);
        i.setPackage(context.getPackageName());
        i.setComponent(new ComponentName(context.getApplicationInfo().packageName, FP_NOTIFICATION_RECEIVER));
        AlarmManager alarmManager =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (list == null) {
                list = FPPushHelper.getList(context);
            }
            int size = list.size();
            for (int j = 0; j < size; j++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The flags mirror sendLocalNotification so getBroadcast resolves to the same
                    // PendingIntent that the alarm holds.
                    alarmManager.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), list.get(j), i,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    }else{
                    alarmManager.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), list.get(j), i,
                            PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
            // Clearing the list after the loop means a later cancelNotification for these ids just
            // logs a warning.
            list.clear();
        }

    }

    /**
     * Cancels only ids present in list; any other id is logged and left alone, even if an alarm
     * for it exists.
     */
    public static void cancelNotification(Context context, int notificationId) {
        FunLog.i("[FPNotification] cancelNotification notificationId=" + notificationId);
        Intent i = new Intent(LOCAL_NOTIFICATION_ACTION);
        i.setPackage(context.getPackageName());
        i.setComponent(new ComponentName(context.getApplicationInfo().packageName, FP_NOTIFICATION_RECEIVER));
        AlarmManager alarmManager =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (list == null) {
                list = FPPushHelper.getList(context);
            }
            if (list.contains(notificationId)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, i,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }else {
                    alarmManager.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, i,
                            PendingIntent.FLAG_UPDATE_CURRENT));
                }
                // The Integer cast selects removal by value rather than by index: for id 5 in [5,
                // 7], it removes 5, whereas remove(5) would treat 5 as an index and throw.
                list.remove((Integer) (notificationId));
            } else {
                FunLog.w("Not register notification: " + notificationId);
            }
        }
    }
}
