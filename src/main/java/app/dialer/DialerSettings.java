package app.dialer;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses fixed slots: 10 access numbers, 5 allow prefixes and 5 deny prefixes. Empty strings mark
 * unused slots.
 */
class DialerSettings {
	public boolean enabled=true;
	
	protected int accessNoCount = 0;// number of access numbers
	
	private String[] dialerAccessNos = new String[10];
	
	public String[] allowPrefixes = new String[5];
	
	public String[] denyPrefixes = new String[5];
	
	private String chosenAccessNo = "";

	public DialerSettings() {
		
		for (int x = 0; x < dialerAccessNos.length; ++x)
			dialerAccessNos[x] = "";
		
		for (int x = 0; x < allowPrefixes.length; ++x) {
			allowPrefixes[x] = "";
		}

		for (int x = 0; x < denyPrefixes.length; ++x) {
			denyPrefixes[x] = "";
		}

		// "+15551234" matches allow "+" (length 1) and deny "+1" (length 2), so it is refused.
		// "+4420..." matches only the allow prefix and is dialable.
		allowPrefixes[0] = "011";
		allowPrefixes[1] = "+";

		denyPrefixes[0] = "+1";
		denyPrefixes[1] = "1";
	}
	
	public String toJson() {
		String rt = "";
		try {
			JSONObject obj = new JSONObject();
			JSONArray json_access_nos;
			JSONArray json_allow;
			JSONArray json_deny;
			// save all the access numbers
			json_access_nos = new JSONArray();
			for (int x = 0; x < dialerAccessNos.length; ++x)
				json_access_nos.put(dialerAccessNos[x]);
			obj.put("ChosenAccessNo", chosenAccessNo);
			obj.put("mDialerAccessNos", json_access_nos);

			// store allow dialable destinations
			json_allow = new JSONArray();
			for (int x = 0; x < allowPrefixes.length; ++x)
				json_allow.put(allowPrefixes[x]);
			obj.put("mPrefAllow", json_allow);

			// store deny dialable prefixes
			json_deny = new JSONArray();
			for (int x = 0; x < denyPrefixes.length; ++x)
				json_deny.put(denyPrefixes[x]);
			obj.put("mPrefDeny", json_deny);

			obj.put("mDialerEnabled", enabled);
			rt = obj.toString();
			// NO_WRAP keeps the output on one line; fromJson decodes with the same flag.
			rt = Base64.encodeToString(rt.getBytes(), Base64.NO_WRAP);
		} catch (Exception e2) {
		}// json encoding failed

		return rt;
	}

	public void fromJson(String json_encoded) {
		try {
			String decoded = new String(Base64.decode(json_encoded,
					Base64.NO_WRAP), "UTF-8");
			// get tag list from settings
			JSONObject object;

			int count;
			JSONArray jsonArray;

			object = new JSONObject(decoded);
			if (object != null) {
				if (object.has("mDialerEnabled")) {
					enabled = object.getBoolean("mDialerEnabled");
				}

				// get list of access lists
				accessNoCount = 0;
				if (object.has("mDialerAccessNos")) {
					jsonArray = object.getJSONArray("mDialerAccessNos");
					count = Math.min(jsonArray.length(),
							dialerAccessNos.length);
					for (int x = 0; x < count; ++x) {
						dialerAccessNos[x] = jsonArray.getString(x);
						if (dialerAccessNos[x].trim().length() > 0)
							accessNoCount++;
					}
				}

				// Read after the access numbers, because chooseAccessNo only accepts a value that
				// is present among them.
				if (object.has("ChosenAccessNo")) {
					chooseAccessNo(object.getString("ChosenAccessNo"));
				}

				jsonArray = null;

				// get list of allowed destinations
				if (object.has("mPrefAllow")) {
					jsonArray = object.getJSONArray("mPrefAllow");
					count = Math.min(jsonArray.length(),
							allowPrefixes.length);
					// Stored entries beyond five are ignored.
					for (int x = 0; x < count; ++x) {
						allowPrefixes[x] = jsonArray.getString(x);
					}
				}

				// get list of denied prefixes
				if (object.has("mPrefDeny")) {
					jsonArray = object.getJSONArray("mPrefDeny");
					count = Math.min(jsonArray.length(),
							denyPrefixes.length);
					for (int x = 0; x < count; ++x) {
						denyPrefixes[x] = jsonArray.getString(x);
					}
				}
			}// end if object!=null

		} catch (Exception e2) {
		}// do nothing parsing failed!
	}

	/**
	 * Given a number, check the destination prefixes and return whether or not
	 * the number is dialable
	 */
	public Boolean isDialable(String number) {
		// check if number is allowed or not, search through all the allowed
		// destinations, a matching deny prefix that is longer than the
		// longest allowed match denies the number. If no allowed prefix
		// matches then deny and don't allow user to call
		Boolean allow = false;
		Boolean deny = false;
		int allow_len = 0;

		if (!enabled) {
			return false;
		}

		number = number.trim();

		for (int x = 0; x < allowPrefixes.length; ++x) {
			// Scanning stops at the first empty slot, so prefixes placed after a gap are never
			// checked.
			if (allowPrefixes[x].length() == 0) {
				break;
			}
			if (number.startsWith(allowPrefixes[x])) {
				allow = true;
				allow_len = Math.max(allow_len, allowPrefixes[x].length());
			}
		}

		if (allow) {
			deny = false;
			for (int x = 0; x < denyPrefixes.length; ++x) {
				if (denyPrefixes[x].length() == 0) {
					break;
				}
				// A deny prefix wins only when it is strictly longer than the longest matching
				// allow prefix. At equal length the number stays allowed.
				if (number.startsWith(denyPrefixes[x])
						&& denyPrefixes[x].length() > allow_len) {
					deny = true;
					break;
				}
			}
		}

		return (allow && !deny);
	}
	
	public String getChosenAccessNo(){
		return this.chosenAccessNo;
	}
	
	public void chooseAccessNo(String chosen) {
		// set chosenAccessNo
		for (int x = 0; x < dialerAccessNos.length; ++x) {
			if (chosen.equals(dialerAccessNos[x])) {
				chosenAccessNo = dialerAccessNos[x];
				return;
			}
		}
		// no chosen found, set it to first number
		if (dialerAccessNos.length > 0)
			chosenAccessNo = dialerAccessNos[0];
	}
	
	public String[] getDialerAccessNos(){
		return this.dialerAccessNos;
	}
	
	public void setDialerAccessNos(String[] dialerAccessNos) {
		// The caller's array is kept as given, and its entries must be non-null for the count
		// below.
		this.dialerAccessNos = dialerAccessNos;

		accessNoCount = 0;
		for (int x = 0; x < this.dialerAccessNos.length; ++x) {
			if (this.dialerAccessNos[x].trim().length() > 0)
				accessNoCount++;
		}
	}
}
