/*
 * Makes the account behind a tapped checkbox the default. It decodes the identity:position tag set
 * by AccountsAdapter.getView, finds the matching account index in LinphonePreferences, stores it
 * as default, then leaves only the tapped box checked and locked. The adapter entry at the tagged
 * position is passed to lc.c(), and lc.am() runs when lc.k() is true.
 */
package org.linphone;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

class DefaultAccountClickListener implements View.OnClickListener {
    final AccountsAdapter adapter;

    DefaultAccountClickListener(AccountsAdapter _adapter) {
        this.adapter = _adapter;
    }

    @Override
    public void onClick(View v) {
        CheckBox c = (CheckBox) v;
        // Taps that uncheck a box do nothing; only a box that becomes checked changes the default.
        if (c.isChecked()) {
            String tag = (String) c.getTag();
            // For example, the tag "user@host:2" gives identity "user@host" and position 2.
            String identity = tag.split(":")[0];
            int position = Integer.parseInt(tag.split(":")[1]);
            int len = LinphonePreferences.getInstance().getAccountCount();
            int i = 0;
            for (i = 0; i < len; i++) {
                String tmpIdentity = LinphonePreferences.getInstance().getAccountUsername(i) + "@" + LinphonePreferences.getInstance().getAccountDomain(i);
                if (tmpIdentity.equals(identity)) break;
            }
            // No matching account falls back to the first one
            if (i == len) {
                i = 0;
            }
            LinphonePreferences.getInstance().setDefaultAccount(i);
            for (CheckBox checkBox : (List<CheckBox>) adapter.checkBoxes) {
                checkBox.setChecked(false);
                checkBox.setEnabled(true);
            }
            c.setChecked(true);
            c.setEnabled(false);
            LinphoneCore lc = SessionManager.getCore();
            lc.c((LinphoneProxyConfig) adapter.getItem(position));
            if (lc.k()) lc.am();
        }
    }
}
