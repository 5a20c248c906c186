/*
 * Keeps one notification per download URL on a low-importance channel that the constructor
 * creates, replacing it on each update and removing it on cancel.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.elrinor.topdownloaderallvideo.R;

/** One notification per download (Android O and later). */
public class NotificationHelper {

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("downloads",
                context.getString(R.string.channel_downloads), NotificationManager.IMPORTANCE_LOW));
    }

    public void show(DownloadInfo item) {
        // The URL's hash is the id, so each later update for the same URL replaces its
        // notification.
        int id = item.getUrl().hashCode();
        if (item.getState() == DownloadInfo.State.CANCELLED) {
            manager.cancel(id);
        } else {
            // The progress bar is indeterminate while the total is still unknown (-1).
            manager.notify(id, new Notification.Builder(context, "downloads").setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(item.getFileName()).setContentText(item.describe(context))
                    .setProgress(100, item.getPercent(), item.getTotal() < 0).build());
        }
    }
}
