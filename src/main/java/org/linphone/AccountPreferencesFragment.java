/*
 * Builds the settings screen for one SIP account from the account_preferences XML, either showing
 * a stored account or preparing a blank form for a new one. onCreate compares the "Account"
 * argument with the stored account count. An index equal to the count means a new account, handled
 * by populateEditableAccount with an AccountCreator; any other index fills the widgets from
 * LinphonePreferences in populatePreferences. Both paths find widgets by their position inside
 * three categories and attach the same listener fields, so the XML order and these positions must
 * stay in step. On pause a new account is saved, and the session's account list is refreshed on
 * pause and on destroy.
 */
package org.linphone;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;

import java.util.ArrayList;
import java.util.List;

import org.linphone.ui.PreferenceFragmentBase;

/**
 * The XML resource id goes to PreferenceFragmentBase, and each instance of this fragment edits
 * exactly one account.
 */
public class AccountPreferencesFragment extends PreferenceFragmentBase {
	/**
	 * Position of the edited account in LinphonePreferences; it equals getAccountCount() when a
	 * new account is being created.
	 */
	int accountIndex;
	/**
	 * Singleton store that is read and written for the account at accountIndex.
	 */
	LinphonePreferences accountStore;
	/**
	 * Set once in onCreate. It switches setupTransportList to UDP defaults and makes onPause save
	 * through accountCreator.
	 */
	boolean creatingAccount = false;
	/**
	 * Both populate methods assign these two widgets to fields, while every other widget stays a
	 * local variable.
	 */
	ListPreference transportPreference;
	EditTextPreference proxyPreference;
	/**
	 * Created only in creation mode and null otherwise; onPause touches it only when
	 * creatingAccount is true.
	 */
	AccountCreator accountCreator;

	/**
	 * The store is fetched in the constructor, so it is ready before onCreate compares indexes
	 * against it.
	 */
	public AccountPreferencesFragment() {
		super(R.xml.account_preferences);
		accountStore = LinphonePreferences.getInstance();
	}

	@Override
	public void onDestroy() {
		// The session's accounts are refreshed before teardown, as they are in onPause.
		SessionManager.getInstance().refreshAccounts();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen prefScreen = getPreferenceScreen();
		// A missing "Account" argument defaults to 0, the first stored account. getArguments()
		// itself must not return null.
		accountIndex = getArguments().getInt(
				"Account", 0);
		// An index one past the last stored account selects creation mode. With 2 stored accounts,
		// index 2 opens a blank form, while 0 or 1 load existing data.
		if (accountIndex == accountStore.getAccountCount()) {
			creatingAccount = true;
			// The creator is built on the session singleton and is used only by onPause to save
			// the account.
			accountCreator = new AccountCreator(SessionManager.getInstance());
			populateEditableAccount(prefScreen);
		} else {
			populatePreferences(prefScreen);
		}
	}

	/**
	 * Calls equals on the argument, so str must be non-null; only "" counts as empty, and "  "
	 * does not.
	 */
	static public boolean isEmpty(String str) {
		return str.equals("");
	}

	/**
	 * Sets up the form for a new account: input types, password masking and listeners, but no
	 * stored values or summaries are loaded.
	 */
	private void populateEditableAccount(PreferenceScreen prefScreen) {
		// For a new account this is true only if the store's default index already equals the
		// account count.
		boolean isDefault = accountStore.getDefaultAccountIndex() == accountIndex;
		// Widgets are fetched by index inside each category, so reordering the XML makes these
		// casts throw ClassCastException or binds the wrong listener.
		PreferenceCategory sipAccountCategory = (PreferenceCategory) getPreferenceScreen()
				.findPreference(getString(R.string.pref_sipaccount_key));

		// username pref
		EditTextPreference usernamePreference = (EditTextPreference) sipAccountCategory
				.getPreference(0);
		usernamePreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// The same listener instances serve both the new-account and the stored-account screens.
		usernamePreference.setOnPreferenceChangeListener(usernameListener);

		// auth id pref
		EditTextPreference userIdPreference = (EditTextPreference) sipAccountCategory
				.getPreference(1);
		userIdPreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		userIdPreference.setOnPreferenceChangeListener(userIdListener);

		// password pref
		EditTextPreference passwordPreference = (EditTextPreference) sipAccountCategory
				.getPreference(2);
		// Input type and display masking are set separately; the shown text is governed by a
		// PasswordTransformation bound to this fragment.
		passwordPreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_TEXT_VARIATION_URI);
		passwordPreference.getEditText().setTransformationMethod(
				new PasswordTransformation(this));
		passwordPreference.setOnPreferenceChangeListener(passwordListener);

