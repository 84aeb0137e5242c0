/*
 * Stores a new voicemail value and copies it into the voicemail text widget's summary and text.
 */
package org.linphone;

import android.preference.EditTextPreference;
import android.preference.Preference;

class VoiceMailPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    VoiceMailPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The widget is looked up by its key rather than taken from pref, and its text is set
        // explicitly before prefs are written.
        EditTextPreference vmail = (EditTextPreference) this.settings.findPref(this.settings.getResString(R.string.pref_voice_mail_key));
        vmail.setSummary(newValue.toString());
        vmail.setText(newValue.toString());
        this.settings.prefs.setVoiceMail(newValue.toString());
        return true;
    }
}
