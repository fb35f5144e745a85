package ca.talrinia.notetakers.Encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request payloads with the device's AES key, and gives the device signature a person
 * copies from the settings screen to register this device with a note server.
 */
public class RSASignature {

    private static final String PREFS = "preferences";
    private static final int NONCE_SIZE = 12;
    private static final int GCM_TAG_BITS = 128;

    /**
     * AES-GCM under client_AES_key, laid out as nonce(12) ‖ ciphertext ‖ tag(16), the layout of
     * the server's responses too. Returns null when there is no key or encryption fails.
     */
    public static byte[] encryptJsonPackage(String innerJson, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String aesKeyBase64 = prefs.getString("client_AES_key", null);
        if (aesKeyBase64 == null) return null;
        try {
            byte[] nonce = new byte[NONCE_SIZE];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Base64.decode(aesKeyBase64, Base64.NO_WRAP), "AES"),
                    new GCMParameterSpec(GCM_TAG_BITS, nonce));
            byte[] sealed = cipher.doFinal(innerJson.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[NONCE_SIZE + sealed.length];
            System.arraycopy(nonce, 0, out, 0, NONCE_SIZE);
            System.arraycopy(sealed, 0, out, NONCE_SIZE, sealed.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "aesKey:publicKey:signature", all Base64: the device's AES key and RSA public key, signed
     * (SHA256withRSA) together with the uuid by the device's private key, so a server can check
     * that the values belong together. Creates the device values when missing.
     */
    public static String getDeviceSignature(Context context) throws Exception {
        RSAKeyGenerator.ensureDeviceKeys(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String aesKey = prefs.getString("client_AES_key", "");
        String publicKey = prefs.getString("client_public_key", "");
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(RSAKeyGenerator.getPrivateKeyFromPEM(prefs.getString("client_private_key", "")));
        signer.update((prefs.getString("uuid", "") + ":" + aesKey + ":" + publicKey)
                .getBytes(StandardCharsets.UTF_8));
        return aesKey + ":" + publicKey + ":"
                + Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
