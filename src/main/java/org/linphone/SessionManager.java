/*
 * Holds one process-wide session that createAndStart builds once: it gives DialerManager a map of
 * resource names to ids, owns the LinphoneCore, and passes card, dialer, callback and contact
 * settings on to ApiClient and DialerManager. Calling-card API requests go out through
 * sendApiRequest with a progress dialog, and their replies come back through LoginResponseHandler.
 * refreshAccounts pushes the accounts stored in LinphonePreferences into the core as proxy
 * configs, and updateSipAccount calls it after rewriting account 0. createAndStart must run before
 * getInstance or getCore, which throw until then; it also starts a 30-second refresh timer, a
 * bluetooth thread and a proximity sensor listener.
 */
package org.linphone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.ac;
import org.linphone.core.r;
import org.linphone.ui.UpdateListener;

import app.dialer.ApiClient;
import app.dialer.DialerManager;
import app.dialer.ViewUtils;

/**
 * The app's session: the SIP core, the calling-card card and dialer settings (kept by
 * DialerManager and ApiClient), and the requests to the calling-card API.
 */
public class SessionManager {
	/**
	 * The single session; it is read and written only inside the synchronized static methods
	 * below.
	 */
	private static SessionManager instance;
	/**
	 * Time in milliseconds of the last login request, compared by refresh against the cache
	 * timeout; starting at 0 lets the first refresh send a login.
	 */
	static long lastLoginRequestTime = 0;
	/**
	 * Whether the proximity sensor reads near; onSensorUpdated hides the screen only while this is
	 * true and a call is on.
	 */
	static boolean sensorState = false;

	private final Context context;
	private final LinphoneCore core;
	final DialerManager dialerManager;
	/**
	 * Set by StatusFragment in onResume and cleared in its onPause, so it is null whenever no
	 * status bar is showing.
	 */
	UpdateListener refreshListener;
	/**
	 * The timer's thread is a daemon, so it does not keep the process alive; createAndStart
	 * schedules PeriodicRefreshTask on it.
	 */
	private final Timer refreshTimer = new Timer("refresh", true);
	private String authToken = "";

	/**
	 * Keeps the application context, not the caller's context, so the long-lived session holds no
	 * activity; DialerManager is initialised before the core is created.
	 */
	private SessionManager(Context c) {
		context = c.getApplicationContext();
		dialerManager = new DialerManager(context);
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		int[] stringIds = { R.string.default_stun, R.string.pref_stun_server_key, R.string.pref_ice_enable_key,
				R.string.pref_autostart_key, R.string.pref_background_mode_key, R.string.pref_upnp_enable_key,
				R.string.pref_transport_use_random_ports_key, R.string.pref_sip_port_key, R.string.pref_wifi_only_key,
				R.string.pref_sipinfo_dtmf_key, R.string.pref_echo_cancellation_key, R.string.VtxServerLocation,
				R.string.VtxServerName, R.string.VtxServerID, R.string.VtxServerFingerprint, R.string.VtxServerKey,
				R.string.vtxCommErrorText, R.string.vtxContactChooserTitleTxt };
		// Each key is "R.string." plus the resource's entry name, so the id of pref_sip_port_key
		// is stored under "R.string.pref_sip_port_key".
		for (int id : stringIds)
			ids.put("R.string." + context.getResources().getResourceEntryName(id), id);
		// The raw alert sound is added by hand because the loop above only covers string ids.
		ids.put("R.raw.vtx_alert", R.raw.vtx_alert);
		dialerManager.init(context, context.getResources(), ids);
		core = new LinphoneCore();
	}

	/** Creates the session once and sets its core, sensor, bluetooth and refresh timer going. */
	public static synchronized SessionManager createAndStart(Context c) {
		// Only the first call builds and starts the session; later calls return the same instance
		// and ignore their context.
		if (instance == null) {
			instance = new SessionManager(c);
			// Loads the stored accounts into the core before anything else uses it.
			instance.refreshAccounts();
			instance.startSensor();
			new Thread(new BluetoothStartRunnable(instance)).start();
			// First run after 30000 ms, then every 30000 ms.
			instance.refreshTimer.schedule(new PeriodicRefreshTask(instance), 30000, 30000);
		}
		return instance;
	}

	/**
	 * Throws a RuntimeException until createAndStart has run.
	 */
	public static synchronized SessionManager getInstance() {
		if (instance == null)
			throw new RuntimeException("SessionManager not instantiated yet");
		return instance;
	}

	public static synchronized boolean isInstantiated() {
		return instance != null;
	}

	public static synchronized LinphoneCore getCore() {
		return getInstance().core;
	}

	/**
	 * For callers that may run before the session exists, such as sensor updates; they get null
	 * instead of an exception.
	 */
	public static synchronized LinphoneCore getCoreOrNull() {
		return instance == null ? null : instance.core;
	}

