package ca.talrinia.notetakers.Encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

/**
 * Creates the device values the note server knows this device by, and reads its private key back.
 * All values live in the "preferences" file as Base64 text.
 */
public class RSAKeyGenerator {

    private static final String PREFS = "preferences";

    /**
     * Creates the uuid, the 256-bit AES key (client_AES_key) and the 2048-bit RSA key pair
     * (client_private_key as PKCS#8, client_public_key as X.509) the first time they are needed.
     * Values already stored are kept.
     */
    public static synchronized void ensureDeviceKeys(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString("uuid", null) != null
                && prefs.getString("client_AES_key", null) != null
                && prefs.getString("client_private_key", null) != null) {
            return;
        }
        try {
            byte[] aesKey = new byte[32];
            new SecureRandom().nextBytes(aesKey);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            prefs.edit()
                    .putString("uuid", UUID.randomUUID().toString())
                    .putString("client_AES_key", Base64.encodeToString(aesKey, Base64.NO_WRAP))
                    .putString("client_private_key",
                            Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString("client_public_key",
                            Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                    .apply();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot create device keys", e);
        }
    }

    /**
     * Accepts the bare Base64 of a PKCS#8 key as stored, or the same inside PEM armour.
     */
    public static PrivateKey getPrivateKeyFromPEM(String pem) throws Exception {
        String base64 = pem.replaceAll("-----(BEGIN|END)[A-Z ]*-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(base64, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }
}
