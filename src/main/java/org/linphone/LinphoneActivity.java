/*
 * Starts the session, registers itself and a FriendRequestListener with the core, and shows a
 * MoreFragment whose arguments mark the first run. Every screen goes into one container by
 * replacement. A static instance lets other classes reach the activity while it lives. The
 * first-run flag stays true in shared preferences until finishFirstRun writes false and redraws
 * the MoreFragment.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.ac;

/**
 * The main screen: a menu (callback, more) over the shown fragment; opens the in-call screen when a
 * call's streams run.
 */
public class LinphoneActivity extends FragmentActivity implements View.OnClickListener, ac {
	/**
	 * A missing key counts as a first run, so a fresh install reads true.
	 */
	private static final String FIRST_RUN = "vtx_first_run";
	private static LinphoneActivity instance;
	int phoneOrientation = 0;
	private OrientationListener orientationListener;
	private FriendRequestListener friendRequestListener;
	/**
	 * Starts at SETTINGS, so updateMenu highlights menuMore until selectMenu changes it.
	 */
	private SidePanelTab currentTab = SidePanelTab.SETTINGS;

	public static boolean isInstantiated() {
		return instance != null;
	}

	/**
	 * Throws when no activity has run onCreate or after the live one was destroyed; callers that
	 * may run then check isInstantiated first.
	 */
	public static LinphoneActivity getInstance() {
		if (instance == null)
			throw new RuntimeException("LinphoneActivity not instantiated yet");
		return instance;
	}

	/** True until the first-run setup chain has ended. */
	static boolean isFirstRun(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FIRST_RUN, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionManager.createAndStart(this);
		setContentView(R.layout.main);
		findViewById(R.id.menuMore).setOnClickListener(this);
		findViewById(R.id.menuCallback).setOnClickListener(this);
		orientationListener = new OrientationListener(this, this);
		// Set only after the layout and orientation listener exist, so code reaching the activity
		// through getInstance finds its views.
		instance = this;
		friendRequestListener = new FriendRequestListener(this);
		// These two listener objects are the same ones handed to the core's b in onDestroy, so the
		// fields must keep them.
		SessionManager.getCore().addListener(friendRequestListener);
		SessionManager.getCore().addListener(this);
		Bundle args = new Bundle();
		// One flag feeds both arguments. On a fresh install both are true, and afterwards both are
		// false.
		boolean firstRun = isFirstRun(this);
		args.putBoolean("firstTime", firstRun);
		args.putBoolean("openCardInfo", firstRun);
		showMore(args);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The orientation listener runs only while the activity is resumed and is disabled in
		// onPause.
		orientationListener.enable();
	}

	@Override
	protected void onPause() {
		orientationListener.disable();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SessionManager.getCore().b(friendRequestListener);
		SessionManager.getCore().b(this);
		// A newer LinphoneActivity may already have replaced the instance, so it is cleared only
		// when it still points here.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
		// Skipped when an InCallActivity exists, so repeated StreamsRunning states, such as after
		// a call update, do not open a second in-call screen.
		if (state == LinphoneCall.State.StreamsRunning && !InCallActivity.isInstantiated())
			startActivity(new Intent(this, InCallActivity.class));
	}

	@Override
	public void onClick(View v) {
		// The menu opens MoreFragment with empty arguments, so firstTime and openCardInfo are
		// absent rather than true.
		if (v.getId() == R.id.menuMore)
			showMore(new Bundle());
		else if (v.getId() == R.id.menuCallback)
			changeFragment(new CallbackFragment());
	}

	private void changeFragment(Fragment fragment) {
		// Replace without a back stack entry, so Back does not return to the previous fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}

	private void showMore(Bundle args) {
		MoreFragment more = new MoreFragment();
		more.setArguments(args);
		changeFragment(more);
	}

	public void selectMenu(SidePanelTab tab) {
		currentTab = tab;
		updateMenu();
	}

	public void updateMenu() {
		// SETTINGS highlights menuMore and CONTACTS highlights menuCallback; any other tab clears
		// both.
		findViewById(R.id.menuMore).setSelected(currentTab == SidePanelTab.SETTINGS);
		findViewById(R.id.menuCallback).setSelected(currentTab == SidePanelTab.CONTACTS);
	}

	/** Card features changed: the menu follows them. */
	void reloadFeatures() {
		updateMenu();
	}

	/** Shows the current screen again, so its layout follows the card's features. */
	void refreshMainView() {
		// Only a shown MoreFragment is rebuilt; any other fragment is left as it is.
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		if (current instanceof MoreFragment)
			showMore(new Bundle());
	}

	void finishFirstRun() {
		// commit writes synchronously, so the redraw that follows already reads the first run as
		// over.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(FIRST_RUN, false).commit();
		refreshMainView();
	}

	public void showSettings() {
		changeFragment(new SettingsFragment());
	}

	/** Shows the editor of account i; i equal to the account count edits a new account. */
	public void displayAccountSettings(int i) {
		AccountPreferencesFragment fragment = new AccountPreferencesFragment();
		Bundle args = new Bundle();
		args.putInt("Account", i);
		fragment.setArguments(args);
		changeFragment(fragment);
	}

	/** Shows the status bar over the menu. */
	public void updateStatusBar() {
		// Added only when the container is empty, so repeated calls keep the existing
		// StatusFragment.
		if (getSupportFragmentManager().findFragmentById(R.id.statusContainer) == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.statusContainer, new StatusFragment()).commit();
	}

	/** The status bar's text was tapped: the accounts list, with the default account ticked. */
	void onStatusClicked() {
		StatusFragment status = (StatusFragment) getSupportFragmentManager().findFragmentById(R.id.statusContainer);
		new AlertDialog.Builder(this).setTitle(R.string.status_accounts_title).setAdapter(new AccountsAdapter(status), null).show();
	}

	/** Answers the friend request in the core and closes its dialog. */
	static void answerFriendRequest(LinphoneActivity activity, FriendInfo contact, String address, boolean accept) {
		// The dialog is found by the address tag that FriendRequestListener used when showing it.
		SessionManager.getCore().answerSubscriptionRequest(address, accept);
		((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(address)).dismiss();
	}

	public void showErrorDialog(int resId) {
		new AlertDialog.Builder(this).setMessage(getString(resId)).setPositiveButton(android.R.string.ok, null).show();
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void showMessageDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public void showAbout() {
		// Stays empty if the package info cannot be found, and the dialog still shows.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Both build time and install time use this pattern, for example 2020-01-31 09:05.
		String format = "yyyy-MM-dd HH:mm";
		new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage(getString(R.string.about_text, version,
						BuildInfo.formatTime(format, BuildInfo.getBuildTime(this)),
						BuildInfo.formatTime(format, BuildInfo.getInstallTime(this))))
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public void exitApp() {
		// Finishes only this activity.
		finish();
	}
}
