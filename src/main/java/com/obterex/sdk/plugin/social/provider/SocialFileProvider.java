package com.obterex.sdk.plugin.social.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * Hands shared files to other apps as content:// URIs (paths in res/xml/fp_social_file_paths.xml).
 */
public class SocialFileProvider extends FileProvider {

    /**
     * The authority the manifest gives this provider: the app's package plus ".social.fileprovider".
     */
    public static String getAuthorities(Context context) {
        return context.getPackageName() + ".social.fileprovider";
    }
}
