// A stand-in for the calling-card API server: a small HTTP server on loopback,
// not part of the app, that checks each request's signatures (HMAC-SHA1 with the app's secret),
// decrypts the PIN with the private key matching the app's VtxServerKey and answers each action
// ApiClient sends from its input and a small state: cards, pinless (ANI) lists, promotion codes,
// access numbers. A plain sign-in service: no real billing.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Runs an HTTP endpoint on loopback port 18765. handle records each request, and the synchronized
 * answer checks two HMAC-SHA1 signatures before branching on the action field. getaccessnos and
 * autofeed need only the signatures. Every other action also needs a card whose PIN matches the
 * decrypted password. Replies always go out with status 200, with any failure carried in the JSON
 * error field. dhPublicKey must run before an encrypted autofeed arrives.
 */
public final class ApiServer {
    public static final String URL = "http://127.0.0.1:18765/api";
    static final String SECRET = "AdMwXuV3DiT2nj1OaZAtZf8aSaZEIByP";
    static final String APP_ID = "org.linphone.vtx";
    static final String SERVICE = "vtxapi";
    // PKCS8 (DER, base64) private half of the app's VtxServerKey
    static final String PRIVATE_KEY = "MIIEurYCOYWQZsytqukH6s6EKBTWUCNJKRZlcsVqJtZCXsFIXFWZ1DDKrmjD/g4eiqZa8lMWR+Vs/3nvBCLBPfteNF8VHnxWRb5Z"
            + "u3dB3JJWxnhVY9y3LixGuGX2AhD62UqhE/mL2stQT1Mv42ZqYUxZ+zgW+DApmtjvDCNFenv5IAeld9aHpnthVf46ywJuUeizC05U"
            + "RRh2N+lGtVl+aMesmry3a51EdEpKQEBhpykgt9/w1DntxUSa+yVvs6bktHY3YVLXw3rJ1vnmCEKPI1FiKKsiTMLFJL5dwsR0BQUE"
            + "t7/pyjvFqiHh1SNQAVeADq1VDB+0zjGYEp7iZbzps6TLm1Fe2jrp4RKD/gkGNfzI/HX24VuS6I3enbLYfEQiEHuN4RMoIaJGUYLU"
            + "gf9AJMvZeM4LU259dDEzwvav271YdzBKmtn+UkRXLa8CzNE6Z7H6f1MtSKzhWg0AbhNlKHAEjDI5fggLSbH2jj5+Z4la9n4KulId"
            + "vnnWMu3bpeP0aNYEBacWhdY+dbtZLfw35XmOXy4CsTLaumA589eFDjJAyVwyhK5HPdRit15wiY75hjvXCsgWuFSkU1vcv0FOgNTR"
            + "UESJLFrxZUOYgQZaBcNQWCa3bQ8bS2rYaHNJzIgkTvt3/MKaoBq3yrP3/rDJPS5EGCvKs+paNdrejLlCmzNGiJnpYXsFNaFIns5U"
            + "4zUILrlkeJXbQmFOiDNmtVc4B1VoZcUvaoIJ0mqzK3uDwMMZ/JVFd87v2U+SbCUR1FVg1b3mN2FCHC8P2lC3gLXQ8ffssinnN+nz"
            + "biIl+46h0h6z+cKM8bUBPFSYhfbWZ5Xh+m6+mANbGFD2lw1iRIbHfaC7CxCEil/XrMJvVRmKQD3eAa11L0fsITeuN0jPbDw5g2O0"
            + "Il9b4v/9oe3Z4u/W1snBwGKY9t5wlRUcQxjmVt1yn7RtzXCa/Zotiv0+ypkpZcunjPgOKjjIXS1/b50+vCtI3PC7Y9+8BRhcEqn1"
            + "8wc+ITX53Dr7lxbn3+lBbIkN6Uo2gaorp90gN4KffBm0fmMZig1OyTki4mTjpuGle9VjgRAOEbODq1WLnNVDAi2XzQRM9yVTzFYE"
            + "gncE6lkKmwxHEpSSOexHs0axp7Nppotf3irpvs7kqsZg5LUeh+5rCoOqGCezKEKPf/DY1a3njoQhMIt44bMwcgDEELo/cnRnm38R"
            + "eSoRqCMQ0g3kpZZ7+dg4+WDZFBE9pb98crsOZoRBDHFRI1tTltpAEyUBLfsHbaeAC61iU7tTkZGUzTwEHvE8oEiEn5GZzmNjDPkZ"
            + "8hNdkSAgmeIqCbpFz3VwGjkSsaIzbEWqyuPVMRzQwZgx63v8TiTE0Xfs0AhwzO6hLVLhoaHLIBsFM6RlSNgf/Ctg1qxS03w17t3f"
            + "Bo4bIYT5dL0bDX9iGFJhgcQOd6LZw60FT5C9ItkVgz/nweEXqIbXbBRCTnX9m+O1p9yaygwKd4VPwozshH59j23GbFWz/YQrzOO4"
            + "i87X362q6aoJHZKy/LwHaRrV+nA/iPiHY/HFUTVFTMoHVF/EdXf4Sj03hbolK0pPLmCQCqc5RGYe7HYnxGsoLw7vrNtzkhADkSmi"
            + "NdEB9GlLmR8+ShQmvT46";

