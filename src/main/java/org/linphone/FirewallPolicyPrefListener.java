/*
 * Converts the chosen string with org.linphone.core.l.a, then stores and applies it through the
 * preferences.
 */
package org.linphone;

import android.preference.Preference;

class FirewallPolicyPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    FirewallPolicyPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setFirewallPolicy(org.linphone.core.l.a((String) newValue));
        // The summary is read back from storage, so it shows the stored policy.
        pref.setSummary(String.valueOf(this.settings.prefs.getFirewallPolicy()));
        return true;
    }
}
