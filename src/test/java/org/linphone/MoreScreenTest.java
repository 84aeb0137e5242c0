/*
 * Exercises the main screen and the More screen's dialogs against a local ApiServer that is
 * started before and stopped after each test. The helpers click a button or dialog control, idle
 * the app, and find the dialog by a view it contains; ApiServer records each request, so tests
 * count or inspect requests by their action field. login() seeds a card, marks the first run as
 * over and submits the card form, and the tests that need a logged-in account call it first. The
 * first-run test instead walks the card, ANI and dialer dialogs that the app opens one after
 * another.
 */
package org.linphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen and the More screen, started from the launcher against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own server, started in setUp
	 * and stopped in tearDown.
	 */
	private final ApiServer server;
	private LinphoneActivity main;

	public MoreScreenTest() throws Exception {
		server = new ApiServer();
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The last shown dialog holding the view (a request's progress dialog may show after it). */
	private static Dialog shown(int viewId) {
		// Keeps the last shown dialog that holds the view and returns null if none does.
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(viewId) != null)
				found = d;
		return found;
	}

	private Dialog open(int buttonId, int viewId) throws Exception {
		main.findViewById(buttonId).performClick();
		AppTestSupport.idleUntil(() -> true);
		return shown(viewId);
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static void click(Dialog d, int id) throws Exception {
		d.findViewById(id).performClick();
		AppTestSupport.idleUntil(() -> true);
	}

	private static String alert() {
		// String.valueOf turns a missing message into the text "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private long requests(String action) {
		// optString yields an empty string for requests without an action, so they never match.
		return server.requests.stream().filter(r -> action.equals(r.optString("action"))).count();
	}

	/** A returning user (first run over) logs in with the card form. */
	private ApiServer.Card login(String features) throws Exception {
		// The card's features string decides what the app unlocks: "pld" makes the ANI button
		// appear.
		ApiServer.Card account = server.addCard("1234567890", "4321", "sipuser", "sippass", "sip.example.org", features);
		// With the first-run flag cleared, launch does not open the card form by itself, so open()
		// shows it from its button.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("vtx_first_run", false).commit();
		main = AppTestSupport.launch();
		Dialog card = open(R.id.vtxMoreCardInfoButtonId, R.id.vtxCardSerialNoId);
		// The serial is typed with spaces, and the remembered serial checked later has none, so
		// spaces are stripped before use.
		type(card, R.id.vtxCardSerialNoId, "12 3456 7890");
		type(card, R.id.vtxCardPINId, "4321");
		card.findViewById(R.id.vtxCardInfoRememberId).performClick();
		click(card, R.id.vtxCardInfoSubmitId);
		// Success closes the card dialog, so the login counts as finished once it hides.
		AppTestSupport.idleUntil(() -> !card.isShowing());
		return account;
	}

	@Test
	public void launcherOpensMainScreenWithCardFormOnFirstRun() throws Exception {
		main = AppTestSupport.launch();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MoreFragment);
		assertTrue(main.findViewById(R.id.menuMore).isSelected());
		assertTrue(shown(R.id.vtxCardSerialNoId).isShowing());
	}

	@Test
	public void cardLoginStoresSipAccountFeaturesAndRememberMe() throws Exception {
		login("abc,pld");
		LinphonePreferences prefs = LinphonePreferences.getInstance();
		assertEquals("sipuser", prefs.getAccountUsername(0));
		assertEquals("sippass", prefs.getAccountPassword(0));
		assertEquals("sip:sipuser@sip.example.org", SessionManager.getCore().getDefaultProxyConfig().c());
		assertTrue(SessionManager.getInstance().hasCardFeature());
		assertNotNull(main.findViewById(R.id.vtxMoreANISetupButtonId)); // pinless: the screen now has the ANI button
		assertEquals("1234567890", PreferenceManager.getDefaultSharedPreferences(main).getString("vtx_username_id", ""));

		Dialog card = open(R.id.vtxMoreCardInfoButtonId, R.id.vtxCardSerialNoId);
		// A one-digit serial after trimming gets the missing-info alert.
		type(card, R.id.vtxCardSerialNoId, " 1 ");
		click(card, R.id.vtxCardInfoSubmitId);
		assertEquals(main.getString(R.string.vtxCardInfoMissingError), alert());
		SessionManager.getCore().setNetworkReachable(false);
		type(card, R.id.vtxCardSerialNoId, "1234567899");
		click(card, R.id.vtxCardInfoSubmitId);
		assertEquals(main.getString(R.string.error_network_unreachable), alert());
		// With the network unreachable, the alert appears and the stored serial is still the one
		// from the login.
		assertEquals("1234567890", SessionManager.getInstance().getCardSerial()); // nothing sent
		SessionManager.getCore().setNetworkReachable(true);
		type(card, R.id.vtxCardSerialNoId, "1234567890");
		type(card, R.id.vtxCardPINId, "9999");
		click(card, R.id.vtxCardInfoSubmitId);
		AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.CallbackLoginFailed), ShadowToast.getTextOfLatestToast());
		// A wrong PIN gives the login-failed toast and leaves the dialog open for another try.
		assertTrue(card.isShowing());
	}

	@Test
	public void voiceLanguageIsKeptAcrossRestart() throws Exception {
		main = AppTestSupport.launch();
		Dialog voice = open(R.id.vtxMoreVoicePromptButtonId, R.id.vtxVoicePreferredId);
		voice.findViewById(R.id.vtxVoiceSpanishId).performClick();
		click(voice, R.id.vtxVoiceLangSubmitId);
		assertFalse(voice.isShowing());
		AppTestSupport.reset();
		main = AppTestSupport.launch();
		// Spanish is stored as "1" and survives a reset and relaunch, and the reopened dialog
		// shows it checked again.
		assertEquals("1", SessionManager.getInstance().getVoiceLanguage());
		assertTrue(((android.widget.RadioButton) open(R.id.vtxMoreVoicePromptButtonId, R.id.vtxVoicePreferredId).findViewById(R.id.vtxVoiceSpanishId)).isChecked());
	}

	@Test
	public void promotionCodeAcceptedAndEmptyCodeRefused() throws Exception {
		login("");
		server.addPromotion("FREE5", "5 dollars added");
		Dialog promo = open(R.id.vtxMorePromotionButtonId, R.id.vtxPromotionCodeId);
		// A blank code is refused locally with an alert; a code with inner and outer spaces
		// matches the server's unspaced code, and only one promotion request is ever sent.
		type(promo, R.id.vtxPromotionCodeId, "  ");
		click(promo, R.id.vtxPromotionSubmitId);
		assertEquals(main.getString(R.string.vtxPromoMissingError), alert());
		type(promo, R.id.vtxPromotionCodeId, " FREE 5 ");
		click(promo, R.id.vtxPromotionSubmitId);
		AppTestSupport.idleUntil(() -> !promo.isShowing());
		assertEquals("5 dollars added", ShadowToast.getTextOfLatestToast());
		assertEquals(1, requests("promotioncode"));
	}

	@Test
	public void pinlessNumbersListAddRefuseAndRemove() throws Exception {
		// The seeded number is on the card before the dialog opens, so the list first loads with
		// one row.
		login("pld").anis.add("5551234567");
		Dialog ani = open(R.id.vtxMoreANISetupButtonId, R.id.vtxANIPhoneId);
		ListView list = (ListView) ani.findViewById(R.id.vtxLVANISetupDelId);
		AppTestSupport.idleUntil(() -> list.getCount() == 1);
		type(ani, R.id.vtxANIPhoneId, "555-987-6543");
		click(ani, R.id.vtxANISetupAddId);
		AppTestSupport.idleUntil(() -> list.getCount() == 2);
		// Neither the undashed repeat of the number just added nor a five-digit number sends a
		// request; the second gets the missing-phone alert.
		long sent = requests("anisetup");
		type(ani, R.id.vtxANIPhoneId, "5559876543");
		click(ani, R.id.vtxANISetupAddId);
		type(ani, R.id.vtxANIPhoneId, "12345");
		click(ani, R.id.vtxANISetupAddId);
		assertEquals(main.getString(R.string.vtxANISetupMissingPhoneError), alert());
		assertEquals(sent, requests("anisetup"));
		// Row 0 is the seeded number; removing it leaves only the added one and sends a request in
		// "del" mode.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.vtxANISetupRemoveId).performClick();
		AppTestSupport.idleUntil(() -> list.getCount() == 1);
		assertEquals("5559876543", list.getAdapter().getItem(0));
		assertEquals("del", server.last("anisetup").optString("mode"));
	}

	@Test
	public void firstRunChainsCardAniAndDialerSetup() throws Exception {
		server.addCard("1234567890", "4321", "sipuser", "sippass", "sip.example.org", "pld");
		server.setAccessNumbers("18005550100", "18005550111");
		main = AppTestSupport.launch();
		// On a first run the card form is already showing after launch, with no button click.
		Dialog card = shown(R.id.vtxCardSerialNoId);
		type(card, R.id.vtxCardSerialNoId, "1234567890");
		type(card, R.id.vtxCardPINId, "4321");
		click(card, R.id.vtxCardInfoSubmitId);
		SessionManager sm = SessionManager.getInstance();
		// The access numbers arrive after the login, and the chain continues only after that.
		AppTestSupport.idleUntil(() -> sm.getAccessNumbers()[0].length() > 0);
		// Backing out of the ANI dialog moves on to the dialer setup dialog.
		shown(R.id.vtxANIPhoneId).onBackPressed();
		AppTestSupport.idleUntil(() -> true);
		Dialog dialer = shown(R.id.vtxDSNumbersId);
		assertEquals("+", ((EditText) dialer.findViewById(R.id.vtxDSetPrefix02Id)).getText().toString());
		dialer.findViewById(R.id.vtxDScbPrefix02Id).performClick(); // "+" now denied
		type(dialer, R.id.vtxDSetPrefix05Id, "44"); // allowed by default
		dialer.findViewById(R.id.vtxDSEnableId).performClick();
		((Spinner) dialer.findViewById(R.id.vtxDSNumbersId)).setSelection(1);
		assertTrue(LinphoneActivity.isFirstRun(main));
		click(dialer, R.id.vtxButtonSubmitId);
		// Denying "+" drops it from the prefix codes, which keep "011" and the new "44", and puts
		// it first in the extra prefixes; without the denial, "+" stays second among the prefix
		// codes, as the next test shows.
		assertArrayEquals(new String[] { "011", "44", "", "", "" }, sm.getPrefixCodes());
		assertArrayEquals(new String[] { "+", "+1", "1", "", "" }, sm.getExtraPrefixes());
		// The dialer starts enabled, so the one tap turns it off, and spinner position 1 picks the
		// second access number.
		assertFalse(sm.isDialerEnabled());
		assertEquals("18005550111", sm.dialerManager.getChosenAccessNo());
		// Submitting the dialer dialog is what ends the first run.
		assertFalse(LinphoneActivity.isFirstRun(main));
		assertNotNull(main.findViewById(R.id.vtxMoreANISetupButtonId)); // pinless: the ANI button shows at once
	}

	@Test
	public void dialerSetupOpensAndSavesAfterTheFirstRun() throws Exception {
		server.setAccessNumbers("18005550100");
		login("");
		Dialog dialer = open(R.id.vtxMoreDialerSetupButtonId, R.id.vtxDSNumbersId);
		type(dialer, R.id.vtxDSetPrefix05Id, "44");
		click(dialer, R.id.vtxButtonSubmitId);
		assertFalse(dialer.isShowing());
		// Outside the first run the same dialog appends "44" after the default "011" and "+"
		// codes.
		assertArrayEquals(new String[] { "011", "+", "44", "", "" }, SessionManager.getInstance().getPrefixCodes());
	}

	@Test
	public void helpIconShowsTheDialogHelpText() throws Exception {
		main = AppTestSupport.launch();
		Dialog promo = open(R.id.vtxMorePromotionButtonId, R.id.vtxPromotionCodeId);
		promo.findViewById(R.id.vtxDlgRightIconId).performClick();
		WebView help = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.vtxDlgWebHelpId);
		// The help icon opens another dialog whose WebView is loaded with the promotion help
		// string.
		assertEquals(main.getString(R.string.vtxPromotionHelp), shadowOf(help).getLastLoadData().data);
	}

	@Test
	public void aboutShowsVersionAndExitFinishes() throws Exception {
		main = AppTestSupport.launch();
		main.findViewById(R.id.vtxMoreAboutButtonId).performClick();
		// The about alert starts with a version line followed by a build line.
		assertTrue(alert().startsWith("Version 1.0\nBuilt "));
		main.findViewById(R.id.vtxMoreExitButtonId).performClick();
		assertTrue(main.isFinishing());
	}
}
