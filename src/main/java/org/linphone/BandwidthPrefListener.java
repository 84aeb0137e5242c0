/*
 * Applies a new codec bitrate. The value is stored in prefs and passed to the core's a(pt, bw) for
 * each element of I() where b(pt) is true; the stored bitrate then becomes the summary.
 */
package org.linphone;

import android.preference.Preference;

import org.linphone.core.LinphoneCore;
import org.linphone.core.ah;

class BandwidthPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    BandwidthPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // A non-numeric value throws here, before anything is stored or sent to the core.
        this.settings.prefs.setCodecBitrate(Integer.parseInt(newValue.toString()));
        LinphoneCore lc = SessionManager.getCore();
        int bw = Integer.parseInt(newValue.toString());
        for (ah pt : lc.I()) {
            if (lc.b(pt)) {
                lc.a(pt, bw);
            }
        }
        pref.setSummary(String.valueOf(this.settings.prefs.getCodecBitrate()));
        return true;
    }
}
