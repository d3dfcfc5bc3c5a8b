/*
 * Checks purchase data against a Base64 RSA signature using a Base64 X.509 public key.
 * verifyPurchaseSignature rejects empty input, parsePublicKey builds the key, and verifySignature
 * checks a SHA1withRSA signature over the data's bytes.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    /**
     * A bad key spec becomes an IOException, which BillingManager treats as an invalid signature;
     * a missing RSA algorithm becomes a RuntimeException.
     */
    public static PublicKey parsePublicKey(String str) throws IOException {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(str, 0)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e2) {
            throw new IOException("Invalid key specification: " + e2);
        }
    }

    public static boolean verifySignature(PublicKey publicKey, String str, String str2) {
        try {
            // A malformed Base64 signature throws IllegalArgumentException, which the outer catch
            // turns into a failed check.
            byte[] decode = Base64.decode(str2, 0);
            try {
                Signature instance = Signature.getInstance("SHA1withRSA");
                instance.initVerify(publicKey);
                // The data is turned into bytes with the platform default charset.
                instance.update(str.getBytes());
                if (!instance.verify(decode)) {
                    return false;
                }
                return true;
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (InvalidKeyException | SignatureException ignored) {
                return false;
            }
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * The arguments are key, signed data and signature. If any of them is null or empty, this
     * returns false before the key is parsed.
     */
    public static boolean verifyPurchaseSignature(String str, String str2, String str3) throws IOException {
        if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str3)) {
            return verifySignature(parsePublicKey(str), str2, str3);
        }
        return false;
    }
}
