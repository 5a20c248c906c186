/*
 * Carries one download's DownloadInfo through each report from the downloader. It records
 * progress, and on completion renames the part file and adds the video to the database. It then
 * sets the state, broadcasts the item locally and, when the setting allows, refreshes the
 * notification.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

/** Updates the download's item at each step and broadcasts it; a finished video goes into the database. */
public class DownloadCallback {

    public static final String ACTION_UPDATE = "com.elrinor.topdownloaderallvideo:download_update";
    public static final String EXTRA_ITEM = "extra_download_item";

    private final DownloadInfo item;
    private final LocalBroadcastManager broadcastManager;
    private final NotificationHelper notificationHelper;
    private final Context context;
    private final DownloadDatabase database;
    private final String filePath;

    public DownloadCallback(DownloadInfo item, LocalBroadcastManager broadcastManager, NotificationHelper notificationHelper,
                            Context context, DownloadDatabase database, String filePath) {
        this.item = item;
        this.broadcastManager = broadcastManager;
        this.notificationHelper = notificationHelper;
        this.context = context;
        this.database = database;
        this.filePath = filePath;
    }

    /** On completion the "downloading" suffix that DownloadService gave the part is dropped. */
    void update(DownloadInfo.State state, long done, long total) {
        // Progress is set first, so every broadcast, the final one included, carries the latest
        // byte counts.
        item.setProgress(done, total);
        if (state == DownloadInfo.State.COMPLETED) {
            // filePath must end with "downloading"; for example ".../clip.mp4downloading" becomes
            // ".../clip.mp4".
            File video = new File(filePath.substring(0, filePath.length() - "downloading".length()));
            new File(filePath).renameTo(video);
            item.setFileName(video.getName());
            database.addVideo(video.getName(), video.getAbsolutePath());
        }
        // The state is set after the rename and insert, so a listener that sees COMPLETED already
        // finds the video in the database.
        item.setState(state);
        broadcastManager.sendBroadcast(new Intent(ACTION_UPDATE).putExtra(EXTRA_ITEM, item));
        // A null helper means no notifications; the setting is read on every update, so turning it
        // off takes effect during a running download.
        if (notificationHelper != null && AppPreferences.isNotificationEnabled(context)) {
            notificationHelper.show(item);
        }
    }
}
