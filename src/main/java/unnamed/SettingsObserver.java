/*
 * Lets listeners register for, and unregister from, changes to the same default SharedPreferences
 * that AppPreferences uses.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsObserver {

    private final SharedPreferences preferences;

    public SettingsObserver(Context context) {
        preferences = AppPreferences.prefs(context);
    }

    public void register(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds listeners only weakly, so each caller must keep its own
        // reference to its listener.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregister(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
