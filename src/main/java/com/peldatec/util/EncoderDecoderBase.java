package com.peldatec.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Each encode output is read back only by its matching decode: encodeBase64 and encodeBase64String
 * by decodeBase64, encodeBase64Zipped by decodeBase64Zipped, and encode by decode. Zipped data fed
 * to decodeBase64, or raw serialized bytes fed to a base64 decoder, will not deserialize. Null
 * objects encode to null or write nothing.
 */
public abstract class EncoderDecoderBase {

	/**
	 * Encodes the object using Base64 and MimeUtility
	 * @param object
	 * @return
	 * @throws IOException
	 */
	public abstract byte[] encodeBase64(Serializable object) throws IOException;

	/**
	 * Encodes a base64 zipped object zip -> base64
	 * @param object
	 * @return
	 * @throws IOException
	 */
	public abstract byte[] encodeBase64Zipped(Serializable object) throws IOException;

	/**
	 * Encodes object to a base64 String
	 * @param object
	 * @return
	 * @throws IOException
	 */
	public abstract String encodeBase64String(Serializable object) throws IOException;

	/**
	 * Simple Serialize and return as bytes
	 * @param object
	 * @return
	 * @throws IOException
	 */
	public abstract byte[] encode(Serializable object) throws IOException;

	/**
	 * Simple Serialize and return as streamed to the outputStream
	 * @param object
	 * @param outputStream
	 * @throws IOException
	 */
	public abstract void encode(Serializable object, OutputStream outputStream) throws IOException;

	/**
	 * Decodes and deserializes the base64 bytes
	 * @param <T>
	 * @param base64Bytes
	 * @return
	 * @throws IOException
	 */
	public abstract <T> T decodeBase64(byte[] base64Bytes) throws IOException;

	/**
	 * Decodes a base64 String to an object
	 * @param <T>
	 * @param base64
	 * @return
	 * @throws IOException
	 */
	public abstract <T> T decodeBase64(String base64) throws IOException;

	/**
	 * Decodes and deserializes the base64 inputStream to an object
	 * @param <T>
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public abstract <T> T decodeBase64(InputStream inputStream) throws IOException;

	/**
	 * Decodes base64 zipped bytes
	 * @param <T>
	 * @param base64Bytes
	 * @return
	 * @throws IOException
	 */
	public abstract <T> T decodeBase64Zipped(byte[] base64Bytes) throws IOException;

	/**
	 * simply deserializes an object
	 * @param <T>
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public abstract <T> T decode(InputStream inputStream) throws IOException;
}
