/*
 * Sends two subscription requests to the core and answers each one from the dialog the main screen
 * shows for it. Each dialog is a DialogFragment tagged with the requesting address. The click
 * helper idles the main looper after each press, so the answer and the dismissal have run before
 * the asserts.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCore;
import org.robolectric.RobolectricTestRunner;

/** Subscription requests on the main screen, each answered from its own dialog. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {
	@Test
	public void twoFriendRequestsAcceptedOrRejectedEachFromItsDialog() throws Exception {
		AppTestSupport.reset();
		LinphoneActivity main = AppTestSupport.launch();
		LinphoneCore core = SessionManager.getCore();
		core.receiveSubscriptionRequest("sip:ned@example.org");
		core.receiveSubscriptionRequest("sip:ola@example.org");
		// The dialogs are shown through the main looper, so it must run before the fragments can
		// be looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog ned = dialog(main, "sip:ned@example.org"), ola = dialog(main, "sip:ola@example.org");
		click(ned, R.id.yes);
		assertEquals(Boolean.TRUE, core.getSubscriptionAnswer("sip:ned@example.org"));
		// Answering ned dismisses only ned's dialog; ola's stays open until it gets its own
		// answer.
		assertFalse(ned.isShowing());
		assertTrue(ola.isShowing());
		click(ola, R.id.no);
		assertEquals(Boolean.FALSE, core.getSubscriptionAnswer("sip:ola@example.org"));
		assertFalse(ola.isShowing());
	}

	private static Dialog dialog(LinphoneActivity main, String address) {
		return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(address)).getDialog();
	}

	private static void click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
