/*
 * Feeds a list view with one row per entry of the core's ah() array, each showing an identity
 * text, a status icon and a default-account checkbox. getView matches the row's identity against
 * the username@domain pairs in LinphonePreferences to find an account index. That index decides
 * whether the icon is drawn as disabled, whether the box is checked and locked, and which state
 * the icon shows. Every bound checkbox is kept in checkBoxes and shares one
 * DefaultAccountClickListener, which reads the tag set here; a tap on the row itself goes to
 * ProxyRefreshClickListener.
 */
package org.linphone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

class AccountsAdapter extends BaseAdapter {
    final StatusFragment fragment;

    private View.OnClickListener listener;

    /**
     * Each checkbox bound by getView is appended here so DefaultAccountClickListener can uncheck
     * and re-enable all of them when the default changes.
     */
    List checkBoxes;

    AccountsAdapter(StatusFragment _fragment) {
        this.fragment = _fragment;
        this.listener = new DefaultAccountClickListener(this);
        this.checkBoxes = new ArrayList();
    }

    @Override
    public int getCount() {
        // Gives zero rows when no core exists, so the list is shown empty instead of failing.
        LinphoneCore lc = SessionManager.getCoreOrNull();
        return lc != null ? lc.ah().length : 0;
    }

    @Override
    public Object getItem(int position) {
        return SessionManager.getCore().ah()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
            convertView = inflater.inflate(R.layout.accounts, parent, false);
        }
        LinphoneProxyConfig lpc = (LinphoneProxyConfig) getItem(position);
        ImageView stateIV = (ImageView) convertView.findViewById(R.id.State);
        TextView identityTV = (TextView) convertView.findViewById(R.id.Identity);
        String identityString = null;
        // Strips a leading "sip:" so the text can be compared with username@domain strings; for
        // example "sip:user@host" becomes "user@host".
        if (lpc.c() != null && lpc.c().startsWith("sip:"))
            identityString = lpc.c().split("sip:")[1];
        else {
            identityString = lpc.c();
        }
        identityTV.setText(identityString);
        convertView.setOnClickListener(new ProxyRefreshClickListener(this));
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.Default);
        checkBoxes.add(checkBox);
        // Packs identity and row position as "identity:position", which
        // DefaultAccountClickListener splits on ':' to recover both.
        checkBox.setTag(identityString + ":" + position);
        // Reset first, because a recycled row view may still carry the checked and disabled state
        // of another row.
        checkBox.setChecked(false);
        checkBox.setEnabled(true);
        int len = LinphonePreferences.getInstance().getAccountCount();
        int i = 0;
        // Linear search: i stops at the first matching account index, or ends equal to len when
        // nothing matches.
        for (i = 0; i < len; i++) {
            String identity = LinphonePreferences.getInstance().getAccountUsername(i) + "@" + LinphonePreferences.getInstance().getAccountDomain(i);
            if (identity.equals(identityString)) break;
        }
        // No matching account falls back to the first one
        if (i == len) {
            i = 0;
        }
        // A disabled account always gets the icon for state a without the highlight flag, whatever
        // lpc.l() reports.
        if (!LinphonePreferences.getInstance().isAccountEnabled(i)) {
            stateIV.setImageResource(StatusFragment.getStatusIconResource(fragment, LinphoneCore.RegistrationState.a, false));
        } else if (LinphonePreferences.getInstance().getDefaultAccountIndex() == i) {
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            stateIV.setImageResource(StatusFragment.getStatusIconResource(fragment, lpc.l(), true));
        } else
            stateIV.setImageResource(StatusFragment.getStatusIconResource(fragment, lpc.l(), false));
        checkBox.setOnClickListener(listener);
        return convertView;
    }
}
