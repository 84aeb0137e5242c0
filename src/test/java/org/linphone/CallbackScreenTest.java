package org.linphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import apiserver.ApiServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CallbackScreenTest {
	/** The phone's contacts: contact id -> its numbers. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so the test fills it before picking and the provider instance that Robolectric
		 * creates reads it.
		 */
		static final Map<String, String[]> numbers = new HashMap<String, String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			for (String n : numbers.get(args[0]))
				cursor.addRow(new Object[] { n });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ApiServer server;
	private LinphoneActivity main;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		server = new ApiServer();
		server.addCard("1234567890", "4321", "alice", "secret", "sip.example.org", "");
		server.start();
		main = AppTestSupport.launch();
		// Waiting for both conditions makes sure the startup login is finished before the test
		// changes the card and issues requests of its own.
		AppTestSupport.idleUntil(() -> server.last("sipinfo") != null && AppTestSupport.apiIdle());
		SessionManager.getInstance().setCardSerial("1234567890");
		SessionManager.getInstance().setCardPin("4321");
		openCallback();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void openCallback() throws Exception {
		main.findViewById(R.id.menuCallback).performClick();
		// The menu click only loads the screen; the Call now button appears once the main looper
		// has run.
		AppTestSupport.idleUntil(() -> main.findViewById(R.id.CallbackCallNow) != null);
		assertTrue(main.findViewById(R.id.menuCallback).isSelected());
	}

	private EditText field(int id) {
		return (EditText) main.findViewById(id);
	}

	private String callNow(String from, String to) throws Exception {
		field(R.id.CallbackFromEdit).setText(from);
		field(R.id.CallbackToEdit).setText(to);
		// The previous dialog is kept so the wait below stops only on a new one, and only once no
		// API request is still pending.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		main.findViewById(R.id.CallbackCallNow).performClick();
		AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && AppTestSupport.apiIdle());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void callbackReachesTheApiAndSavesTheFromNumber() throws Exception {
		main.findViewById(R.id.HideCLID).performClick();
		// From "+1 (555) 010-0200" becomes 15550100200 once the non-digits go; To "011 44
		// 20-7946-0000" loses its 011 prefix too and becomes 442079460000.
		assertEquals("Calling 15550100200 (caller id hidden)", callNow("+1 (555) 010-0200", "011 44 20-7946-0000"));
		JSONObject sent = server.last("callback");
		assertEquals("15550100200", sent.getString("callfrom"));
		assertEquals("442079460000", sent.getString("callto"));
		assertTrue(sent.getBoolean("hideclid"));
		// The To field is rewritten with the normalized number.
		assertEquals("442079460000", field(R.id.CallbackToEdit).getText().toString());

		// Switching to another menu removes the callback screen; reopening it shows the From
		// number it saved.
		main.findViewById(R.id.menuMore).performClick();
		AppTestSupport.idleUntil(() -> main.findViewById(R.id.CallbackCallNow) == null);
		openCallback();
		assertEquals("15550100200", field(R.id.CallbackFromEdit).getText().toString());
	}

	@Test
	public void badNumbersAndFailedRequestsShowErrors() throws Exception {
		// From and To both reduce to 5550100200, and the screen reports the from/to error.
		assertEquals(main.getString(R.string.CallbackFromToError), callNow("5550100200", "555-010-0200"));
		assertEquals(main.getString(R.string.CallbackFromError), callNow("12345", "5550100300"));
		// the last failing check wins: a bad To hides a bad From
		assertEquals(main.getString(R.string.CallbackToError), callNow("12345", "123"));
		// None of the three failures above sent a callback request.
		assertNull(server.last("callback"));

		SessionManager.getInstance().setCardPin("9999");
		// A wrong PIN does reach the server; the login failure clears the stored local phone
		// number.
		assertEquals(main.getString(R.string.CallbackLoginFailed), callNow("5550100200", "5550100300"));
		assertNotNull(server.last("callback"));
		assertEquals("", SessionManager.getInstance().getLocalPhoneNumber());
	}

	private void pick(int button, String contactId) {
		main.findViewById(button).performClick();
		ShadowActivity activity = shadowOf((Activity) main);
		// Only peeked here, so it can be passed back as the request of receiveResult.
		Intent picker = activity.peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		activity.receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
		// Consumes the pick request so that the next pick peeks at its own intent and not this
		// one.
		activity.getNextStartedActivityForResult();
	}

	@Test
	public void pickedContactFillsTheFieldWithAChooserForSeveralNumbers() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.numbers.put("7", new String[] { "(555) 010-0400" });
		Contacts.numbers.put("8", new String[] { "555-010-0500", "(555) 010-0600" });

		pick(R.id.CallbackToBtn, "7");
		// Contact 7 has one number, so it goes straight into To with its punctuation removed, and
		// From is left alone.
		assertEquals("5550100400", field(R.id.CallbackToEdit).getText().toString());
		assertEquals("", field(R.id.CallbackFromEdit).getText().toString());

		pick(R.id.CallbackFromBtn, "8");
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(main.getString(R.string.vtxContactChooserTitleTxt), chooser.getTitle().toString());
		assertEquals(2, chooser.getItems().length);
		// Item 1 is the second number, "(555) 010-0600", stored as 5550100600.
		chooser.clickOnItem(1);
		assertEquals("5550100600", field(R.id.CallbackFromEdit).getText().toString());
		assertEquals("5550100400", field(R.id.CallbackToEdit).getText().toString());
	}
}
