/*
 * Reads and writes the app's settings in the default SharedPreferences under fixed keys, with a
 * default whenever a key is unset: the download folder, a saved URL queue, notification and
 * Wi-Fi-only switches, and a storage-permission flag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class AppPreferences {

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getDownloadPath(Context context) {
        // The default is GreenVideos at the external storage root, worked out again on each call.
        String fallback = new File(Environment.getExternalStorageDirectory(), "GreenVideos").getAbsolutePath();
        return prefs(context).getString("download_path", fallback);
    }

    public static void setDownloadPath(Context context, String path) {
        prefs(context).edit().putString("download_path", path).apply();
    }

    public static void saveDownloadQueue(Context context, List<String> urls) {
        // Stored as a set, so duplicate URLs collapse into one and their order is lost.
        prefs(context).edit().putStringSet("download_queue", new HashSet<>(urls)).apply();
    }

    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean("notification_show", true);
    }

    public static void setStoragePermissionGranted(Context context, boolean granted) {
        prefs(context).edit().putBoolean("storage_permission", granted).apply();
    }

    public static boolean isWifiOnly(Context context) {
        return prefs(context).getBoolean("wifi_only", false);
    }
}
