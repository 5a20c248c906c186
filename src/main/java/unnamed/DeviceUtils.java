/*
 * Static device queries: whether the active network is Wi-Fi, the app's external files folders,
 * the free megabytes at the storage root, and a byte count as readable text.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static List<File> getStorageDirectories(Context context) {
        List<File> dirs = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // getExternalFilesDirs can hold null for storage that is unavailable, so those entries
            // are dropped.
            if (dir != null) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    public static long getAvailableSpaceMb() {
        // Integer division by 1048576 bytes (1 MiB) rounds down, so 1.9 MiB free reports 1.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / 1048576;
    }

    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the largest power of unit that fits. For 200000 with SI, log(200000)/log(1000) is
        // about 1.77, so exp is 1 and the prefix is "k", giving "200.0 kB". Binary units add an
        // "i", as in "KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
