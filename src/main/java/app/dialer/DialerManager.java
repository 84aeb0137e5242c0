package app.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the dialer settings, saved credentials, callback number and voice prompt, all kept in the
 * default shared preferences. init must run before any method that uses context, resources or the
 * string map.
 */
public class DialerManager {
	private static DialerManager singleton = null;

	// settings
	private DialerSettings dialerSettings;

	private Boolean hasPinless = false;

	// UI content
	private String callbackNumber;
	private String voicePrompt;
	
	// needed to play sounds
	private SoundPool soundPool;
	private int soundIds[] = new int[2];
	int soundsLoaded = 0;

	private Vibrator vibrator;

	private Context context;
	private Resources resources;
	private HashMap strings;// string IDs

	/**
	 * Check if singleton has been created, if so return the instance
	 */
	public static final synchronized DialerManager getInstance() {
		// Returns null until init has run, because only init assigns the singleton; the
		// constructor alone does not register it.
		if (singleton != null)
			return singleton;
		else
			return null;
	}

	/**
	 * Load the saved dialer settings from the default preferences.
	 */
	public DialerManager(Context context) {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Starts from the built-in defaults, then overlays whatever the stored Base64 JSON holds.
		// A missing or empty value keeps the defaults.
		dialerSettings = new DialerSettings();
		String default_json = preferences.getString("vtx_DialerSettings",
				null);
		if (default_json != null && !"".equals(default_json)) {
			dialerSettings.fromJson(default_json);
		}
		
	}

	/**
	 * Initialize dialer manager using the context of the app, the resources of
	 * the app, and the string ids (from R) that the dialermanager should use.
	 * Additionally, initialize an ApiClient object with the given settings.
	 * Return the default stun server that should be used if not null.
	 * 
	 * @param string_ids
	 *            a map of string IDs (keys are strings, values are ids (integer
	 *            values cast as Object)) that the dialer manager should use.
	 *            The following strings must be specified: R.string.default_stun
	 *            - this is the default stun server to set on first run
	 *            R.string.pref_stun_server_key - this is the preferences key to
	 *            use for the stun server R.string.pref_ice_enable_key - this is
	 *            the preferences key to use for ice enable
	 */
	public String init(Context app_context, Resources resources,
			HashMap string_ids) {

		context = app_context;
		// From here getInstance returns this object, even though the rest of init has not finished
		// yet.
		singleton = this;
		this.resources = resources;
		// Copied so that later changes to the caller's map do not alter the lookups. Every value
		// must be an Integer resource id, or the casts below throw.
		this.strings = new HashMap(string_ids);
		String default_stun = null;

		this.vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		String username = "";
		String password = "";
		String callerid = "";

		// Stored credentials are read only when remember was set. Otherwise empty strings go to
		// ApiClient and the pinless flag stays false.
		if (preferences.getBoolean("vtx_remember_id", false)) {
			username = preferences.getString("vtx_username_id", null);
			if (username == null || "".equals(username)) {
				username = "";
			}
			password = preferences.getString("vtx_passcode_id", null);
			if (password == null || "".equals(password)) {
				password = "";
			}

			callerid = preferences.getString("vtx_realm_id", null);
			if (callerid == null || "".equals(callerid)) {
				callerid = "";
			}
			hasPinless = preferences.getBoolean("vtx_card_hasPinless", false);
		}

		// load default setting on first run
		default_stun = resources.getString((Integer) strings
				.get("R.string.default_stun"));
		// First run is detected by the stun preference key being absent, and an empty default stun
		// skips seeding. The default stun is returned only when it was just written; otherwise
		// null is returned.
		if (!default_stun.equals("")
				&& preferences.getString(resources.getString((Integer) strings
						.get("R.string.pref_stun_server_key")), null) == null) {
			// no stun setting yet
			try {
				Editor edit = preferences.edit();
				if (edit != null) {
					edit.putString(resources.getString((Integer) strings
							.get("R.string.pref_stun_server_key")),
							default_stun);
					edit.putBoolean(resources.getString((Integer) strings
							.get("R.string.pref_autostart_key")), false);
					edit.putBoolean(resources.getString((Integer) strings
							.get("R.string.pref_ice_enable_key")), true);
					edit.putBoolean(resources.getString((Integer) strings
							.get("R.string.pref_background_mode_key")), false);
					edit.commit();
				}
			} catch (Exception e) {
				// A failed write is reported as no default to apply.
				default_stun = null;
			}
		} else {
			default_stun = null;
		}

		callbackNumber = preferences.getString("vtx_callbackfromnum_id", "");
		// "0" is the fallback when no voice prompt has been stored.
		voicePrompt = preferences.getString("vtx_voiceprompt_id", "0");

		ApiClient
				.initialize(
						resources.getString((Integer) strings
								.get("R.string.VtxServerLocation")),
						resources.getString((Integer) strings
								.get("R.string.VtxServerName")),
						resources.getString((Integer) strings
								.get("R.string.VtxServerID")),
						resources.getString((Integer) strings
								.get("R.string.VtxServerFingerprint")),
						resources.getString((Integer) strings
								.get("R.string.VtxServerKey")), username,
						password, callerid, (Integer) strings
								.get("R.string.vtxCommErrorText"));

		try {
			// load sounds
			this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(
					this));
			this.soundIds[0] = this.soundPool.load(context, (Integer) strings
					.get("R.raw.vtx_alert"), 1);
		} catch (Exception e2) {
			// sound could not be loaded
		}