		// domain pref
		EditTextPreference domainPreference = (EditTextPreference) sipAccountCategory
				.getPreference(3);
		domainPreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		domainPreference.setOnPreferenceChangeListener(domainListener);

		// server pref
		EditTextPreference servicePreference = (EditTextPreference) sipAccountCategory
				.getPreference(4);
		servicePreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		servicePreference.setOnPreferenceChangeListener(serverListener);

		// Advanced account settings
		PreferenceCategory advancedAccountCategory = (PreferenceCategory) getPreferenceScreen()
				.findPreference(getString(R.string.pref_advanced_key));

		// transport pref
		transportPreference = (ListPreference) advancedAccountCategory
				.getPreference(0);
		// setupTransportList reads creatingAccount, which onCreate has already set, so here it
		// chooses the UDP defaults.
		setupTransportList(transportPreference);
		transportPreference.setOnPreferenceChangeListener(transportListener);

		// proxy pref
		proxyPreference = (EditTextPreference) advancedAccountCategory
				.getPreference(1);
		proxyPreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		proxyPreference.setOnPreferenceChangeListener(proxyListener);

		// enable publish pref
		CheckBoxPreference enablePublishPreference = (CheckBoxPreference) advancedAccountCategory
				.getPreference(2);
		enablePublishPreference.setOnPreferenceChangeListener(publishListener);

		// expiration pref
		EditTextPreference expirePreference = (EditTextPreference) advancedAccountCategory
				.getPreference(3);
		expirePreference.setOnPreferenceChangeListener(expiresListener);

		// STUN pref
		EditTextPreference stunServerPreference = (EditTextPreference) advancedAccountCategory
				.getPreference(4);
		stunServerPreference.setOnPreferenceChangeListener(stunListener);

		// PushNotif pref
		CheckBoxPreference pushNotifPreference = (CheckBoxPreference) advancedAccountCategory
				.getPreference(5);
		pushNotifPreference.setOnPreferenceChangeListener(pushNotifyListener);

		// SRTP media encryption pref
		EditTextPreference mediaEncryptionPreference = (EditTextPreference) advancedAccountCategory
				.getPreference(6);
		mediaEncryptionPreference
				.setOnPreferenceChangeListener(mediaEncryptionListener);

		// Reserve CCs for Emergency Calls
		CheckBoxPreference reservePreference = (CheckBoxPreference) advancedAccountCategory
				.getPreference(7);
		reservePreference.setOnPreferenceChangeListener(reserveListener);

		// Manage account
		PreferenceCategory manageAccountsCategory = (PreferenceCategory) getPreferenceScreen()
				.findPreference(getString(R.string.pref_manage_key));

		// Enable preference
		CheckBoxPreference preferenceEnable = (CheckBoxPreference) manageAccountsCategory
				.getPreference(0);
		// In creation mode the enable box is made clickable but is not pre-checked from the store.
		preferenceEnable.setEnabled(true);
		preferenceEnable.setOnPreferenceChangeListener(enabledListener);

