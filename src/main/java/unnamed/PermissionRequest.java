/*
 * Gathers a context, callback, message and permissions through chained setters. check calls
 * onGranted when every permission is held. Otherwise it requests the missing ones, shows the
 * message and reports them through onDenied straight away, without waiting for the user's answer.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/** With a permission missing it asks the Activity for it, shows the message and calls onDenied. */
public class PermissionRequest {

    private final Context context;
    private PermissionCallback callback;
    private String message;
    private String[] permissions;

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionRequest setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * The permissions and the callback must be set first, because both are used here without null
     * checks.
     */
    public void check() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The context must be an Activity for this cast; the request code is always 0.
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), 0);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        // onDenied runs before the user answers the system dialog, so a grant made later does not
        // lead to onGranted.
        callback.onDenied(missing);
    }
}
