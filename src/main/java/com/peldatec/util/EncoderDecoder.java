/*
 * Turns Serializable objects into bytes and back with Java serialization, optionally
 * base64-encoded through MimeUtility and optionally deflate-compressed. Each encoder stacks
 * streams so that an object written to an ObjectOutputStream passes through any compressor and
 * base64 encoder into a ByteArrayOutputStream. Each decoder stacks the reverse chain, ending in a
 * WhitelistedObjectInputStream. The layers must be undone in reverse order. So output of
 * encodeBase64Zipped is read with decodeBase64Zipped, output of encodeBase64 or encodeBase64String
 * with decodeBase64, and output of either encode with decode.
 */
package com.peldatec.util;

import com.dortevia.util.logging.FBLogger;

import jakarta.mail.internet.MimeUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.input.CharSequenceInputStream;

/**
* A wrapper class to perform base64 encoding and decoding on Java Objects.
*/

public class EncoderDecoder extends EncoderDecoderBase {
	
	/**
	 * Passed to both MimeUtility.encode and MimeUtility.decode, so every encoder and decoder here
	 * uses the same transfer encoding.
	 */
	public final String ENCODING_METHOD = "base64";
	/**
	 * Only the starting capacity of each ByteArrayOutputStream; larger output makes the buffer
	 * grow.
	 */
	private int BUFFERSIZE = 4096;
	
	/* (non-Javadoc)
	 * @see EncoderDecoderBase#encodeBase64(java.io.Serializable)
	 */
	@Override
	public byte[] encodeBase64(Serializable object) throws IOException {
		// A null object yields null rather than an encoding of null.
		if (object == null)
			return null;
		try(
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream(BUFFERSIZE);
			    OutputStream os = MimeUtility.encode(byteOut, ENCODING_METHOD);
			    ObjectOutputStream out = new ObjectOutputStream(os);
			){

			out.writeObject(object);
			// The base64 encoder buffers output until it is flushed or closed, and
			// try-with-resources closes the streams only after toByteArray has run, so without
			// this flush the tail would be missing. Every 3 serialized bytes become 4 ASCII
			// characters, so a 300-byte serialization gives about 400 bytes.
			out.flush();
			return byteOut.toByteArray();
		} catch (IOException e) {
			// IOException passes through unwrapped; any other exception is logged and wrapped with
			// its cause, so callers only have to handle IOException.
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see EncoderDecoderBase#encodeBase64Zipped(java.io.Serializable)
	 */
	@Override
	public byte[] encodeBase64Zipped(Serializable object) throws IOException {
		if (object == null)
			return null;
		try(
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream(BUFFERSIZE);	
			 // data flows from out through dos (deflate) and os (base64) into byteOut
		    OutputStream os = MimeUtility.encode(byteOut, ENCODING_METHOD);	
		    DeflaterOutputStream dos = new DeflaterOutputStream(os, true);
		    ObjectOutputStream out = new ObjectOutputStream(dos);
		){
			out.writeObject(object);
			// Because the DeflaterOutputStream was built with true as its second argument, this
			// flush emits all compressed data so far before flushing the base64 stage, so
			// toByteArray sees it.
			out.flush();
			return byteOut.toByteArray();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see EncoderDecoderBase#encodeBase64String(java.io.Serializable)
	 */
	@Override
	public String encodeBase64String(Serializable object) throws IOException {
		if (object == null)
			return null;
		try (
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream(BUFFERSIZE);
			    OutputStream os = MimeUtility.encode(byteOut, ENCODING_METHOD);
			    ObjectOutputStream out = new ObjectOutputStream(os);
			) {

			out.writeObject(object);
			out.flush();
            // Base64 output is plain ASCII, so reading the buffer as UTF-8 gives the same
            // characters.
            return byteOut.toString(StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see EncoderDecoderBase#encode(java.io.Serializable)
	 */
	@Override
	public byte[] encode(Serializable object) throws IOException {
		if (object == null)
			return null;
		try(
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream(BUFFERSIZE);	
		    ObjectOutputStream out = new ObjectOutputStream(byteOut);
		) {
			out.writeObject(object);
			out.flush();
			return byteOut.toByteArray();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see EncoderDecoderBase#encode(java.io.Serializable, java.io.OutputStream)
	 */
	@Override
	public void encode(Serializable object, OutputStream outputStream) throws IOException {
		// Returns without writing anything for a null object.
		if (object == null)
			return;
		// Closing the ObjectOutputStream at the end of this block also closes the caller's
		// outputStream.
		try(
		    ObjectOutputStream out = new ObjectOutputStream(outputStream);
		) {
			out.writeObject(object);
			out.flush();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}	
	
	
	
	/* (non-Javadoc)
	 * @see EncoderDecoderBase#decodeBase64(byte[])
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T decodeBase64(byte[] base64Bytes) throws IOException {
		// Both null and empty input return null before any stream is built.
		if (base64Bytes == null || base64Bytes.length == 0)
			return null;

		try(
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		    InputStream decodeIn = MimeUtility.decode(bais, ENCODING_METHOD);
		    ObjectInputStream in = new WhitelistedObjectInputStream(decodeIn);
		    
		) {
			// The cast to T is unchecked, so a type mismatch surfaces as ClassCastException where
			// the caller assigns the result, not here.
			return (T)in.readObject();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}
	/* (non-Javadoc)
	 * @see EncoderDecoderBase#decodeBase64(java.lang.String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T decodeBase64(String base64) throws IOException {
		if (Util.isEmpty(base64))
			return null;

		// The string is turned back into UTF-8 bytes for the base64 decoder, mirroring
		// encodeBase64String.
		try(
			CharSequenceInputStream chars = new CharSequenceInputStream(base64, StandardCharsets.UTF_8);
		    InputStream decodeIn = MimeUtility.decode(chars, ENCODING_METHOD);
		    ObjectInputStream in = new WhitelistedObjectInputStream(decodeIn);
		) {
			return (T)in.readObject();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}
	

	/* (non-Javadoc)
	 * @see EncoderDecoderBase#decodeBase64(java.io.InputStream)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T decodeBase64(InputStream inputStream) throws IOException {

		// Only null is checked here; unlike the byte-array overload, an empty stream is passed on
		// to the decoders.
		if (inputStream == null) return null;

		try(
			InputStream decodeIn = MimeUtility.decode(inputStream, ENCODING_METHOD);
		    ObjectInputStream in = new WhitelistedObjectInputStream(decodeIn);
		    
		) {
			return (T)in.readObject();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see EncoderDecoderBase#decodeBase64Zipped(byte[])
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T decodeBase64Zipped(byte[] base64Bytes) throws IOException {
		if (base64Bytes == null || base64Bytes.length == 0)
			return null;

		// Undoes encodeBase64Zipped in reverse: base64 decode, then inflate, then deserialize.
		try(
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		    InputStream decodeIn = MimeUtility.decode(bais, ENCODING_METHOD);
		    InflaterInputStream iis = new InflaterInputStream(decodeIn);
		    ObjectInputStream in = new WhitelistedObjectInputStream(iis);
		) {
			return (T)in.readObject();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see EncoderDecoderBase#decode(java.io.InputStream)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T decode(InputStream inputStream) throws IOException {
		// There is no null or empty check: the stream goes straight to
		// WhitelistedObjectInputStream, matching the unencoded output of encode.
		try(
			ObjectInputStream in = new WhitelistedObjectInputStream(inputStream);
		
		) {
			return (T)in.readObject();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FBLogger.error(e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}
}