	public Context getContext() {
		return context;
	}

	static String getResString(SessionManager manager, int resId) {
		return manager.context.getString(resId);
	}

	public void logError(String tag, String message) {
		// Prefixing "" turns a null message into the text "null", so Log.e never receives a null
		// message.
		Log.e(tag, "" + message);
	}

	// Calling-card API requests
	/**
	 * Sends the request named by json's "apiname" through ApiClient; the reply reaches the listener
	 * through LoginResponseHandler. The wait text shows in a progress dialog when showProgress is set.
	 */
	public boolean sendApiRequest(String waitText, JSONObject json, ApiResponseListener listener, boolean showProgress) {
		// The main activity serves as the dialog's context when it exists; otherwise the
		// application context is used.
		ProgressDialog progress = new ProgressDialog(LinphoneActivity.isInstantiated() ? LinphoneActivity.getInstance() : context);
		progress.setMessage(waitText);
		progress.setCancelable(false);
		if (showProgress)
			progress.show();
		LoginResponseHandler handler = new LoginResponseHandler(this, progress, listener);
		// optString gives an empty string for a missing key, so an absent or unknown apiname
		// matches no branch and sent stays false.
		String api = json.optString("apiname");
		boolean sent = false;
		if (api.equals("login"))
			sent = ApiClient.requestSipInfo(context, handler);
		else if (api.equals("anisetup"))
			sent = ApiClient.requestAniSetup(json.optString("ani"), json.optString("mode"), context, handler);
		else if (api.equals("promotioncode"))
			sent = ApiClient.applyPromotionCode(json.optString("promotioncode"), context, handler);
		else if (api.equals("callback"))
			sent = ApiClient.requestCallback(json.optString("fromphone"), json.optString("tophone"), json.optBoolean("hideclid"), context, handler);
		// The dialog is dismissed here only when nothing was sent; otherwise it stays with the
		// handler that holds it.
		if (!sent)
			progress.dismiss();
		return sent;
	}

	/** Logs in again in the background once the last login is older than the API's cache timeout. */
	public void refresh() {
		// The cache timeout is in seconds, and the L literal makes the product long. For example,
		// with a timeout of 300 and the last login 400000 ms ago, 400000 > 300000, so a
		// LoginRequestRunnable is posted to the UI thread.
		if (System.currentTimeMillis() - lastLoginRequestTime > ApiClient.getCacheTimeout() * 1000L)
			UiThread.post(new LoginRequestRunnable(this));
	}

	/** Fetches the access numbers for the chosen voice language; AccessNumbersHandler stores them. */
	public void applyDialerSettings() {
		// The request is keyed by the stored voice prompt, so setVoiceLanguage should come first
		// when the language changes.
		ApiClient.getAccessNumbers(getVoiceLanguage(), context, new AccessNumbersHandler(this));
	}

	// Card
	public String getCardSerial() {
		return ApiClient.getUsername();
	}

	public void setCardSerial(String serial) {
		ApiClient.setUsername(serial);
	}

	public String getCardPin() {
		return ApiClient.getPassword();
	}

	public void setCardPin(String pin) {
		ApiClient.setPassword(pin);
	}

	public void setAuthToken(String token) {
		authToken = token;
	}

	public void setCardInfo(boolean remember, boolean pinless) {
		dialerManager.saveCredentials(remember, pinless);
	}

	public boolean hasCardFeature() {
		return dialerManager.getHasPinless();
	}

	public boolean hasAni() {
		return hasCardFeature();
	}

	public boolean isFirstTime() {
		return LinphoneActivity.isFirstRun(context);
	}

	// Dialer
	public String getVoiceLanguage() {
		return dialerManager.getVoicePrompt();
	}

	public void setVoiceLanguage(String language) {
		dialerManager.setVoicePrompt(language);
	}

	public String[] getPrefixCodes() {
		return dialerManager.getAllowPrefixes();
	}

	public String[] getExtraPrefixes() {
		return dialerManager.getDenyPrefixes();
	}

	public void setWhiteList(String[] prefixes) {
		dialerManager.setAllowPrefixes(prefixes);
	}

	public void setBlackList(String[] prefixes) {
		dialerManager.setDenyPrefixes(prefixes);
	}

	public boolean isDialerEnabled() {
		return dialerManager.isDialerEnabled();
	}

	public void setDialerEnabled(boolean enabled) {
		dialerManager.setDialerEnabled(enabled);
	}

	public String[] getAccessNumbers() {
		return dialerManager.getDialerAccessNos();
	}

	public void setDialerNumber(String number) {
		dialerManager.setChosenAccessNo(number);
	}

	// Help and phone fields
	public void attachHelp(View parent, View button) {
		ViewUtils.bindHelpButton(parent, button);
	}

	public void setupPhoneEdit(EditText edit) {
		ViewUtils.addClearButton(edit);
	}

