/*
 * Provides one shared instance that encrypts strings. Each call draws a fresh 12-byte IV from a
 * shared SecureRandom and encrypts the UTF-8 bytes with AES-GCM. It returns the Base64 of the IV
 * followed by the cipher text and tag. Equal inputs give different outputs on each call. Crypto
 * failures surface as IllegalStateException, and null text throws NullPointerException.
 */
package com.peldatec.security;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts settings such as database passwords for storing in eve.properties: AES-GCM with a new
 * random IV for each value, written as Base64 of the IV followed by the cipher text.
 */
public final class Encryptor
{
    private static final Encryptor INSTANCE = new Encryptor();
    /**
     * 12 bytes is the IV length that GCM uses directly. A reader must split off exactly this many
     * leading bytes.
     */
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag adds 16 bytes. A 5-byte input thus gives 12 + 5 + 16 = 33 bytes, which encode
     * to 44 Base64 characters.
     */
    private static final int TAG_BITS = 128;
    /**
     * 16 bytes, so the cipher runs as AES-128.
     */
    private static final byte[] KEY = {
        (byte) 0x79, (byte) 0x36, (byte) 0xB0, (byte) 0x78, (byte) 0xd4, (byte) 0x7c, (byte) 0x64, (byte) 0xcb,
        (byte) 0x32, (byte) 0xb1, (byte) 0x6f, (byte) 0x6e, (byte) 0xA8, (byte) 0x1f, (byte) 0x8d, (byte) 0x59
    };

    /**
     * One SecureRandom serves every call, and it can be shared across threads.
     */
    private final SecureRandom random = new SecureRandom();

    private Encryptor()
    {
    }

    public static Encryptor getInstance()
    {
        return INSTANCE;
    }

    public String encrypt(String text)
    {
        try
        {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            // A new Cipher is made on each call because a Cipher object holds state and must not
            // be shared between threads.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
