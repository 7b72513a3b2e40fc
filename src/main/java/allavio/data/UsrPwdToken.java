package allavio.data;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A user name and the MD5 of the password (32 hexadecimal characters).
 */
public class UsrPwdToken {
    protected String Username;
    protected String PasswordMD5;

    public UsrPwdToken(String username, char[] password) {
        Username = username;
        // Only the digest is kept; the token holds no copy of the password.
        PasswordMD5 = md5(new String(password));
    }

    /** The MD5 digest of a text as 32 hexadecimal characters */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number non-negative, and %032x restores leading zeros, so a
            // digest starting with 0x0A still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            // MD5 is required on every Java platform, so this is not expected to occur.
            throw new IllegalStateException(ex);
        }
    }

    public String getUsername() {
        return Username;
    }

    public String getPasswordMD5() {
        return PasswordMD5;
    }
}
