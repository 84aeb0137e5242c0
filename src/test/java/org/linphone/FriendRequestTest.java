package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCore;
import org.robolectric.RobolectricTestRunner;

/** A subscription request on the main screen, answered from its dialog. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {
	@Test
	public void friendRequestAcceptedOrRejected() throws Exception {
		AppTestSupport.reset();
		LinphoneActivity main = AppTestSupport.launch();
		LinphoneCore core = SessionManager.getCore();
		answer(main, core, "sip:alice@example.org", R.id.yes);
		assertEquals(Boolean.TRUE, core.getSubscriptionAnswer("sip:alice@example.org"));
		answer(main, core, "sip:bob@example.org", R.id.no);
		assertEquals(Boolean.FALSE, core.getSubscriptionAnswer("sip:bob@example.org"));
	}

	private static void answer(LinphoneActivity main, LinphoneCore core, String address, int button) {
		core.receiveSubscriptionRequest(address);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("friend_request")).getDialog();
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
