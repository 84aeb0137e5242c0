/*
 * Resets a fixed group of settings once the user confirms: Wi-Fi only off, the default STUN
 * server, ICE off with UPnP on, SIP port 5060 with random ports on, auto-start off and background
 * mode on. Each value goes through the settings fragment reached via the confirming listener, and
 * is then pushed into its widget. The enabled states are also reapplied, keeping ICE and UPnP
 * apart and tying the port field to random ports.
 */
package org.linphone;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class ResetConfirmDialogListener implements DialogInterface.OnClickListener {
    final ResetConfirmClickListener listener;

    ResetConfirmDialogListener(ResetConfirmClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog even if a later step throws.
        dialog.dismiss();
        // Restore the default network settings and refresh the shown preferences
        try {
            // Each default goes to prefs first and the widget reads it back, so screen and store
            // agree. Any exception is printed and skips the remaining defaults.
            this.listener.settings.prefs.setWifiOnly(false);
            ((CheckBoxPreference) this.listener.settings.findPref(this.listener.settings.getResString(R.string.pref_wifi_only_key))).setChecked(this.listener.settings.prefs.isWifiOnly());
            Preference stunPref = this.listener.settings.findPref(this.listener.settings.getResString(R.string.pref_stun_server_key));
            this.listener.settings.prefs.setStunServer(this.listener.settings.getResString(R.string.default_stun));
            stunPref.setSummary(this.listener.settings.prefs.getStunServer());
            // setDefaultValue also makes the stored server the widget's default, not only its
            // summary.
            stunPref.setDefaultValue(this.listener.settings.prefs.getStunServer());
            CheckBoxPreference iceEnablePref = (CheckBoxPreference) this.listener.settings.findPref(this.listener.settings.getResString(R.string.pref_ice_enable_key));
            CheckBoxPreference upnpEnablePref = (CheckBoxPreference) this.listener.settings.findPref(this.listener.settings.getResString(R.string.pref_upnp_enable_key));
            this.listener.settings.prefs.setIceEnabled(false);
            this.listener.settings.prefs.setUpnpEnabled(true);
            // With these defaults ICE reads back false, so UPnP is enabled and checked. Because
            // UPnP reads back true, the ICE box is then disabled.
            iceEnablePref.setChecked(this.listener.settings.prefs.isIceEnabled());
            if (this.listener.settings.prefs.isIceEnabled()) {
                upnpEnablePref.setEnabled(false);
            } else {
                upnpEnablePref.setEnabled(true);
                upnpEnablePref.setChecked(this.listener.settings.prefs.isUpnpEnabled());
                if (this.listener.settings.prefs.isUpnpEnabled()) {
                    iceEnablePref.setEnabled(false);
                }
            }
            // Random ports are switched on alongside port 5060. The port field below therefore
            // ends up disabled, while 5060 remains its summary and default.
            this.listener.settings.prefs.setSipPort(5060);
            this.listener.settings.prefs.setRandomPorts(true);
            CheckBoxPreference useRandomPortPref = (CheckBoxPreference) this.listener.settings.findPref(this.listener.settings.getResString(R.string.pref_transport_use_random_ports_key));
            useRandomPortPref.setChecked(this.listener.settings.prefs.isRandomPorts());
            Preference sipPortPref = this.listener.settings.findPref(this.listener.settings.getResString(R.string.pref_sip_port_key));
            // The port field's enabled state follows the random-ports checkbox, matching the rule
            // RandomPortsPrefListener applies.
            sipPortPref.setEnabled(!useRandomPortPref.isChecked());
            sipPortPref.setSummary(this.listener.settings.prefs.getSipPort());
            sipPortPref.setDefaultValue(this.listener.settings.prefs.getSipPort());
            this.listener.settings.prefs.setAutoStart(false);
            this.listener.settings.prefs.setBackgroundMode(true);
            ((CheckBoxPreference) this.listener.settings.findPref(this.listener.settings.getResString(R.string.pref_autostart_key))).setChecked(this.listener.settings.prefs.isAutoStart());
            ((CheckBoxPreference) this.listener.settings.findPref(this.listener.settings.getResString(R.string.pref_background_mode_key))).setChecked(this.listener.settings.prefs.isBackgroundMode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
