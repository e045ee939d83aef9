/*
 * Turns an existing file into a Uri that can be handed to another app. On Android N and later it
 * goes through SocialFileProvider's authority and can grant one package read access; on older
 * versions it returns a plain file Uri. It returns null when the context or file is null, or when
 * the file does not exist.
 */
package com.obterex.sdk.plugin.social.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.obterex.sdk.plugin.social.provider.SocialFileProvider;

import java.io.File;

public class Util {

    /**
     * file to uri
     *
     * @param context     context
     * @param file        文件
     * @param packageName 授予读取权限的包名，可为 null
     * @return uri
     */
    public static Uri getFileUri(Context context, File file, String packageName) {
        Uri fileUri = null;
        if (context != null && file != null && file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = SocialFileProvider.getAuthorities(context);
                fileUri = SocialFileProvider.getUriForFile(context, authority, file);
                if (packageName != null) {
                    // When packageName is null, no permission is granted here; the content Uri is
                    // then readable only where access is granted some other way.
                    context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                fileUri = Uri.fromFile(file);
            }
        }
        return fileUri;
    }
}
