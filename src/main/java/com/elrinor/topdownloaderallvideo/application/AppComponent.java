/*
 * Builds one SettingsObserver and one DownloadDatabase per instance and writes those same objects
 * into the fields of every service or fragment passed to inject; the fragment receives only the
 * database.
 */
package com.elrinor.topdownloaderallvideo.application;

import android.content.Context;

import com.elrinor.topdownloaderallvideo.fragments.VideosFragmentTwo;
import com.elrinor.topdownloaderallvideo.service.DownloadService;

import unnamed.DownloadDatabase;
import unnamed.SettingsObserver;

/** Creates the app's one SettingsObserver and DownloadDatabase and injects them. */
public class AppComponent {

    private final SettingsObserver settingsObserver;
    private final DownloadDatabase database;

    /**
     * Package-private, so only code in this package can build one; MyApplication builds it in its
     * onCreate.
     */
    AppComponent(Context context) {
        settingsObserver = new SettingsObserver(context);
        database = new DownloadDatabase(context);
    }

    public void inject(DownloadService service) {
        service.settingsObserver = settingsObserver;
        service.database = database;
    }

    public void inject(VideosFragmentTwo fragment) {
        fragment.database = database;
    }
}
