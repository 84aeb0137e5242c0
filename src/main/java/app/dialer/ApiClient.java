/*
 * Holds one shared, static configuration for a signed JSON API and sends each request through a
 * single path. initialize decodes the Base64 endpoint, service, app id and HMAC secret and loads
 * an RSA public key, which setPassword and transferBalance then use to encrypt values. Each public
 * request method builds a JSON object with an action field and hands it to sendApiRequest.
 * sendApiRequest refuses a second call for an action that is still pending, adds credentials, a
 * timestamp, a nonce and two HMAC-SHA1 signatures, and posts the request asynchronously.
 * ApiResponseHandler delivers the reply to the caller's ResultCallback and frees that action's
 * pending slot.
 */
package app.dialer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public final class ApiClient {
    private static final String logTag = "GLUECode";
    private static final String apiVersion = "1.0.1";
    private static String baseUrl = "";
    private static String service = "";
    private static String secretKey = "";
    private static String appId = "";
    /**
     * Maps each action name to the millisecond time its request was sent. An entry blocks further
     * requests for that action until ApiResponseHandler, or the failure path in sendApiRequest,
     * removes it.
     */
    static Hashtable pendingCalls = new Hashtable();
    /**
     * Built on the first request or tracking call that finds it empty, then reused by both.
     */
    private static String userAgent = "";
    private static String username = "";
    private static String password = "";
    private static String callerId = "";
    /**
     * In-memory copy of the install ID filled by getInstallId; empty means it is not yet resolved.
     */
    private static String installId = "";
    private static Integer cacheTimeout = 3600;
    /**
     * Loaded by initialize; while it is null, passwords and transfer numbers are kept as plain
     * text.
     */
    private static PublicKey publicKey = null;
    /**
     * Android string resource id that ApiResponseHandler reads for the failure message.
     */
    static int errorStringRes = 0;

    // Static-only class, never instantiated
    private ApiClient() {
        Log.d(logTag, "Glue constructor");
        throw new AssertionError();
    }

    public static Integer getCacheTimeout() {
        return cacheTimeout;
    }

    public static void setCacheTimeout(Integer cacheTimeoutSecs) {
        cacheTimeout = cacheTimeoutSecs;
    }

    public static String getCallerId() {
        return callerId;
    }

    public static void setCallerId(String s) {
        if (!callerId.equals(s)) {
            callerId = s;
        }
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String s) {
        if (!username.equals(s)) {
            username = s;
        }
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String s) {
        // Only values of 1 to 255 characters are encrypted, and only once a key is loaded. An
        // empty or longer password is stored as given, as is any password set before initialize
        // has loaded a key.
        if (publicKey != null && s.length() < 256 && s.length() > 0) {
            s = rsaEncrypt(s);
        }

        if (!password.equals(s)) {
            password = s;
        }
    }

    public static void initialize(String baseurl, String servicename, String appid, String secret, String rsapubkey, String user, String pass, String clid, int errorStringResId) {
        setUsername(user);
        setCallerId(clid);

        // Steps run in order. An exception, such as malformed Base64 or bad key bytes, leaves the
        // earlier fields set and the later ones unchanged, and publicKey keeps its previous value,
        // which then decides whether setPassword encrypts.
        try {
            errorStringRes = errorStringResId;
            // Decoded bytes become a String in the platform's default charset.
            baseUrl = new String(Base64.decode(baseurl, Base64.NO_WRAP));
            service = new String(Base64.decode(servicename, Base64.NO_WRAP));
            secretKey = new String(Base64.decode(secret, Base64.NO_WRAP));
            appId = new String(Base64.decode(appid, Base64.NO_WRAP));
            byte[] keyEnc = Base64.decode(rsapubkey, Base64.NO_WRAP);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyEnc);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception ex) {
            Log.d(logTag, "doInitialization:" + ex.getMessage());
        }

        setPassword(pass); // encrypted with the key loaded above
    }

    /**
     * Like the other request methods, this returns true once the request is handed to the HTTP
     * client. It returns false if this action is still pending or the request could not be built;
     * the reply itself arrives later through callback.
     */
    public static boolean getAccessNumbers(String language, Context mainActivity, ResultCallback callback) {
        boolean ret = false;

        try {
            JSONObject pairs = new JSONObject();
            pairs.put("action", "getaccessnos");
            pairs.put("voicelanguage", language);
            ret = sendApiRequest(mainActivity, callback, pairs);
        } catch (Exception e) {}

        return ret;
    }

    public static boolean requestAniSetup(String anino, String mode, Context mainActivity, ResultCallback callback) {
        boolean ret = false;

        try {
            JSONObject pairs = new JSONObject();
            pairs.put("action", "anisetup");
            pairs.put("ani", anino);
            pairs.put("mode", mode);
            ret = sendApiRequest(mainActivity, callback, pairs);
        } catch (Exception e) {}

        return ret;
    }

    public static boolean transferBalance(String fromNumber, Context mainActivity, ResultCallback callback) {
        boolean ret = false;

        try {
            String enc = fromNumber;
            // An empty number or a missing key leaves the number in plain text; otherwise
            // rsaEncrypt decides what is sent.
            if (publicKey != null && fromNumber.length() > 0) {
                enc = rsaEncrypt(fromNumber);
            }

            JSONObject pairs = new JSONObject();
            pairs.put("action", "balancetransfer");
            pairs.put("transferfrom", enc);
            ret = sendApiRequest(mainActivity, callback, pairs);
        } catch (Exception e) {}

        return ret;
    }

    public static boolean requestCallback(String callFrom, String callTo, boolean hideCallerId, Context mainActivity, ResultCallback callback) {
        boolean ret = false;

        try {
            JSONObject pairs = new JSONObject();
            pairs.put("action", "callback");
            pairs.put("callfrom", callFrom);
            pairs.put("callto", callTo);
            pairs.put("hideclid", hideCallerId);
            ret = sendApiRequest(mainActivity, callback, pairs);
        } catch (Exception e) {}

        return ret;
    }

    public static boolean sendFeedback(String feedback, boolean includeLog, String serverPublicKey, Context mainActivity, ResultCallback callback) {
        byte[] bytes = null;

        // logcat -d dumps the current log buffer and exits, so the read loop ends at end of
        // output. A failure here only drops the log, and the feedback text is still sent.
        if (includeLog) {
            StringBuilder logs = new StringBuilder();
            String line;
            BufferedReader reader;
            Process logcatProcess;

            try {
                logcatProcess = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
                reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()), 2048);

                while ((line = reader.readLine()) != null) {
                    logs.append(line).append("\r\n");
                }
                reader.close();
                logcatProcess.destroy();

                String logText = logs.toString();

                // Example: a 20000-character dump keeps characters 3616 to the end, which are the
                // newest 16384.
                if (logText.length() > 16384) {
                    logText = logText.substring(logText.length() - 16384); // Keep only the latest entries
                }

                feedback += "\r\n\r\n" + logText;
            } catch (IOException ex) {
                Log.d(logTag, "doFeedback:210:" + ex.getMessage());
            }
        }

        try {
            bytes = feedback.getBytes("UTF-8");
        } catch (Exception ex) {}

        // Compresses the UTF-8 text with gzip at maximum level before any encryption. On an
        // IOException, bytes still holds the uncompressed text.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new BestCompressionOutputStream(bos);
            gz.write(bytes, 0, bytes.length);
            gz.finish();
            gz.close();
            bytes = bos.toByteArray();
            bos.close();
        } catch (IOException ex) {
            Log.d(logTag, "doFeedback:229:" + ex.getMessage());
        }

        // Encrypts only when a server Diffie-Hellman public key longer than 128 characters is
        // given; otherwise the compressed bytes are sent as they are.
        if (serverPublicKey != null && serverPublicKey.length() > 128) {
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("DiffieHellman");
                byte[] serverPublicKeyEnc = Base64.decode(serverPublicKey, Base64.NO_WRAP);
                X509EncodedKeySpec serverPublicKeySpec = new X509EncodedKeySpec(serverPublicKeyEnc);
                DHPublicKey serverDhKey = (DHPublicKey) keyFactory.generatePublic(serverPublicKeySpec);
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("DiffieHellman");
                DHParameterSpec dhParamFromServerPublicKey = serverDhKey.getParams();
                // The local key pair is generated from the server key's own group parameters,
                // which the key agreement requires.
                keyPairGenerator.initialize(dhParamFromServerPublicKey);
                KeyPair keyPair = keyPairGenerator.generateKeyPair();
                byte[] ownPublicKeyEnc = keyPair.getPublic().getEncoded();
                KeyAgreement keyAgreement = KeyAgreement.getInstance("DiffieHellman");
                keyAgreement.init(keyPair.getPrivate());
                keyAgreement.doPhase(serverDhKey, true);
                byte[] secret = keyAgreement.generateSecret();
                SecretKeySpec skeySpec;

                // The full secret is wiped even if building the key fails; only its first 16 bytes
                // are kept, inside skeySpec.
                try {
                    skeySpec = new SecretKeySpec(secret, 0, 16, "AES"); // Our temporary shared key (128 bits)
                } finally {
                    Arrays.fill(secret, (byte) 0);
                }

                // A fresh random IV is made for each message. It is sent in clear alongside the
                // ciphertext so the receiver can decrypt.
                byte[] ivData = generateIv();
                IvParameterSpec iv = new IvParameterSpec(ivData);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                byte[] encBytes;

                try {
                    encBytes = cipher.doFinal(bytes);
                } finally {
                    Arrays.fill(bytes, (byte) 0);
                }

                // Layout: a 4-byte key length, the encoded local DH public key, the 16-byte IV,
                // then the AES ciphertext.
                bytes = new byte[4 + ownPublicKeyEnc.length + ivData.length + encBytes.length]; // we include the public key length, using 4 bytes

                // The length is written little-endian: a 300-byte key (0x12C) gives the bytes
                // 0x2C, 0x01, 0x00, 0x00.
                for (int i = 0; i < 4; ++i) {
                    bytes[i] = (byte) (ownPublicKeyEnc.length >>> (i * 8));
                }

                // Package our [unencrypted] public key, IV, and encrypted data
                System.arraycopy(ownPublicKeyEnc, 0, bytes, 4, ownPublicKeyEnc.length);
                System.arraycopy(ivData, 0, bytes, 4 + ownPublicKeyEnc.length, ivData.length);
                System.arraycopy(encBytes, 0, bytes, 4 + ownPublicKeyEnc.length + ivData.length, encBytes.length);
            } catch (Exception ex) {
                Log.d(logTag, "doFeedback:285:" + ex.getMessage());
            }
        }

        // The final bytes, compressed and possibly encrypted, travel Base64-encoded in the message
        // field.
        try {
            if (bytes != null) {
                JSONObject pairs = new JSONObject();
                pairs.put("action", "autofeed");
                pairs.put("message", Base64.encodeToString(bytes, Base64.NO_WRAP));
                return sendApiRequest(mainActivity, callback, pairs);
            }
        } catch (Exception ex) {
            Log.d(logTag, "doFeedback:247:" + ex.getMessage());
        }

        return false;
    }

    /**
     * Sends the same sipinfo action as refreshSipInfo, so the two share one pending slot, and a
     * call to either is refused while the other is in flight.
     */
    public static boolean requestSipInfo(Context mainActivity, ResultCallback callback) {
        boolean ret = false;

        try {
            JSONObject pairs = new JSONObject();
            pairs.put("action", "sipinfo");
            ret = sendApiRequest(mainActivity, callback, pairs);
        } catch (Exception e) {}

        return ret;
    }

    public static boolean applyPromotionCode(String promotionCode, Context mainActivity, ResultCallback callback) {
        boolean ret = false;

        try {
            JSONObject pairs = new JSONObject();
            pairs.put("action", "promotioncode");
            pairs.put("promotioncode", promotionCode);
            ret = sendApiRequest(mainActivity, callback, pairs);
        } catch (Exception e) {}

        return ret;
    }

    public static boolean refreshSipInfo(Context mainActivity, ResultCallback callback) {
        boolean ret = false;

        try {
            JSONObject pairs = new JSONObject();
            pairs.put("action", "sipinfo");
            ret = sendApiRequest(mainActivity, callback, pairs);
        } catch (Exception e) {
        }

        return ret;
    }

    public static boolean requestSipCallOut(String number, String voiceLanguage, Context mainActivity, ResultCallback callback) {
        boolean ret = false;

        try {
            JSONObject pairs = new JSONObject();
            pairs.put("action", "sipcallout");
            pairs.put("callto", number);
            pairs.put("voicelanguage", voiceLanguage);
            ret = sendApiRequest(mainActivity, callback, pairs);
        } catch (Exception e) {}

        return ret;
    }

    public static String getInstallId(Context mainActivity) {
        String uid = "";

        try {
            // Lookup order: the in-memory value, then the stored preference, then ANDROID_ID. A
            // random value is used only when ANDROID_ID is missing, shorter than 15 characters or
            // equal to the rejected constant.
            if (installId.length() > 0) { // return cached version
                return installId;
            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            uid = preferences.getString("vtx_InstallID", "");

            if (uid.length() > 0) { // Done
                return uid;
            }

            uid = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

            // We need a unique install ID here
            if (uid == null || uid.equals("9774d56d682e549c") || uid.length() < 15) { // Stock buggy ID
                // The random value is a signed long as decimal text, so it can be up to 20
                // characters with a minus sign. For example, -1234567890123456789 becomes
                // -123456789012345 after the cut to 16.
                uid = Long.toString(UUID.randomUUID().getLeastSignificantBits());
                if (uid.length() > 16) {
                    uid = uid.substring(0, 16);
                }
            }

            // Cache it for later, doesn't matter if we fail to store it
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putString("vtx_InstallID", uid);
            preferencesEditor.commit();
        } catch (Exception e) {
        }

        // On an exception, uid holds whatever was resolved so far and that value is cached. If it
        // is empty, the next call tries again.
        installId = uid;
        return uid;
    }

    /**
     * Signs a message with the shared secret set by initialize, giving lowercase hex or null.
     */
    public static String hmacSign(String message) {
        return hmacSha1(message, secretKey);
    }

    // Returns the HMAC as lowercase hex
    private static String hmacSha1(String message, String key) {
        String str = null;

        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // Key and message become bytes in the platform default charset. Any failure returns
            // null rather than throwing.
            byte[] bytesKey = key.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(bytesKey, mac.getAlgorithm());
            mac.init(keySpec);
            byte[] hmacBytes = mac.doFinal(message.getBytes());
            str = toHex(hmacBytes);
        } catch (Exception ex) {
        }

        return str; // null or String
    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];

        for (int i = 0; i < bytes.length; i++) {
            // Each byte gives two characters, high nibble first: 0xA7 (signed value -89) becomes a
            // then 7. Masking keeps sign extension from producing negative indexes.
            chars[2 * i] = HEX_DIGITS[(bytes[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }

        return new String(chars);
    }

    /**
     * Creates a new SecureRandom on each call and returns 16 random bytes, the AES block size.
     */
    private static byte[] generateIv() {
        SecureRandom rand = new SecureRandom();
        byte[] iv = new byte[16];
        rand.nextBytes(iv);
        return iv;
    }

    private static String rsaEncrypt(String inputText) {
        if (publicKey != null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                byte[] bytes = cipher.doFinal(inputText.getBytes());
                // Only output longer than 255 bytes replaces the input, as Base64 without line
                // breaks. Otherwise, and on any exception, the original text is returned
                // unchanged.
                if (bytes.length > 255) {
                    inputText = Base64.encodeToString(bytes, Base64.NO_WRAP);
                }
            } catch (Exception ex) {}
        }

        return inputText;
    }

    // Signs and posts an API request; only one request per action may be pending
    private static boolean sendApiRequest(Context act, ResultCallback callback, JSONObject params) {
        // The action name is the pending-call key; a request without an action uses the fixed key
        // __missing__.
        String key = params.optString("action", "__missing__");

        if (pendingCalls.get(key) != null) {
            Log.d("ZXZX.DEBUG.smartAPICall", "mAPICalled(" + key + ")is not null." + pendingCalls.get(key));
            return false;
        }

        // Marked pending before anything else, so a later call for the same action is refused
        // until the reply handler or the catch block below removes the entry.
        pendingCalls.put(key, System.currentTimeMillis());

        // Build the user agent once
        if (userAgent.length() == 0 && act != null) {
            try {
                String uid = getInstallId(act);

                String packageName = act.getPackageName();
                final String verName = act.getPackageManager().getPackageInfo(packageName, 0).versionName;
                if (packageName.lastIndexOf(".") >= 0) {
                    packageName = packageName.substring(packageName.lastIndexOf(".") + 1);
                }

                packageName = packageName.replaceAll("[/;\\(\\)\\s]+", "");
                String verNameEsc = verName.replaceAll("[/;\\(\\)\\s]+", "");
                // Example: package com.example.dialer with version 2.1 beta on Android 4.4.2 gives
                // dialer/2.1beta (Android 4.4.2; Maker Model X/SERIAL; uid). Slashes, semicolons
                // and parentheses are stripped from every part, and whitespace from all parts
                // except manufacturer and model.
                userAgent = packageName + "/" + verNameEsc + " (Android " + Build.VERSION.RELEASE.replaceAll("[/;\\(\\)\\s]+", "") + "; " + Build.MANUFACTURER.replaceAll("[/;\\(\\)]+", "") + " " + Build.MODEL.replaceAll("[/;\\(\\)]+", "") + "/";

                // Build.SERIAL needs API level 9; older releases get -1 in its place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    userAgent += Build.SERIAL.replaceAll("[/;\\(\\)\\s]+", "") + "; ";
                } else {
                    userAgent += "-1; ";
                }

                userAgent += uid + ")";
            } catch (Exception e) {
            }
        }

        String lang = "";

        // Locale text such as en_US fills both language fields; with a null Context it stays
        // empty.
        try {
            Locale currentLocale = act.getResources().getConfiguration().locale;
            lang = currentLocale.toString();
        } catch (Exception e) {
        }

        try {
            AsyncHttpClient httpClient = new AsyncHttpClient();

            // Epoch is in seconds and the nonce is a random UUID; both are covered by the
            // signature.
            long epoch = System.currentTimeMillis() / 1000;
            String nonce = UUID.randomUUID().toString();
            String userStr = getUsername();
            String passStr = getPassword();

            params.put("appid", appId);
            params.put("epoch", epoch);
            params.put("nonce", nonce);
            params.put("service", service);
            // The first signature covers nonce, epoch, username, password, app id and service,
            // joined without separators. It uses the possibly encrypted password exactly as sent.
            params.put("signature", hmacSha1(nonce + String.valueOf(epoch) + userStr + passStr + appId + service, secretKey));
            params.put("apiversion", apiVersion);
            params.put("username", userStr);
            params.put("password", passStr);
            params.put("lang_preferred", lang);
            params.put("lang_locale", lang);

            String bodystr = params.toString();
            // The second signature covers the whole JSON body, including the first signature, so
            // every field must be in place before toString. If HMAC fails and returns null, the
            // length check below throws and the catch reports failure.
            String sign1 = hmacSha1(bodystr, secretKey);
            StringEntity entity = new StringEntity(bodystr);

            if (userAgent.length() > 0) {
                httpClient.setUserAgent(userAgent);
            }

            if (sign1.length() > 0) {
                httpClient.addHeader("X-VTX-Sign1", sign1);
            }

            // ApiResponseHandler receives the action key so it can clear the pending entry when
            // the reply or error arrives.
            httpClient.post(act, baseUrl, entity, "application/json", new ApiResponseHandler(callback, key, act));
        } catch (Exception ex2) {
            // Frees the slot, because no handler will run for a request that was never posted.
            pendingCalls.remove(key);
            return false;
        }

        return true;
    }

    public static void trackUrl(Context act, String url) {
        try {
            String suffix = url.contains("?") ? "&" : "?";
            // A millisecond timestamp is appended: a/b becomes a/b?<millis>, and a/b?x=1 becomes
            // a/b?x=1&<millis>.
            url = url + suffix + String.valueOf(new Date().getTime()); // avoid caching
            AsyncHttpClient httpClient = new AsyncHttpClient();

            // Builds the shared user agent the same way as sendApiRequest when neither method has
            // done so yet.
            if (userAgent.length() == 0) {
                try {
                    String uid = getInstallId(act);
                    String packageName = act.getPackageName();
                    final String verName = act.getPackageManager().getPackageInfo(packageName, 0).versionName;

                    if (packageName.lastIndexOf(".") >= 0) {
                        packageName = packageName.substring(packageName.lastIndexOf(".") + 1);
                    }

                    packageName = packageName.replaceAll("[/;\\(\\)\\s]+", "");
                    String verNameEsc = verName.replaceAll("[/;\\(\\)\\s]+", "");
                    userAgent = packageName + "/" + verNameEsc + " (Android " + Build.VERSION.RELEASE.replaceAll("[/;\\(\\)\\s]+", "") + "; " + Build.MANUFACTURER.replaceAll("[/;\\(\\)]+", "") + " " + Build.MODEL.replaceAll("[/;\\(\\)]+", "") + "/";

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        userAgent += Build.SERIAL.replaceAll("[/;\\(\\)\\s]+", "") + "; ";
                    } else {
                        userAgent += "-1; ";
                    }

                    userAgent += uid + ")";
                } catch (Exception e) {
                }
            }

            if (userAgent.length() > 0) {
                httpClient.setUserAgent(userAgent);
            } else {
                // Fixed agent used when the shared one could not be built.
                httpClient.setUserAgent("Android/DeClog");
            }

            // The response is discarded by the handler, and any exception in this method is
            // swallowed.
            httpClient.get(act, url, new NoOpResponseHandler());
        } catch (Exception ex) {
        }
    }
}