		return default_stun;
	}

	/**
	 * Play the alert sound if it is loaded.
	 */
	public void playAlert() {
		float audioMaxVolume;
		float volume;

		// Stays zero until SoundLoadListener reports a finished load, so calls before then neither
		// play nor vibrate.
		if (soundsLoaded > 0) {
			try {
				AudioManager audio = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				audioMaxVolume = audio
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Scales playback to the user's current music volume; for example, level 7 of a
				// maximum of 15 gives about 0.47.
				volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
						/ audioMaxVolume;
				this.soundPool.play(this.soundIds[0], volume, volume, 1, 0,
						1.0f);
				if (vibrator != null)
					vibrator.vibrate(64);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Return a reference to the last seen callback number that the user has
	 * entered.
	 */
	public String getCallbackNumber() {
		return callbackNumber;
	}

	/**
	 * The field is updated first, so the new value stays in memory even when saving fails
	 * silently.
	 */
	public void setCallbackNumber(String callbackNumber) {
		this.callbackNumber = callbackNumber;

		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			Editor edit = preferences.edit();
			if (edit != null) {
				edit.putString("vtx_callbackfromnum_id", this.callbackNumber);
				edit.commit();
			}
		} catch (Exception e) {

		}
	}

	public String getVoicePrompt() {
		return voicePrompt;
	}

	public void setVoicePrompt(String voicePrompt) {
		this.voicePrompt = voicePrompt;

		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			Editor edit = preferences.edit();
			if (edit != null) {
				edit.putString("vtx_voiceprompt_id", this.voicePrompt);
				edit.commit();
			}
		} catch (Exception e) {
		}// can't save
	}

	/**
	 * Save user information on whether or not to save the credential, and the
	 * credentials themselves based on preferences.
	 */
	public void saveCredentials(boolean remember_cred, boolean pinless) {
		hasPinless = pinless;
		// save login credentials
		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			Editor edit = preferences.edit();
			if (edit != null) {
				// Old credentials are always removed first, so turning remember off also clears
				// them from storage.
				edit.remove("vtx_username_id");
				edit.remove("vtx_passcode_id");
				edit.remove("vtx_realm_id");

				edit.putBoolean("vtx_remember_id", remember_cred);
				edit.putBoolean("vtx_card_hasPinless", hasPinless);

				// When remembering, the values come from ApiClient's current login, not from this
				// object.
				if (remember_cred) {
					edit.putString("vtx_username_id",
							ApiClient.getUsername());
					edit.putString("vtx_passcode_id",
							ApiClient.getPassword());
					edit.putString("vtx_realm_id",
							ApiClient.getCallerId());
				}

				edit.commit();
			}
		} catch (Exception e) {
		}
	}

	public void pickContact(Fragment source, int result_code) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			source.startActivityForResult(intent, result_code);
		} catch (Exception e) {
			// Shown when starting the pick intent fails, for example when no activity can handle
			// it.
			Toast.makeText(source.getActivity(), "No contacts found",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Read the contact's number from the given source fragment and intent. When
	 * the number is read, call onNumberSelected on the given callback.
	 */
	public void readContactNumber(final Fragment source, final Intent data,
			final NumberSelectedCallback callback) {
		// Holds the last number read, so with one result it is that number and with none it stays
		// empty.
		String number = "";
		List nums = new ArrayList();
		Cursor cursor = null;

		try {
			// getData() method will have the Content Uri of the selected
			// contact
			Uri uri = data.getData();

			// the last path segment is the contact id
			String contactId = uri.getLastPathSegment();

			// query the Phone content uri for the phone data for the selected
			// contact using the CONTACT_ID column to refer to the id
			cursor = source.getActivity().getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"contact_id=?", new String[] { contactId }, null);

			int numIdx = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

			// Collects every phone number of the chosen contact, since a contact can have several.
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					number = cursor.getString(numIdx);
					nums.add(number);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// reading number errored
		} finally {
			// Runs even after an error, and the cursor is closed before any dialog or callback.
			if (cursor != null) {
				cursor.close();
			}
			// More than one number asks the user to choose. Zero or one goes straight to the
			// callback, with zero sent as an empty string.
			if (nums.size() > 1) {
				// prompt user for which number to choose
				CharSequence numbers[] = (CharSequence[]) nums
						.toArray(new String[nums.size()]);
				// Use Alert Dialog to allow user to select phone

				AlertDialog.Builder builder = new AlertDialog.Builder(
						source.getActivity());

				// Define the phone number chooser and listener
				try {
					builder.setTitle(resources
							.getString((Integer) strings
									.get("R.string.vtxContactChooserTitleTxt")));
				} catch (Exception e2) {
				}// title settings fail

				builder.setItems(numbers, new NumberChooserListener(this,
						numbers, callback));
				AlertDialog dialog = builder.create();
				dialog.show();
				// prompting user for number
			} else {
				// finished reading, clean up number
				String num = number.replace("-", "").replace("(", "").replace(")", "")
						.replace(" ", "");

				// callback number read
				try {
					if (callback != null) {
						callback.onNumberSelected(num);
					}
				} catch (Exception e) {
					// error in callback function
				}
			}
		}
	}

	public void addContact(Context context, String name, String phone_num) {
		Intent intent = new Intent(Intent.ACTION_INSERT,
				ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone_num);
		context.startActivity(intent);
	}

	/**
	 * Set the default values for the preferences of the application.
	 */
	public void saveDefaults() {

		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			Editor edit = preferences.edit();

			String stun_server = resources.getString((Integer) strings
					.get("R.string.default_stun"), "");
			if (!stun_server.equals("")) {
				edit.putString(resources.getString((Integer) strings
						.get("R.string.pref_stun_server_key")), stun_server);
			}

			edit.putBoolean(resources.getString((Integer) strings
					.get("R.string.pref_ice_enable_key")), true);
			edit.putBoolean(resources.getString((Integer) strings
					.get("R.string.pref_upnp_enable_key")), false);

			edit.putBoolean(resources.getString((Integer) strings
					.get("R.string.pref_transport_use_random_ports_key")), true);
			edit.putString(resources.getString((Integer) strings
					.get("R.string.pref_sip_port_key")), "5060");

			edit.putBoolean(resources.getString((Integer) strings
					.get("R.string.pref_wifi_only_key")), false);
			edit.putBoolean(resources.getString((Integer) strings
					.get("R.string.pref_sipinfo_dtmf_key")), true);
			edit.putBoolean(resources.getString((Integer) strings
					.get("R.string.pref_echo_cancellation_key")), true);
			edit.putBoolean(resources.getString((Integer) strings
					.get("R.string.pref_autostart_key")), true);
			if (edit != null)
				edit.commit();
		} catch (Exception e) {
			Log.d("ZXZX.AM", e.getMessage());
		}
	}

	public void sendLog(String serverPublicKey) {
		ApiClient.sendFeedback("log", true, serverPublicKey, context, null);
	}

	public String[] getAllowPrefixes() {
		return dialerSettings.allowPrefixes;
	}

	public void setAllowPrefixes(String[] allow_prefixes) {
		this.dialerSettings.allowPrefixes = allow_prefixes;
		saveSettings();
	}

	public String[] getDenyPrefixes() {
		return dialerSettings.denyPrefixes;
	}

	public void setDenyPrefixes(String[] deny_prefixes) {
		this.dialerSettings.denyPrefixes = deny_prefixes;
		saveSettings();
	}

	/**
	 * Without pinless the dialer always reports disabled, whatever the stored setting says.
	 */
	public Boolean isDialerEnabled() {
		if (!hasPinless) {
			return hasPinless;
		} else {
			return dialerSettings.enabled;
		}
	}

	/**
	 * Forces false when the card has no pinless, so an enable request is stored as disabled.
	 */
	public void setDialerEnabled(Boolean dialerEnabled) {
		if (!hasPinless) {
			dialerEnabled = false;
		}
		this.dialerSettings.enabled = dialerEnabled;
		saveSettings();
	}

	public String getChosenAccessNo() {
		return dialerSettings.getChosenAccessNo();
	}

	public void setChosenAccessNo(String chosenAccessNo) {
		this.dialerSettings.chooseAccessNo(chosenAccessNo);
		saveSettings();
	}

	public int getAccessNoCount() {
		return dialerSettings.accessNoCount;
	}

	public String[] getDialerAccessNos() {
		return dialerSettings.getDialerAccessNos();
	}

	public void setDialerAccessNos(String[] dialerAccessNos) {
		this.dialerSettings.setDialerAccessNos(dialerAccessNos);
		saveSettings();
	}

	public Boolean isNumberAllowed(String number) {
		// check if number is allowed or not, up call to dialersettings
		return dialerSettings.isDialable(number);
	}

	/**
	 * The whole settings object is stored as Base64 JSON under one key, which the constructor
	 * reads back.
	 */
	private void saveSettings() {
		// save to preferences
		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			Editor edit = preferences.edit();
			if (edit != null) {
				edit.putString("vtx_DialerSettings", dialerSettings
						.toJson());
				edit.commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Return whether the device has a telephony radio.
	 */
	public Boolean hasTelephony(Context context) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means the device has no telephony radio.
		if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
			return false;
		else
			return true;
	}

	public Boolean getHasPinless() {
		return this.hasPinless;
	}
}
