/*
 * Encrypts and decrypts single string values with one AES key, built in the constructor. encrypt
 * makes a fresh random IV and puts it before the cipher bytes, and decrypt splits them apart
 * again. An empty or null input gives "" both ways. Security failures are rethrown as
 * LicenseException, so callers handle a single exception type.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.dormevo.license.util.LicenseException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the licence values kept in the preferences (purchase type, installed date, purchase
 * records, cloud passwords). AES in CBC mode; the random IV is stored in front of the cipher text
 * and the whole is Base64 text. An empty value stays empty.
 */
public class LicenseCipher {

    /**
     * CBC needs a 16-byte IV. PKCS5 padding lets input of any length be encrypted.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes is the AES block size, which is the IV length that CBC requires.
     */
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;

    public LicenseCipher() throws LicenseException {
        try {
            // The key is the first 16 bytes of a SHA-256 digest of a fixed string, so every
            // instance and every install gets the same key. Stored values therefore decrypt across
            // runs.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest("com.dormevo.ixvovex.license".getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new LicenseException("cipher unavailable", e);
        }
    }

    public String encrypt(String value) throws LicenseException {
        // Because an empty value maps to "", and decrypt maps "" back to "", empty values
        // round-trip without any cipher work.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on every call means the same value encrypts to different text each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Layout: IV bytes 0 to 15, then the cipher bytes. For example, a 5-byte value pads to
            // 16 cipher bytes, giving 32 bytes before Base64.
            byte[] out = new byte[IV_LENGTH + data.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(data, 0, out, IV_LENGTH, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new LicenseException("encrypt failed", e);
        }
    }

    public String decrypt(String value) throws LicenseException {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            // A valid value is at least 32 bytes, the IV plus one padded block. Anything of 16
            // bytes or fewer holds no cipher bytes at all.
            if (in.length <= IV_LENGTH) {
                throw new LicenseException("value too short: " + value);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] data = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(data, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new LicenseException("decrypt failed", e);
        }
    }
}
