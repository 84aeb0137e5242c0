/*
 * Consumes clicks on a preference without acting, returning true so no default handling follows.
 */
package org.linphone;

import android.preference.Preference;

class NoOpPrefClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settings;

    NoOpPrefClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(Preference pref) {
        return true;
    }
}
