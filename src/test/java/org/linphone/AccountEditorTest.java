/*
 * Edits SIP accounts through the account editor screen and checks both the stored preferences and
 * the proxy configs in the core. Each test resets the app's statics and launches it, then opens
 * the editor by the title of its row in settings. open, the SettingsScreenTest helpers and at
 * reach a preference by its category key and index. Going back to settings leaves the editor, and
 * the tests check stored values and the core afterwards.
 */
package org.linphone;

import static org.junit.Assert.*;
import static org.linphone.SettingsScreenTest.*;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.RobolectricTestRunner;

/** The account editor, opened from an account row or Add account of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditorTest {
	private LinphoneActivity main;
	private LinphonePreferences prefs;
	private AccountPreferencesFragment editor;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		main = AppTestSupport.launch();
		prefs = LinphonePreferences.getInstance();
	}

	private void open(String row) throws Exception {
		SettingsFragment settings = openSettings(main);
		click(settings, titled(settings, row));
		// The editor replaces settings in the fragment container, so it is fetched from there
		// after the click.
		editor = (AccountPreferencesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	private Preference at(int categoryKeyId, int i) {
		return ((PreferenceCategory) editor.findPreference(editor.getString(categoryKeyId))).getPreference(i);
	}

	private static String[] core() {
		// Each entry is cfgs[i].c(), with " off" appended when l() equals RegistrationState.a; the
		// tests compare whole arrays of these strings.
		LinphoneProxyConfig[] cfgs = SessionManager.getCore().ah();
		String[] ids = new String[cfgs.length];
		for (int i = 0; i < cfgs.length; i++)
			ids[i] = cfgs[i].c() + (cfgs[i].l() == LinphoneCore.RegistrationState.a ? " off" : "");
		return ids;
	}

	/** Each field is stored as it changes (a non-numeric expiry is refused); leaving pushes the accounts to the core. */
	@Test
	public void storedAccountEditedAndDisabled() throws Exception {
		prefs.addAccount("alice", "pw", "example.org");
		open("alice@example.org");
		edit(editor, at(R.string.pref_sipaccount_key, 0), "bob");
		edit(editor, at(R.string.pref_sipaccount_key, 3), "test.org");
		// Choosing option 1 of the first advanced entry stores the transport key "tcp", checked
		// below.
		choose(editor, at(R.string.pref_advanced_key, 0), 1);
		edit(editor, at(R.string.pref_advanced_key, 3), "600");
		// "soon" is refused, so the expiry stays 600.
		edit(editor, at(R.string.pref_advanced_key, 3), "soon");
		// This click on the first manage entry is what marks the account " off" in core().
		click(editor, at(R.string.pref_manage_key, 0));
		openSettings(main);
		assertEquals("tcp", prefs.getAccountTransportKey(0));
		assertEquals("600", prefs.getAccountExpires(0));
		assertArrayEquals(new String[] { "sip:bob@test.org off" }, core());
	}

	@Test
	public void storedAccountMadeDefaultThenDeleted() throws Exception {
		prefs.addAccount("alice", "pw", "example.org");
		prefs.addAccount("carol", "pw", "example.org");
		open("carol@example.org");
		// Clicking the second manage entry on carol, index 1, makes it the default; the entry is
		// then disabled.
		click(editor, at(R.string.pref_manage_key, 1));
		assertFalse(at(R.string.pref_manage_key, 1).isEnabled());
		openSettings(main);
		assertEquals(1, prefs.getDefaultAccountIndex());
		assertEquals("sip:carol@example.org", SessionManager.getCore().getDefaultProxyConfig().c());
		open("carol@example.org");
		// The third manage entry deletes the account and returns to the settings fragment.
		click(editor, at(R.string.pref_manage_key, 2));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SettingsFragment);
		assertArrayEquals(new String[] { "sip:alice@example.org" }, core());
	}

	@Test
	public void newAccountCreatedOnLeavingButNotWhenLeftEmpty() throws Exception {
		open("Add account");
		edit(editor, at(R.string.pref_sipaccount_key, 0), "dave");
		edit(editor, at(R.string.pref_sipaccount_key, 2), "secret");
		edit(editor, at(R.string.pref_sipaccount_key, 3), "example.org");
		click(editor, at(R.string.pref_manage_key, 1));
		// After the click on the second manage entry, the first one is a checked checkbox.
		assertTrue(((CheckBoxPreference) at(R.string.pref_manage_key, 0)).isChecked());
		openSettings(main);
		assertEquals(1, prefs.getAccountCount());
		assertEquals("secret", prefs.getAccountPassword(0));
		assertArrayEquals(new String[] { "sip:dave@example.org" }, core());
		// Opening Add account and leaving with every field empty creates nothing, so the count
		// stays 1.
		open("Add account");
		openSettings(main);
		assertEquals(1, prefs.getAccountCount());
	}
}