    public static final class Card {
        public String pin, sipUser, sipPass, sipServer, authToken, features, callbackNumber = "";
        public int balance;
        public final List<String> anis = new ArrayList<>();
    }

    private final Map<String, Card> cards = new HashMap<>();
    private final Map<String, String> promotions = new HashMap<>();
    private final List<String> accessNumbers = new ArrayList<>();
    /** Every POST body received (parsed), signed or not. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    /** Feedback texts received by "autofeed", after gunzip (and DH+AES decryption). */
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    /** Request URIs of the GETs received (trackUrl). */
    public final List<String> gets = new CopyOnWriteArrayList<>();
    private final PrivateKey rsaKey;
    private KeyPair dhKeys;
    private HttpServer server;

    public ApiServer() throws Exception {
        rsaKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    public Card addCard(String serial, String pin, String sipUser, String sipPass, String sipServer, String features) {
        Card c = new Card();
        c.pin = pin;
        c.sipUser = sipUser;
        c.sipPass = sipPass;
        c.sipServer = sipServer;
        c.features = features;
        c.authToken = Long.toHexString(serial.hashCode() * 31L + pin.hashCode());
        cards.put(serial, c);
        return c;
    }

    public void addPromotion(String code, String message) {
        promotions.put(code, message);
    }

    public void setAccessNumbers(String... numbers) {
        accessNumbers.clear();
        accessNumbers.addAll(List.of(numbers));
    }

    /** Makes the server's DH key pair for "autofeed"; returns its public key (X.509, base64). */
    public String dhPublicKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("DiffieHellman");
        gen.initialize(2048);
        dhKeys = gen.generateKeyPair();
        return Base64.getEncoder().encodeToString(dhKeys.getPublic().getEncoded());
    }

