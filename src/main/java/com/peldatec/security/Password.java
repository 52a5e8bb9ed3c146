/*
 * Hashes and checks passwords. hash and matches use Spring Security's BCryptPasswordEncoder, which
 * puts a random salt into every encoded string. Hashing the same password twice therefore gives
 * different strings, and checks must go through matches rather than string equality. The
 * deprecated encode and match methods instead build an unsalted MD5 digest wrapped as base64
 * bytes. They check a password by encoding the candidate the same way and comparing the two byte
 * arrays.
 */
package com.peldatec.security;

import com.peldatec.util.Util;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class Password
{
    public static String hash(String password)
    {
        BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
        return encoder.encode(password);
    }

    public static boolean matches(String password, String encodedPassword)
    {
        // Returns false before bcrypt is consulted when Util.isEmpty reports either argument
        // empty, so an empty stored hash never matches.
        return !Util.isEmpty(password) && !Util.isEmpty(encodedPassword) && new BCryptPasswordEncoder().matches(password, encodedPassword);
    }

    /**
     * @deprecated use {@link #hash(String)}
     */
    @Deprecated
    public static byte[] encode(String password) throws IOException, NoSuchAlgorithmException, MessagingException
    {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             OutputStream encoder = MimeUtility.encode(out, "base64"))
        {
            byte[] encrypted = encrypt(password);
            encoder.write(encrypted);
            // The encoder is flushed before out is read because it may still hold bytes it has
            // been given.
            encoder.flush();
            return out.toByteArray();
        }
    }

    /**
     * @deprecated use {@link #hash(String)}
     * @param password The password to encode
     * @return An encoded password
     * @throws NoSuchAlgorithmException
     */
    @Deprecated
    private static byte[] encrypt(String password) throws NoSuchAlgorithmException
    {
        MessageDigest algorithm = MessageDigest.getInstance("MD5");
        algorithm.reset();
        // getBytes uses the platform default charset, so the digest of a non-ASCII password
        // depends on that setting.
        algorithm.update(password.getBytes());
        return algorithm.digest();
    }

    /**
     * @deprecated use {@link #matches(String, String)}
     */
    @Deprecated
    public static boolean match(byte[] encoded, String password)  throws IOException, NoSuchAlgorithmException, MessagingException
    {
        // With no salt, the same password always encodes to the same bytes, so comparing against
        // the stored encoding is enough.
        byte[] encoded2 = encode(password);
        return match(encoded, encoded2);
    }

    /**
     * @deprecated use {@link #matches(String, String)}
     */
    @Deprecated
    public static boolean match(byte[] encoded, byte[] password)
    {
        // Passing a null array for either argument throws NullPointerException here.
        if (encoded.length != password.length)
        {
            return false;
        }

        for (int i = 0; i < encoded.length; i++)
        {
            if (encoded[i] != password[i])
            {
                return false;
            }
        }
        return true;
    }
}