	// Callback number and contacts
	public String getLocalPhoneNumber() {
		return dialerManager.getCallbackNumber();
	}

	public void saveCallbackNumber(String number) {
		dialerManager.setCallbackNumber(number);
	}

	public void pickContact(Fragment source, int requestCode) {
		dialerManager.pickContact(source, requestCode);
	}

	public void readPickedContact(Fragment source, Intent data, ResultListener listener) {
		// StringCallbackAdapter wraps the listener so that DialerManager's string result reaches
		// the ResultListener.
		dialerManager.readContactNumber(source, data, new StringCallbackAdapter(this, listener));
	}

	// SIP accounts
	/** Writes the SIP credentials from the API into account 0 and pushes the accounts to the core. */
	public void updateSipAccount(String username, String password, String domain, int expires) {
		LinphonePreferences prefs = LinphonePreferences.getInstance();
		// An account is added only when none exist; account 0 is then overwritten in full, so with
		// several accounts only the first one changes.
		if (prefs.getAccountCount() == 0)
			prefs.addAccount(username, password, domain);
		prefs.setAccountField(0, "username", username);
		prefs.setAccountField(0, "password", password);
		prefs.setAccountField(0, "domain", domain);
		// Expires is stored as text and read back by refreshAccounts with Integer.parseInt.
		prefs.setAccountField(0, "expires", String.valueOf(expires));
		refreshAccounts();
	}

	/** Replaces the core's proxy configs with the stored accounts and sets the default one. */
	public void refreshAccounts() {
		LinphonePreferences prefs = LinphonePreferences.getInstance();
		// Clearing first makes the loop a full replacement, so repeated calls don't pile up
		// duplicate configs.
		core.clearProxyConfigs();
		for (int i = 0; i < prefs.getAccountCount(); i++) {
			// For username u and domain d the identity is sip:u@d, and an empty proxy falls back
			// to sip:d; an expires value that is not numeric throws NumberFormatException here.
			LinphoneProxyConfig cfg = new LinphoneProxyConfig("sip:" + prefs.getAccountUsername(i) + "@" + prefs.getAccountDomain(i),
					prefs.getAccountProxy(i).length() > 0 ? prefs.getAccountProxy(i) : "sip:" + prefs.getAccountDomain(i),
					Integer.parseInt(prefs.getAccountExpires(i)), prefs.isAccountEnabled(i));
			core.addProxyConfig(cfg);
			// Only the account whose index equals the stored default index reaches this extra
			// call.
			if (i == prefs.getDefaultAccountIndex())
				core.c(cfg);
		}
		core.am();
	}

	// Calls
	public LinphoneCall getCurrentCall() {
		return core.e();
	}

	/** Starts echo calibration; the core's result goes on to the listener. */
	public void startEchoCalibration(final EcCalibrationListener listener) throws r {
		// The anonymous listener passes the status and delay straight through to the caller's
		// listener.
		core.startEchoCalibration(new ac() {
			public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs) {
				listener.onEcCalibrationResult(status, delayMs);
			}
		});
	}

	/** Applies the core's current settings (camera, rotation, codecs) to the current call. */
	public void updateCall() {
		LinphoneCall call = core.e();
		// With no current call the core is left untouched.
		if (call != null)
			core.c(call, null);
	}

	// Video
	public int getVideoDevice() {
		return core.getVideoDevice();
	}

	public void setVideoDevice(int id) {
		core.setVideoDevice(id);
	}

	public void setVideoWindow(Object window) {
		core.setVideoWindow(window);
	}

	public void setPreviewWindow(Object window) {
		core.setPreviewWindow(window);
	}

	// Proximity sensor: near the ear during a call
	private void startSensor() {
		// Without a sensor service or a proximity sensor no listener is registered, so the screen
		// is never hidden.
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (proximity != null)
			sm.registerListener(new SensorListener(), proximity, SensorManager.SENSOR_DELAY_NORMAL);
	}

	static boolean readSensor(SensorEvent event) {
		// Reads near when the first value is below the sensor's maximum range; with a maximum of
		// 5.0, a reading of 0.0 is near and 5.0 is far.
		return event.values[0] < event.sensor.getMaximumRange();
	}

	/** Hides the main screen's content while the phone is held to the ear during a call. */
	static void onSensorUpdated() {
		// The null-safe getter lets sensor updates arrive before the session exists without
		// throwing.
		LinphoneCore lc = getCoreOrNull();
		// The screen is hidden only while sensorState is true and the core reports a call; in
		// every other case it is set VISIBLE, so moving away from the ear or ending the call shows
		// it again on the next update.
		if (LinphoneActivity.isInstantiated())
			LinphoneActivity.getInstance().getWindow().getDecorView()
					.setVisibility(sensorState && lc != null && lc.e() != null ? View.INVISIBLE : View.VISIBLE);
	}
}