    /** The last request received for an action, or null. */
    public JSONObject last(String action) {
        JSONObject found = null;
        for (JSONObject r : requests) {
            if (action.equals(r.optString("action"))) found = r;
        }
        return found;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/api", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply = "";
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                gets.add(ex.getRequestURI().toString());
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject req = new JSONObject(body);
                requests.add(req);
                reply = answer(req, body, ex.getRequestHeaders().getFirst("X-VTX-Sign1")).toString();
            }
        } catch (Exception e) {
            reply = "{\"error\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(JSONObject req, String body, String sign1) throws Exception {
        String user = req.optString("username"), pass = req.optString("password");
        String signed = req.optString("nonce") + req.optLong("epoch") + user + pass + APP_ID + SERVICE;
        if (!hmacSha1(body).equals(sign1) || !hmacSha1(signed).equals(req.optString("signature"))) {
            return reply(403, "Bad signature");
        }
        String action = req.optString("action");
        if (action.equals("getaccessnos")) {
            JSONObject r = reply(0, "");
            for (int i = 0; i < accessNumbers.size(); i++) r.put("access_num_" + (i + 1), accessNumbers.get(i));
            return r;
        }
        if (action.equals("autofeed")) {
            feedback.add(readFeedback(Base64.getDecoder().decode(req.getString("message"))));
            return reply(0, "Thank you for your feedback");
        }
        Card card = cards.get(user);
        if (card == null || !card.pin.equals(decrypt(pass))) {
            return reply(1, "Invalid card serial or PIN");
        }
        switch (action) {
            case "sipinfo":
                return reply(0, "").put("sipusername", card.sipUser).put("sippassword", card.sipPass)
                        .put("sipserver", card.sipServer).put("authtoken", card.authToken).put("CardFeatures", card.features);
            case "anisetup":
                String ani = req.optString("ani").replaceAll("[^0-9]", "");
                String mode = req.optString("mode");
                if (mode.equals("add") && ani.length() > 0 && !card.anis.contains(ani)) card.anis.add(ani);
                else if (mode.equals("del") && !card.anis.remove(ani)) return reply(5, "Number " + ani + " is not on the list");
                else if (!mode.equals("list") && !mode.equals("add") && !mode.equals("del")) return reply(5, "Unknown mode");
                return reply(0, "").put("PINLessCSV", String.join(",", card.anis));
            case "promotioncode":
                String text = promotions.remove(req.optString("promotioncode"));
                return text == null ? reply(4, "Unknown promotion code") : reply(0, text);
            case "balancetransfer":
                String fromPin = decrypt(req.optString("transferfrom"));
                for (Card from : cards.values()) {
                    if (from != card && from.pin.equals(fromPin)) {
                        card.balance += from.balance;
                        from.balance = 0;
                        return reply(0, "Balance is now " + card.balance).put("balance", card.balance);
                    }
                }
                return reply(3, "No card with that PIN");
            case "callback":
                String from = req.optString("callfrom"), to = req.optString("callto");
                if (from.isEmpty() || to.isEmpty()) return reply(2, "Both numbers are needed");
                card.callbackNumber = from;
                return reply(0, "Calling " + from + (req.optBoolean("hideclid") ? " (caller id hidden)" : ""));
            case "sipcallout":
                return reply(0, "").put("sipuri", "sip:" + req.optString("callto") + "@" + card.sipServer);
            default:
                return reply(9, "Unknown action " + action);
        }
    }

    private static JSONObject reply(int error, String message) throws Exception {
        return new JSONObject().put("error", error).put("message", message);
    }

    // The app RSA-encrypts (PKCS1, base64) only when it has the key; a short value came as it is
    private String decrypt(String value) throws Exception {
        if (value.length() <= 255) return value;
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, rsaKey);
        return new String(c.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    // gzip as it is, or [4-byte LE key length][sender DH public key][16-byte IV][AES-CBC(gzip)]
    private String readFeedback(byte[] msg) throws Exception {
        if (msg.length < 2 || msg[0] != (byte) 0x1f || msg[1] != (byte) 0x8b) {
            int keyLen = ByteBuffer.wrap(msg, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            PublicKey peer = KeyFactory.getInstance("DiffieHellman").generatePublic(new X509EncodedKeySpec(Arrays.copyOfRange(msg, 4, 4 + keyLen)));
            KeyAgreement ka = KeyAgreement.getInstance("DiffieHellman");
            ka.init(dhKeys.getPrivate());
            ka.doPhase(peer, true);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ka.generateSecret(), 0, 16, "AES"), new IvParameterSpec(msg, 4 + keyLen, 16));
            msg = aes.doFinal(msg, 20 + keyLen, msg.length - 20 - keyLen);
        }
        return new String(new GZIPInputStream(new ByteArrayInputStream(msg)).readAllBytes(), StandardCharsets.UTF_8);
    }

    static String hmacSha1(String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET.getBytes(), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(message.getBytes())) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
