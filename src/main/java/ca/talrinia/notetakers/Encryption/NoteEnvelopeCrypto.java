package ca.talrinia.notetakers.Encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Builds encrypted request envelopes and opens encrypted note responses. Both directions use the
 * device values stored in the "preferences" SharedPreferences file.
 */
public class NoteEnvelopeCrypto {

    private static final int GCM_TAG_BITS = 128;
    private static final int NONCE_SIZE = 12;

    /**
     * Builds the encrypted note-taking request envelope.
     *
     * @param context    App context (for SharedPreferences)
     * @param transcript Cleaned transcript text
     * @param prompt     Prompt / template name
     * @param model      Model name
     * @param maxWords   Max words for the generated note
     * @return A JSONObject with uuid, payload, salt, hash — ready to POST
     */
    public static JSONObject buildRequestEnvelope(Context context,
                                                   String transcript,
                                                   String prompt,
                                                   String model,
                                                   int maxWords) throws Exception {

        JSONObject inner = new JSONObject();
        inner.put("transcript", transcript);
        inner.put("prompt", prompt);
        inner.put("model", model);
        inner.put("max_words", maxWords);
        inner.put("async", true);

        return buildGenericEnvelope(context, inner.toString());
    }

    /**
     * Builds a generic encrypted envelope for any endpoint.
     * The client encrypts the given innerJson string with its AES key,
     * and wraps it in the standard {uuid, payload, salt, hash} envelope.
     *
     * @param context   App context (for SharedPreferences)
     * @param innerJson The plaintext JSON string to encrypt
     * @return A JSONObject with uuid, payload, salt, hash — ready to POST
     */
    public static JSONObject buildGenericEnvelope(Context context, String innerJson) throws Exception {
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString("uuid", null);
        // A stored uuid is a precondition. Without one, nothing is encrypted and the call throws.
        if (uuid == null) {
            throw new IllegalStateException("Device not registered (missing uuid)");
        }

        byte[] encrypted = RSASignature.encryptJsonPackage(innerJson, context);
        // A null result from the encryptor is treated as failure, never sent as an empty payload.
        if (encrypted == null) {
            throw new IllegalStateException("Failed to encrypt request (missing client_AES_key?)");
        }

        // A fresh random salt for each request means identical payloads still produce different
        // hashes. The salt travels in the envelope so the receiver can recompute the hash.
        String salt = UUID.randomUUID().toString();
        String hash = SHA256HashGenerator.generateSHA256Hash(encrypted, salt);

        JSONObject envelope = new JSONObject();
        envelope.put("uuid", uuid);
        // NO_WRAP keeps the Base64 on a single line, with no newlines inside the JSON string.
        envelope.put("payload", Base64.encodeToString(encrypted, Base64.NO_WRAP));
        envelope.put("salt", salt);
        envelope.put("hash", hash);
        return envelope;
    }

    /**
     * Decrypts the encrypted note response envelope.
     *
     * @param context  App context (for SharedPreferences)
     * @param response JSONObject with note_payload, wrapped_key, salt, hash
     * @return The decrypted note JSON string
     */
    public static String decryptResponseEnvelope(Context context, JSONObject response) throws Exception {
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        String privateKeyBase64 = sharedPreferences.getString("client_private_key", null);
        if (privateKeyBase64 == null) {
            throw new IllegalStateException("Missing client_private_key");
        }

        byte[] notePayload = Base64.decode(response.getString("note_payload"), Base64.NO_WRAP);
        byte[] wrappedKey = Base64.decode(response.getString("wrapped_key"), Base64.NO_WRAP);
        String salt = response.getString("salt");
        String receivedHash = response.getString("hash");

        // Verify integrity
        String expectedHash = SHA256HashGenerator.generateSHA256Hash(notePayload, salt);
        // The hash is checked over the decoded payload with the response's own salt. A mismatch
        // stops before the private key is loaded or the AES key is unwrapped.
        if (!expectedHash.equals(receivedHash)) {
            throw new SecurityException("Note response integrity check failed");
        }

        // Unwrap AES key
        PrivateKey privateKey = RSAKeyGenerator.getPrivateKeyFromPEM(privateKeyBase64);
        byte[] rawAesKey = RSAEncryptor.decryptAESKeyWithRSAPrivateKey(privateKey, wrappedKey);

        // Split nonce + ciphertext+tag
        byte[] nonce = new byte[NONCE_SIZE];
        // The payload starts with a 12-byte nonce, and the rest is ciphertext with the 128-bit tag
        // appended. For example, a 40-byte payload leaves 28 bytes, of which 12 are plaintext. A
        // payload shorter than NONCE_SIZE throws here, before any decryption is attempted.
        System.arraycopy(notePayload, 0, nonce, 0, NONCE_SIZE);
        byte[] ciphertextAndTag = new byte[notePayload.length - NONCE_SIZE];
        System.arraycopy(notePayload, NONCE_SIZE, ciphertextAndTag, 0, ciphertextAndTag.length);

        // AES-GCM decrypt
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec key = new SecretKeySpec(rawAesKey, "AES");
        GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_BITS, nonce);
        cipher.init(Cipher.DECRYPT_MODE, key, spec);
        // doFinal checks the GCM tag. A wrong key or nonce, or any altered byte, throws instead of
        // returning plaintext.
        byte[] plaintext = cipher.doFinal(ciphertextAndTag);

        return new String(plaintext, StandardCharsets.UTF_8);
    }
}
