/*
 * Drives DialerManager against Robolectric's default SharedPreferences and the app's string
 * resources, checking first-run defaults, the allow/deny prefix rules, settings read back by a
 * second instance and remembered credentials. ids and init are static helpers that ApiClientTest
 * also uses to set up ApiClient. Each test builds its managers from the same Context, so a second
 * DialerManager sees what the first one stored.
 */
package app.dialer;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialerManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The "R.string.x" -> id map the app hands to DialerManager.init (shared with ApiClientTest). */
    static HashMap<String, Integer> ids() throws IllegalAccessException {
        HashMap<String, Integer> ids = new HashMap<>();
        // The R.string fields are static ints, so getInt(null) reads each id; the name is keyed
        // with the "R.string." prefix that init looks up.
        for (Field f : R.string.class.getFields()) {
            ids.put("R.string." + f.getName(), f.getInt(null));
        }
        ids.put("R.raw.vtx_alert", R.raw.vtx_alert);
        return ids;
    }

    static DialerManager init(Context ctx) throws Exception {
        DialerManager dm = new DialerManager(ctx);
        dm.init(ctx, ctx.getResources(), ids());
        return dm;
    }

    @Test
    public void firstInitStoresDefaultStunOnce() throws Exception {
        DialerManager dm = new DialerManager(ctx);
        // Robolectric gives each test fresh preferences, so this first init finds no STUN setting,
        // returns the default and stores it along with ICE on and autostart off.
        assertEquals("stun.example.org", dm.init(ctx, ctx.getResources(), ids()));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        assertEquals("stun.example.org", prefs.getString("pref_stun_server_key", null));
        assertTrue(prefs.getBoolean("pref_ice_enable_key", false));
        assertFalse(prefs.getBoolean("pref_autostart_key", true));
        // The STUN value is already stored, so a second init returns null and writes nothing
        // again.
        assertNull(new DialerManager(ctx).init(ctx, ctx.getResources(), ids()));
    }

    @Test
    public void prefixRulesLongestMatchAndPinless() throws Exception {
        DialerManager dm = init(ctx);
        // The second flag is what getHasPinless later reports; setDialerEnabled only takes effect
        // with it set.
        dm.saveCredentials(false, true);
        dm.setDialerEnabled(true);
        // The number is trimmed before matching, so the padded +4420700 still matches the allow
        // prefix "+".
        assertTrue(dm.isNumberAllowed(" +4420700 "));
        assertTrue(dm.isNumberAllowed("01144207"));
        assertFalse(dm.isNumberAllowed("+15551234")); // deny "+1" longer than allow "+"
        assertFalse(dm.isNumberAllowed("5551234")); // no allow prefix
        // The empty entry matches nothing: once "+" is gone, +4420700 is refused even though "" is
        // in the list.
        dm.setAllowPrefixes(new String[] {"+1", "011", ""});
        // Allow "+1" and deny "+1" are both two characters long, and an equal-length deny does not
        // win.
        assertTrue(dm.isNumberAllowed("+15551234")); // deny "+1" no longer than the allow match
        assertFalse(dm.isNumberAllowed("+4420700"));
        dm.saveCredentials(false, false);
        dm.setDialerEnabled(true); // no pinless: the dialer stays off
        assertFalse(dm.isDialerEnabled());
        assertFalse(dm.isNumberAllowed("+15551234"));
    }

    @Test
    public void settingsKeptAcrossInstances() throws Exception {
        DialerManager dm = init(ctx);
        // The blank third entry is dropped, so two access numbers are counted.
        dm.setDialerAccessNos(new String[] {"18005550100", "18005550199", ""});
        dm.setChosenAccessNo("18005550199");
        dm.setDenyPrefixes(new String[] {"+1900", ""});
        // A new instance reads the settings back from preferences rather than from dm.
        DialerManager again = new DialerManager(ctx);
        assertEquals(2, again.getAccessNoCount());
        assertEquals("18005550199", again.getChosenAccessNo());
        assertEquals("+1900", again.getDenyPrefixes()[0]);
        dm.setChosenAccessNo("18005550000"); // unknown: the first one
        assertEquals("18005550100", dm.getChosenAccessNo());
    }

    @Test
    public void credentialsRememberedOrNot() throws Exception {
        DialerManager dm = init(ctx);
        ApiClient.setUsername("1234567890");
        ApiClient.setPassword("4321");
        ApiClient.setCallerId("5551230000");
        String storedPin = ApiClient.getPassword();
        assertTrue(storedPin.length() > 255); // RSA-encrypted once the key is known
        // Remember credentials, with pinless on; init then restores the serial, the stored
        // encrypted PIN, the caller id and pinless.
        dm.saveCredentials(true, true);
        ApiClient.setUsername("other");
        dm = init(ctx);
        assertEquals("1234567890", ApiClient.getUsername());
        assertEquals(storedPin, ApiClient.getPassword());
        assertEquals("5551230000", ApiClient.getCallerId());
        assertTrue(dm.getHasPinless());
        // Not remembering clears the serial and PIN on the next init and turns pinless off,
        // although pinless was passed as true.
        dm.saveCredentials(false, true);
        dm = init(ctx);
        assertEquals("", ApiClient.getUsername());
        assertEquals("", ApiClient.getPassword());
        assertFalse(dm.getHasPinless());
    }
}
