/*
 * Row click listener set by AccountsAdapter.getView on each account row; a tap calls am() on the
 * current core.
 */
package org.linphone;

import android.view.View;

class ProxyRefreshClickListener implements View.OnClickListener {
    final AccountsAdapter adapter;

    ProxyRefreshClickListener(AccountsAdapter _adapter) {
        this.adapter = _adapter;
    }

    @Override
    public void onClick(View v) {
        SessionManager.getCore().am();
    }
}
