package ca.talrinia.notetakers.Encryption;

import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Unwraps the per-response AES key that the server encrypts with the device's RSA public key.
 */
public class RSAEncryptor {

    /**
     * RSA-OAEP with SHA-256 for both the digest and MGF1. The parameters are given explicitly
     * because providers differ in the MGF1 digest they pick for the short transformation name.
     */
    static final OAEPParameterSpec OAEP_SHA256 = new OAEPParameterSpec(
            "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);

    public static byte[] decryptAESKeyWithRSAPrivateKey(PrivateKey privateKey, byte[] wrappedKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey, OAEP_SHA256);
        return cipher.doFinal(wrappedKey);
    }
}
