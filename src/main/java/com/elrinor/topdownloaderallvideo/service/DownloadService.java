/*
 * A background service that turns intents into download, pause and cancel operations on the shared
 * VideoDownloader instance. Callers use the static helpers, which put a DownloadInfo into an
 * intent, and onStartCommand sends each action to the matching task method. onCreate must run
 * first: it injects dependencies, initialises the downloader and broadcast manager, and registers
 * for settings changes. Starting a download finds a usable folder and hands progress to a
 * DownloadCallback, and start and cancel both save the downloader's queue to preferences.
 * onDestroy pauses all downloads and then unregisters.
 */
package com.elrinor.topdownloaderallvideo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.elrinor.topdownloaderallvideo.application.MyApplication;

import java.io.File;

import rx.subscriptions.CompositeSubscription;

import unnamed.ApiClient;
import unnamed.ApiClientFactory;
import unnamed.AppPreferences;
import unnamed.DownloadCallback;
import unnamed.DownloadDatabase;
import unnamed.DownloadInfo;
import unnamed.DownloadRequest;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.NetworkConfig;
import unnamed.NotificationHelper;
import unnamed.SettingsObserver;
import unnamed.VideoDownloader;

public class DownloadService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String ACTION_DOWNLOAD = "com.elrinor.topdownloaderallvideo:action_download";
    private static final String ACTION_PAUSE = "com.elrinor.topdownloaderallvideo:action_pause";
    private static final String ACTION_CANCEL = "com.elrinor.topdownloaderallvideo:action_cancel";
    private static final String ACTION_PAUSE_ALL = "com.elrinor.topdownloaderallvideo:action_pause_all";
    private static final String ACTION_CANCEL_ALL = "com.elrinor.topdownloaderallvideo:action_cancel_all";

    /**
     * Key for the DownloadInfo extra; onStartCommand reads it back with getSerializableExtra.
     */
    private static final String EXTRA_DOWNLOAD_INTO = "extra_download_into";

    public SettingsObserver settingsObserver;
    public DownloadDatabase database;
    ApiClient networkClient;
    VideoDownloader downloadManager;
    LocalBroadcastManager broadcastManager;
    NotificationHelper notificationHelper;
    boolean showNotification;
    /**
     * Overwritten on every command; the pause-all and cancel-all actions do not use it.
     */
    DownloadInfo currentDownload;

    /**
     * Released in onDestroy.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Goes through startService, so the service is created if needed and onStartCommand handles
     * ACTION_DOWNLOAD.
     */
    public static void startDownload(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_INTO, item);

        context.startService(intent);
    }

    public static void pauseDownload(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE);
        intent.putExtra(EXTRA_DOWNLOAD_INTO, item);
        context.startService(intent);
    }

    public static void cancelDownload(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_CANCEL);
        intent.putExtra(EXTRA_DOWNLOAD_INTO, item);

        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it is controlled only through started
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection runs first because settingsObserver and database are supplied by it and used
        // below and in onDestroy.
        MyApplication.getInstance().getAppComponent().inject(this);

        downloadManager = VideoDownloader.getInstance();
        downloadManager.init(getApplicationContext());
        broadcastManager = LocalBroadcastManager.getInstance(this);

        // Notification channels exist only from Android O. On older versions notificationHelper
        // stays null and is passed to the callback as null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = new NotificationHelper(this);
        }

        // Listens for preference changes; onDestroy removes the listener.
        settingsObserver.register(this);
        networkClient = ApiClientFactory.create(NetworkConfig.from(getApplicationContext()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When the system restarts a sticky service it can pass a null intent, and this check
        // skips it.
        if (intent != null) {
            String action = intent.getAction();
            currentDownload = (DownloadInfo) intent.getSerializableExtra(EXTRA_DOWNLOAD_INTO);

            assert action != null;
            // An action that matches no case is ignored.
            switch (action) {
                case ACTION_DOWNLOAD:
                    startDownloadTask(currentDownload);
                    break;
                case ACTION_PAUSE:
                    pauseDownloadTask(currentDownload);
                    break;
                case ACTION_CANCEL:
                    cancelDownloadTask(currentDownload);
                    break;
                case ACTION_PAUSE_ALL:
                    pauseAllDownloads();
                    break;
                case ACTION_CANCEL_ALL:
                    cancelAllDownloads();
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void startDownloadTask(DownloadInfo item) {

        File dir = new File(AppPreferences.getDownloadPath(getApplicationContext()));

        // If the saved folder no longer exists, the code falls back to a GreenVideos folder at the
        // external storage root and saves that as the new path, so later downloads use it
        // directly.
        if (!dir.exists()) {
            File file = new File(Environment.getExternalStorageDirectory(), "GreenVideos");
            if (!file.exists()) {
                file.mkdir();
            }
            dir = file;
            AppPreferences.setDownloadPath(getApplicationContext(), dir.getAbsolutePath());
        }

        // Adds the suffix "downloading" to the guessed name, so clip.mp4 becomes
        // clip.mp4downloading; the request, the item and filePath all use this same name.
        String fileName = URLUtil.guessFileName(item.getUrl(), null, null) + "downloading";

        DownloadRequest request = new DownloadRequest.Builder()
                .setFileName(fileName)
                .setUrl(item.getUrl())
                .setDirectory(dir)
                .build();
        item.setDirPath(dir.getAbsolutePath());
        item.setFileName(fileName);

        String filePath = dir.getAbsolutePath() + "/" + fileName;
        downloadManager.download(request, item.getUrl(), new DownloadCallback(item, broadcastManager, notificationHelper, getApplicationContext(), database, filePath));

        // Saves the downloader's queue as it stands once this request has been handed over.
        AppPreferences.saveDownloadQueue(this, downloadManager.getDownloadQueue());
    }

    /**
     * The downloader identifies downloads by URL, so pause and cancel need only the item's URL.
     */
    private void pauseDownloadTask(DownloadInfo item) {
        downloadManager.pause(item.getUrl());
    }

    private void cancelDownloadTask(DownloadInfo item) {
        downloadManager.cancel(item.getUrl());
        AppPreferences.saveDownloadQueue(this, downloadManager.getDownloadQueue());

    }

    private void pauseAllDownloads() {
        downloadManager.pauseAll();
    }

    private void cancelAllDownloads() {
        downloadManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        // Downloads are paused, not cancelled, when the service is destroyed.
        pauseAllDownloads();
        subscriptions.unsubscribe();
        settingsObserver.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the notification_show key refreshes showNotification; a null key, which Android can
        // send when preferences are cleared, is ignored.
        if (key != null && key.equals("notification_show")) {
            showNotification = AppPreferences.isNotificationEnabled(this);
        }
    }
}
