/*
 * Runs the static ApiClient against an in-process ApiServer holding one card and checks each
 * request's reply, what the server recorded and how the client refuses or fails. setUp starts a
 * fresh server, initializes ApiClient through DialerManagerTest.init and sets the card serial and
 * PIN before every test. Replies come back through a ResultCallback. call and await therefore poll
 * the main looper until the callback has stored its JSON. A request method returns false when it
 * does not start, and call asserts true, so a refused start fails the test at once.
 */
package app.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import apiserver.ApiServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ApiServer.Card card;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        // Serial 1234567890 with PIN 4321; setUp later passes the same pair to ApiClient as
        // username and password, so every request below acts on this card.
        card = server.addCard("1234567890", "4321", "sipuser", "sippass", "sip.example.org", "abc,pld");
        server.start();
        DialerManagerTest.init(ctx); // ApiClient.initialize with the app's resources
        ApiClient.setUsername("1234567890"); // as SessionManager sets the card serial and PIN
        ApiClient.setPassword("4321");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The one-slot array lets the lambda store the reply, because a lambda can only capture
     * effectively final locals; request.test starts the call and reports whether ApiClient took
     * it.
     */
    private static JSONObject call(Predicate<ResultCallback> request) throws InterruptedException {
        JSONObject[] reply = new JSONObject[1];
        assertTrue(request.test(r -> reply[0] = r));
        return await(reply);
    }

    private static JSONObject await(JSONObject[] reply) throws InterruptedException {
        // Up to 400 rounds of idling the main looper, so a callback queued there can run, plus a
        // 10 ms sleep: about four seconds of waiting before assertNotNull fails.
        for (int i = 0; i < 400 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(reply[0]);
        return reply[0];
    }

    @Test
    public void cardActionsSignedAndAnswered() throws Exception {
        JSONObject r = call(cb -> ApiClient.requestSipInfo(ctx, cb));
        assertEquals(0, r.getInt("error"));
        assertEquals("sipuser", r.getString("sipusername"));
        assertEquals(card.authToken, r.getString("authtoken"));
        assertEquals("abc,pld", r.getString("CardFeatures"));
        assertTrue(server.last("sipinfo").getString("password").length() > 255); // the PIN travels RSA-encrypted
        assertEquals(0, call(cb -> ApiClient.refreshSipInfo(ctx, cb)).getInt("error"));

        // The dashes are stripped before storing. The list calls then go: add 5551230001, add
        // 5551230002, delete 5551230001, so list returns 5551230002 alone.
        assertEquals("5551230001", call(cb -> ApiClient.requestAniSetup("555-123-0001", "add", ctx, cb)).getString("PINLessCSV"));
        call(cb -> ApiClient.requestAniSetup("5551230002", "add", ctx, cb));
        assertEquals("5551230002", call(cb -> ApiClient.requestAniSetup("5551230001", "del", ctx, cb)).getString("PINLessCSV"));
        assertEquals("5551230002", call(cb -> ApiClient.requestAniSetup("", "list", ctx, cb)).getString("PINLessCSV"));

        server.addPromotion("SPRING", "5 free minutes added");
        assertEquals("5 free minutes added", call(cb -> ApiClient.applyPromotionCode("SPRING", ctx, cb)).getString("message"));
        // The second redemption of the same code on the same card comes back with error 4 instead
        // of a message.
        assertEquals(4, call(cb -> ApiClient.applyPromotionCode("SPRING", ctx, cb)).getInt("error")); // used up

        // The true argument hides the caller id, which shows in the message; the server also
        // records the from number on the card.
        r = call(cb -> ApiClient.requestCallback("5551230002", "442070001111", true, ctx, cb));
        assertEquals("Calling 5551230002 (caller id hidden)", r.getString("message"));
        assertEquals("5551230002", card.callbackNumber);
        assertEquals("sip:442070001111@sip.example.org", call(cb -> ApiClient.requestSipCallOut("442070001111", "1", ctx, cb)).getString("sipuri"));

        // Balances 3 and 7: giving the second card's PIN moves its balance onto this card, so the
        // reply shows 3 + 7 = 10.
        card.balance = 3;
        server.addCard("2222222222", "9999", "u2", "p2", "sip.example.org", "").balance = 7;
        assertEquals(10, call(cb -> ApiClient.transferBalance("9999", ctx, cb)).getInt("balance"));
        // The other card's PIN is sent encrypted like the card's own PIN, hence the same length
        // check.
        assertTrue(server.last("balancetransfer").getString("transferfrom").length() > 255);

        server.setAccessNumbers("18005550100", "18005550199");
        r = call(cb -> ApiClient.getAccessNumbers("en", ctx, cb));
        assertEquals("18005550100", r.getString("access_num_1"));
        assertEquals("18005550199", r.getString("access_num_2"));
    }

    @Test
    public void feedbackGzipAndDhAes() throws Exception {
        // With a null key the note goes plain; with the server's DH public key it goes encrypted,
        // and the server must still decode both, in order, into its feedback list.
        assertEquals(0, call(cb -> ApiClient.sendFeedback("plain note", false, null, ctx, cb)).getInt("error"));
        String dhKey = server.dhPublicKey();
        assertEquals(0, call(cb -> ApiClient.sendFeedback("secret note", false, dhKey, ctx, cb)).getInt("error"));
        assertEquals(List.of("plain note", "secret note"), server.feedback);
        // last("autofeed") is the second, DH-keyed request; gzip data begins with byte 0x1f.
        byte[] wire = Base64.decode(server.last("autofeed").getString("message"), Base64.NO_WRAP);
        assertNotEquals((byte) 0x1f, wire[0]); // not plain gzip
    }

    @Test
    public void trackUrlSendsAGet() throws Exception {
        ApiClient.trackUrl(ctx, ApiServer.URL + "/track?c=7");
        // No looper idling here: the wait is only for the server to record the GET.
        for (int i = 0; i < 400 && server.gets.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The recorded path must be /api/track?c=7 followed by an ampersand and a run of digits
        // that the client appended.
        assertTrue(server.gets.get(0).matches("/api/track\\?c=7&\\d+"));
    }

    @Test
    public void initializeEncryptsThePinWithTheKeyItLoads() throws Exception {
        // A fresh key pair: only its private half can recover the PIN, which shows that
        // getPassword holds the PIN RSA-encrypted with the key passed to initialize.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ApiClient.initialize(ctx.getString(R.string.VtxServerLocation), ctx.getString(R.string.VtxServerName),
                ctx.getString(R.string.VtxServerID), ctx.getString(R.string.VtxServerFingerprint),
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP), "1234567890", "4321", "", R.string.vtxCommErrorText);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("4321", new String(rsa.doFinal(Base64.decode(ApiClient.getPassword(), Base64.NO_WRAP))));
    }

    @Test
    public void refusals() throws Exception {
        // A PIN the server does not know for this card yields error 1 and the login message.
        ApiClient.setPassword("0000");
        JSONObject r = call(cb -> ApiClient.requestSipInfo(ctx, cb));
        assertEquals(1, r.getInt("error"));
        assertEquals("Invalid card serial or PIN", r.getString("message"));

        JSONObject[] first = new JSONObject[1];
        assertTrue(ApiClient.requestSipInfo(ctx, j -> first[0] = j));
        // requestSipInfo and refreshSipInfo count as the same action here: while the first waits,
        // the refresh returns false and its callback never runs.
        assertFalse(ApiClient.refreshSipInfo(ctx, j -> fail())); // same action still pending
        call(cb -> ApiClient.getAccessNumbers("en", ctx, cb)); // other actions go on meanwhile
        assertEquals(1, await(first).getInt("error"));
        call(cb -> ApiClient.refreshSipInfo(ctx, cb)); // free again once answered

        // The same initialize, but with Base64 of "wrong" in the place of the expected
        // fingerprint; every later request comes back with error 403.
        ApiClient.initialize(ctx.getString(R.string.VtxServerLocation), ctx.getString(R.string.VtxServerName),
                ctx.getString(R.string.VtxServerID), Base64.encodeToString("wrong".getBytes(), Base64.NO_WRAP),
                ctx.getString(R.string.VtxServerKey), "1234567890", "4321", "", R.string.vtxCommErrorText);
        assertEquals(403, call(cb -> ApiClient.getAccessNumbers("en", ctx, cb)).getInt("error"));

        server.stop();
        // With no server listening, the client builds the reply itself: error -128 and a message
        // that begins with the communication error text.
        r = call(cb -> ApiClient.getAccessNumbers("en", ctx, cb));
        assertEquals(-128, r.getInt("error"));
        assertTrue(r.getString("message").startsWith("Communication error:\n"));
        server.start(); // for tearDown
    }
}
