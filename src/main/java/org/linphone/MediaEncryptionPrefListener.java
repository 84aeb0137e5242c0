/*
 * Maps the selected list value to an encryption mode by comparing it with the SRTP and ZRTP key
 * strings, then stores that mode.
 */
package org.linphone;

import android.preference.Preference;

import org.linphone.core.n;

class MediaEncryptionPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    MediaEncryptionPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        String prefValue = newValue.toString();
        // n.a is kept when the value matches neither key string.
        n mediaEncryption = n.a;
        if (prefValue.equals(this.settings.getResString(R.string.pref_media_encryption_key_srtp))) {
            mediaEncryption = n.b;
        } else if (prefValue.equals(this.settings.getResString(R.string.pref_media_encryption_key_zrtp))) {
            mediaEncryption = n.c;
        }
        this.settings.prefs.setMediaEncryption(mediaEncryption);
        // The summary is read back from prefs, so it shows the mode as stored rather than the raw
        // selected value.
        pref.setSummary(this.settings.prefs.getMediaEncryption().toString());
        return true;
    }
}
