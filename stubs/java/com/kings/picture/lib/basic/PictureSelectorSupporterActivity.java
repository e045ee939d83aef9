// Stand-in for the picture selector library (com.kings.picture.lib): the activity that holds the album page.
package com.kings.picture.lib.basic;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class PictureSelectorSupporterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PictureCommonFragment(), PictureCommonFragment.TAG).commit();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        PictureCommonFragment fragment = (PictureCommonFragment) getSupportFragmentManager().findFragmentByTag(PictureCommonFragment.TAG);
        if (fragment != null) {
            fragment.finish(null);
        } else {
            super.onBackPressed();
        }
    }
}