		// Default account preference
		CheckBoxPreference defaultAccountPreference = (CheckBoxPreference) manageAccountsCategory
				.getPreference(1);
		// A checked default box is disabled, so it cannot be unticked here; only an unchecked one
		// accepts clicks.
		defaultAccountPreference.setChecked(isDefault);
		defaultAccountPreference.setEnabled(!defaultAccountPreference
				.isChecked());
		// New accounts get NewAccountDefaultClickListener and stored ones get
		// StoredAccountDefaultClickListener; both receive the enable checkbox.
		defaultAccountPreference
				.setOnPreferenceClickListener(new NewAccountDefaultClickListener(this, preferenceEnable));

		// The third entry under manage is the delete action, with a listener specific to new
		// accounts.
		Preference deleteAccount = manageAccountsCategory.getPreference(2);
		deleteAccount.setEnabled(true);
		deleteAccount
				.setOnPreferenceClickListener(new NewAccountDeleteClickListener(this));
	}

	/**
	 * Walks the same layout as populateEditableAccount, but first loads each field from the store
	 * at accountIndex, and most text fields show their value as the summary.
	 */
	private void populatePreferences(PreferenceScreen prefScreen) {
		boolean isDefault = accountStore.getDefaultAccountIndex() == accountIndex;
		PreferenceCategory sipAccountCategory = (PreferenceCategory) getPreferenceScreen()
				.findPreference(getString(R.string.pref_sipaccount_key));

		// username pref
		EditTextPreference usernamePreference = (EditTextPreference) sipAccountCategory
				.getPreference(0);
		usernamePreference.setText(accountStore.getAccountUsername(accountIndex));
		usernamePreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		usernamePreference.setOnPreferenceChangeListener(usernameListener);
		// The summary mirrors the text just set. The password row gets no summary, so its value is
		// never shown in the list.
		usernamePreference.setSummary(usernamePreference.getText());

		/*  auth id preference -------------------- */
		EditTextPreference userIdPreference = (EditTextPreference) sipAccountCategory
				.getPreference(1);
		userIdPreference.setText(accountStore.getAccountUserId(accountIndex));
		userIdPreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		userIdPreference.setOnPreferenceChangeListener(userIdListener);
		userIdPreference.setSummary(userIdPreference.getText());

		// password pref
		EditTextPreference passwordPreference = (EditTextPreference) sipAccountCategory
				.getPreference(2);
		passwordPreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_TEXT_VARIATION_URI);
		// The stored password is loaded into the editor only.
		passwordPreference.setText(accountStore
				.getAccountPassword(accountIndex));
		passwordPreference.getEditText().setTransformationMethod(
				new PasswordTransformation(this));
		passwordPreference.setOnPreferenceChangeListener(passwordListener);

		// domain pref
		EditTextPreference domainPreference = (EditTextPreference) sipAccountCategory
				.getPreference(3);
		domainPreference.setText(accountStore.getAccountDomain(accountIndex));
		domainPreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		domainPreference.setOnPreferenceChangeListener(domainListener);
		domainPreference.setSummary(domainPreference.getText());

		// server pref
		EditTextPreference servicePreference = (EditTextPreference) sipAccountCategory
				.getPreference(4);
		servicePreference.setText(accountStore.getAccountServer(accountIndex));
		servicePreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		servicePreference.setOnPreferenceChangeListener(serverListener);
		servicePreference.setSummary(servicePreference.getText());

		// Advanced account settings
		PreferenceCategory advancedAccountCategory = (PreferenceCategory) getPreferenceScreen()
				.findPreference(getString(R.string.pref_advanced_key));

		// transport pref
		transportPreference = (ListPreference) advancedAccountCategory
				.getPreference(0);
		setupTransportList(transportPreference);
		transportPreference.setOnPreferenceChangeListener(transportListener);
		// setupTransportList has already set this summary; it is set again from the same store
		// value.
		transportPreference.setSummary(accountStore.getAccountTransportString(accountIndex));

		// proxy pref
		proxyPreference = (EditTextPreference) advancedAccountCategory
				.getPreference(1);
		proxyPreference.setText(accountStore.getAccountProxy(accountIndex));
		proxyPreference.getEditText().setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		proxyPreference.setOnPreferenceChangeListener(proxyListener);
		// Falls back to the help string when the proxy is empty or null: "" shows pref_help_proxy,
		// while "sip:host" shows itself.
		String proxy = "".equals(proxyPreference.getText()) || proxyPreference.getText() == null ? getString(
				R.string.pref_help_proxy) : proxyPreference.getText();
		proxyPreference.setSummary(proxy);

		// enable publish pref
		CheckBoxPreference enablePublishPreference = (CheckBoxPreference) advancedAccountCategory
				.getPreference(2);
		// Checkboxes take their state from the store through setChecked and get no summary.
		enablePublishPreference.setChecked(accountStore.isAccountPublishEnabled(accountIndex));
		enablePublishPreference
				.setOnPreferenceChangeListener(publishListener);

		// expiration pref
		EditTextPreference expirePreference = (EditTextPreference) advancedAccountCategory
				.getPreference(3);
		expirePreference.setText(accountStore.getAccountExpires(accountIndex));
		expirePreference.setOnPreferenceChangeListener(expiresListener);
		expirePreference.setSummary(accountStore.getAccountExpires(accountIndex));

		// STUN pref
		EditTextPreference stunServerPreference = (EditTextPreference) advancedAccountCategory
				.getPreference(4);
		// Read once and used for both the summary and the text.
		String stun = accountStore.getAccountStunServer(accountIndex);
		stunServerPreference.setSummary(stun);
		stunServerPreference.setText(stun);
		stunServerPreference.setOnPreferenceChangeListener(stunListener);

		// PushNotif pref
		CheckBoxPreference pushNotifPreference = (CheckBoxPreference) advancedAccountCategory
				.getPreference(5);
		pushNotifPreference.setChecked(accountStore.isAccountPushEnabled(accountIndex));
		pushNotifPreference.setOnPreferenceChangeListener(pushNotifyListener);

		// SRTP media encryption pref
		EditTextPreference mediaEncryptionPreference = (EditTextPreference) advancedAccountCategory
				.getPreference(6);
		mediaEncryptionPreference.setText(accountStore
				.getAccountMediaEncryption(accountIndex));
		mediaEncryptionPreference
				.setOnPreferenceChangeListener(mediaEncryptionListener);
		mediaEncryptionPreference.setSummary(accountStore
				.getAccountMediaEncryption(accountIndex));

		// Reserve CCs for Emergency Calls
		CheckBoxPreference reservePreference = (CheckBoxPreference) advancedAccountCategory
				.getPreference(7);
		reservePreference.setChecked(accountStore.isAccountReserveEnabled(accountIndex));
		reservePreference.setOnPreferenceChangeListener(reserveListener);

		// Manage account
		PreferenceCategory manageAccountsCategory = (PreferenceCategory) getPreferenceScreen()
				.findPreference(getString(R.string.pref_manage_key));

		// Enable preference
		CheckBoxPreference preferenceEnable = (CheckBoxPreference) manageAccountsCategory
				.getPreference(0);
		preferenceEnable.setEnabled(true);
		// The box shows "enabled" while the store keeps a "disabled" flag, hence the negation.
		preferenceEnable.setChecked(!accountStore.isAccountDisabled(accountIndex));
		preferenceEnable.setOnPreferenceChangeListener(enabledListener);

		// Default account preference
		CheckBoxPreference defaultAccountPreference = (CheckBoxPreference) manageAccountsCategory
				.getPreference(1);
		defaultAccountPreference.setChecked(isDefault);
		defaultAccountPreference.setEnabled(!defaultAccountPreference
				.isChecked());
		defaultAccountPreference
				.setOnPreferenceClickListener(new StoredAccountDefaultClickListener(this, preferenceEnable));

		Preference deleteAccount = manageAccountsCategory.getPreference(2);
		deleteAccount.setEnabled(true);
		deleteAccount
				.setOnPreferenceClickListener(new DeleteAccountClickListener(this));
	}

	/**
	 * Offers UDP and TCP, plus TLS last when disable_all_security_features_for_markets is false.
	 * Entries are display labels and values are keys, added in matching order.
	 */
	private void setupTransportList(ListPreference list) {
		List<String> entries = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		entries.add(getString(R.string.pref_transport_udp));
		values.add(getString(R.string.pref_transport_udp_key));
		entries.add(getString(R.string.pref_transport_tcp));
		values.add(getString(R.string.pref_transport_tcp_key));
		if (!getResources().getBoolean(R.bool.disable_all_security_features_for_markets)) {
			entries.add(getString(R.string.pref_transport_tls));
			values.add(getString(R.string.pref_transport_tls_key));
		}
		setTransportEntries(list, entries, values);

		// A stored account's selection is found by matching its transport label against the
		// display entries, so the label the store returns must appear among them.
		if (creatingAccount == false) {
			list.setSummary(accountStore.getAccountTransportString(accountIndex));
			list.setDefaultValue(accountStore.getAccountTransportKey(accountIndex));
			list.setValueIndex(entries.indexOf(accountStore
					.getAccountTransportString(accountIndex)));
		} else {
			// A new account starts on UDP, which is the first entry added, so the index resolves
			// to 0.
			list.setSummary(getString(R.string.pref_transport_udp));
			list.setDefaultValue(getString(R.string.pref_transport_udp_key));
			list.setValueIndex(entries
					.indexOf(getString(R.string.pref_transport_udp)));
		}
	}

	/**
	 * Copies the two lists into arrays for ListPreference; entries and values must have the same
	 * length and order.
	 */
	private static void setTransportEntries(ListPreference list,
			List<String> entries, List<String> values) {
		CharSequence[] entriesArray = new CharSequence[entries.size()];
		entries.toArray(entriesArray);
		list.setEntries(entriesArray);
		CharSequence[] valuesArray = new CharSequence[values.size()];
		values.toArray(valuesArray);
		list.setEntryValues(valuesArray);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Nothing is saved or refreshed unless LinphoneActivity reports an instance. In creation
		// mode the account is saved here, so pausing the screen commits it.
		if (LinphoneActivity.isInstantiated()) {
			try {
				if (creatingAccount) {
					accountCreator.saveNewAccount();
				}
			} catch (org.linphone.core.r e) {
				// A save failure is only printed, and the account refresh below still runs.
				e.printStackTrace();
			}
			SessionManager.getInstance().refreshAccounts();
		}
	}

	/**
	 * These field initializers run before the constructor body, and each listener receives this
	 * fragment as its owner.
	 */
	OnPreferenceChangeListener usernameListener = new UsernameChangeListener(this);

	OnPreferenceChangeListener userIdListener = new UserIdChangeListener(this);

	OnPreferenceChangeListener passwordListener = new PasswordChangeListener(this);

	OnPreferenceChangeListener domainListener = new DomainChangeListener(this);

	OnPreferenceChangeListener serverListener = new ServerChangeListener(this);

	OnPreferenceChangeListener proxyListener = new ProxyChangeListener(this);

	OnPreferenceChangeListener publishListener = new PublishChangeListener(this);

	OnPreferenceChangeListener expiresListener = new ExpiresChangeListener(this);

	OnPreferenceChangeListener stunListener = new StunChangeListener(this);

	OnPreferenceChangeListener pushNotifyListener = new PushNotifChangeListener(this);

	OnPreferenceChangeListener mediaEncryptionListener = new MediaEncryptionChangeListener(this);

	OnPreferenceChangeListener reserveListener = new ReserveChangeListener(this);

	OnPreferenceChangeListener enabledListener = new EnabledChangeListener(this);

	OnPreferenceChangeListener transportListener = new TransportChangeListener(this);
}
