package ca.talrinia.notetakers.Encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Integrity hash of the note envelopes: SHA-256 over the raw bytes followed by the UTF-8 bytes of
 * the salt, as lower-case hex. The server computes the same value.
 */
public class SHA256HashGenerator {

    public static String generateSHA256Hash(byte[] data, String salt) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(data);
        digest.update(salt.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
