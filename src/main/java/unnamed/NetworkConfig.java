/*
 * Holds a fixed 15000 ms timeout; from builds a new instance on each call.
 */
package unnamed;

import android.content.Context;

public class NetworkConfig {

    final int timeoutMs = 15000;

    public static NetworkConfig from(Context context) {
        return new NetworkConfig();
    }
}
