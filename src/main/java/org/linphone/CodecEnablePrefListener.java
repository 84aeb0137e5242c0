package org.linphone;

import android.preference.Preference;

import org.linphone.core.ah;
import org.linphone.core.r;

class CodecEnablePrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;
    final ah payloadType;

    CodecEnablePrefListener(SettingsFragment settings, ah payloadType) {
        this.settings = settings;
        this.payloadType = payloadType;
    }

    /**
     * Returns false if the core call throws, so the checkbox keeps the state the core has.
     */
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean bValue = ((Boolean) newValue).booleanValue();
        try {
            SessionManager.getCore().a(this.payloadType, bValue);
        } catch (r e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
