package org.linphone;

import android.preference.Preference;

import org.linphone.core.ah;
import org.linphone.core.r;

class VideoCodecPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;
    final ah payloadType;

    VideoCodecPrefListener(SettingsFragment settings, ah payloadType) {
        this.settings = settings;
        this.payloadType = payloadType;
    }

    /**
     * Same core call as the codec switch; a failure is printed, and the new value is refused.
     */
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The cast assumes a CheckBoxPreference, which supplies a Boolean.
        boolean bValue = ((Boolean) newValue).booleanValue();
        try {
            SessionManager.getCore().a(this.payloadType, bValue);
        } catch (r e) {
            e.printStackTrace();
            // Returning false leaves the box as it was, so it still matches the core.
            return false;
        }
        return true;
    }
}
