/* Stand-in for the SRI's ec.gov.sri.util.Hash: the SHA-256 digest of a string (UTF-8), in lower-case hex. */
package ec.gov.sri.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hash {

    private Hash() {
    }

    public static String hash(String cadena) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(cadena.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
