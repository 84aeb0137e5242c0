/*
 * Tests SessionManager's API login, how login replies are turned into a code and message, login
 * caching and access-number storage, against a local ApiServer seeded with one card. setUp
 * launches the app and waits until its start-up login has reached the server and API work is idle,
 * so each test starts with nothing in flight. login() sends a "login" request through
 * sendApiRequest and stores the callback's code, message and response in an array that it polls
 * until the code is set.
 */
package org.linphone;

import static org.junit.Assert.*;

import apiserver.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.RobolectricTestRunner;

import app.dialer.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
	private ApiServer server;
	private SessionManager session;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		server = new ApiServer();
		server.addCard("1234567890", "4321", "alice", "secret", "sip.example.org", "pld");
		server.start();
		AppTestSupport.launch();
		session = SessionManager.getInstance();
		// the background login at start
		AppTestSupport.idleUntil(() -> server.last("sipinfo") != null && AppTestSupport.apiIdle());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Object[] login() throws Exception {
		final Object[] reply = new Object[3];
		JSONObject json = new JSONObject().put("apiname", "login");
		// The request must be accepted at once; the reply only comes later through the callback.
		assertTrue(session.sendApiRequest("wait", json, (code, message, response) -> {
			reply[0] = code;
			reply[1] = message;
			reply[2] = response;
		}, true));
		// The callback is asynchronous, so the app is idled until the code slot is filled.
		AppTestSupport.idleUntil(() -> reply[0] != null);
		return reply;
	}

	@Test
	public void loginUpdatesAccountOnlyWithTheRightPin() throws Exception {
		session.setCardSerial("1234567890");
		session.setCardPin("9999");
		Object[] reply = login();
		// A wrong PIN gives code 1 as a Long with the login-failed message, and no account is
		// stored.
		assertEquals(1L, reply[0]);
		assertEquals(session.getContext().getString(R.string.CallbackLoginFailed), reply[1]);
		assertEquals(0, LinphonePreferences.getInstance().getAccountCount());

		session.setCardPin("4321");
		reply = login();
		// With the right PIN the card's SIP credentials become account 0, and exactly one proxy
		// config exists and is the default.
		assertEquals(0L, reply[0]);
		LinphonePreferences prefs = LinphonePreferences.getInstance();
		assertEquals("alice", prefs.getAccountUsername(0));
		assertEquals("secret", prefs.getAccountPassword(0));
		assertEquals("sip.example.org", prefs.getAccountDomain(0));
		LinphoneProxyConfig[] configs = SessionManager.getCore().ah();
		assertEquals(1, configs.length);
		assertEquals("sip:alice@sip.example.org", configs[0].c());
		assertSame(configs[0], SessionManager.getCore().getDefaultProxyConfig());
	}

	@Test
	public void replyCodesAndMessages() throws Exception {
		String failed = session.getContext().getString(R.string.CallbackRequestFailed);
		final Object[] got = new Object[2];
		LoginResponseHandler handler = new LoginResponseHandler(session, new android.app.ProgressDialog(session.getContext()),
				(code, message, response) -> { got[0] = code; got[1] = message; });
		// A null result gives code 8181; error 0 without a message gives 8182; both use the
		// request-failed text.
		handler.onResult(null);
		assertArrayEquals(new Object[] { 8181L, failed }, got);
		handler.onResult(new JSONObject().put("error", 0));
		assertArrayEquals(new Object[] { 8182L, failed }, got);
		handler.onResult(new JSONObject().put("error", 5).put("message", "Expired"));
		// A non-zero error is reported as "code: message"; error 0 with an empty message passes
		// through as 0 and "".
		assertArrayEquals(new Object[] { 5L, "5: Expired" }, got);
		handler.onResult(new JSONObject().put("error", 0).put("message", ""));
		assertArrayEquals(new Object[] { 0L, "" }, got);
	}

	@Test
	public void backgroundLoginWaitsForTheCacheTimeout() throws Exception {
		int logins = count("sipinfo");
		long last = SessionManager.lastLoginRequestTime;
		session.refresh();
		AppTestSupport.idleUntil(() -> true);
		// A refresh within the cache timeout sends nothing and leaves the last-login time as it
		// was.
		assertEquals(last, SessionManager.lastLoginRequestTime);
		// The timeout is in seconds; moving the last-login time back by that many milliseconds
		// plus 1, for example 60001 ms for 60 s, puts it just past expiry, so the next refresh
		// logs in exactly once more.
		SessionManager.lastLoginRequestTime -= ApiClient.getCacheTimeout() * 1000L + 1;
		session.refresh();
		AppTestSupport.idleUntil(() -> count("sipinfo") > logins);
		assertEquals(logins + 1, count("sipinfo"));
	}

	@Test
	public void accessNumbersAreStored() throws Exception {
		server.setAccessNumbers("18005550100", "18005550111");
		session.applyDialerSettings();
		AppTestSupport.idleUntil(() -> session.getAccessNumbers()[0].length() > 0);
		assertArrayEquals(new String[] { "18005550100", "18005550111" }, session.getAccessNumbers());
		// Both numbers are kept in server order, and the first becomes the chosen access number.
		assertEquals("18005550100", session.dialerManager.getChosenAccessNo());
	}

	private int count(String action) {
		int n = 0;
		for (JSONObject r : server.requests)
			if (action.equals(r.optString("action")))
				n++;
		return n;
	}
}
