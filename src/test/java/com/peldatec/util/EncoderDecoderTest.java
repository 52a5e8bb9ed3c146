/*
 * Checks that EncoderDecoder writes objects as raw bytes, Base64 bytes, Base64 text or zipped
 * Base64 and reads each form back, and that decoding refuses classes it does not accept. Each
 * check encodes with one method and decodes with its partner, so a change to either side of a pair
 * fails here as an inequality. Refusal shows up only when reading: encoding a refused class still
 * succeeds, and the failure comes from decode.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.sql.SQLException;
import java.util.HashMap;

import javax.script.ScriptException;

import org.hibernate.exception.ConstraintViolationException;

import org.junit.jupiter.api.Test;

class EncoderDecoderTest {

    private final EncoderDecoder coder = new EncoderDecoder();

    @Test
    void everyFormRoundTripsProjectAndJdkObjects() throws Exception {
        // The map holds a project type (Money) and a JDK type (Integer), so a single round trip
        // shows that both are accepted on reading.
        HashMap<String, Object> map = new HashMap<>();
        map.put("price", new Money(12.34));
        map.put("count", 3);

        assertEquals(map, coder.decodeBase64(coder.encodeBase64(map)));
        assertEquals(map, coder.decodeBase64(new ByteArrayInputStream(coder.encodeBase64(map))));
        assertEquals(map, coder.decodeBase64(coder.encodeBase64String(map)));
        assertEquals(map, coder.decodeBase64Zipped(coder.encodeBase64Zipped(map)));
        // encode returns bytes or writes into a given stream, and both forms are read back through
        // decode(InputStream).
        assertEquals(new Money(5), coder.decode(new ByteArrayInputStream(coder.encode(new Money(5)))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        coder.encode(new Quantity(2), out);
        assertEquals(new Quantity(2), coder.decode(new ByteArrayInputStream(out.toByteArray())));

        // Null input gives null rather than an empty encoding, and empty bytes or empty text
        // decode to null, so callers have to check the result for null.
        assertNull(coder.encodeBase64(null));
        assertNull(coder.decodeBase64(new byte[0]));
        assertNull(coder.decodeBase64(""));
    }

    @Test
    void aClassOutsideTheWhitelistIsRefused() throws Exception {
        // A refused class raises InvalidClassException, and its message is exactly the fully
        // qualified class name.
        InvalidClassException e = assertThrows(InvalidClassException.class,
                () -> coder.decode(new ByteArrayInputStream(coder.encode(new File("x")))));
        assertEquals("java.io.File", e.getMessage());

        // Exceptions are read from the JDK and Hibernate, but not from any package by their name.
        assertEquals("x", ((Exception) coder.decode(new ByteArrayInputStream(coder.encode(new IllegalStateException("x"))))).getMessage());
        // The exception carries a nested SQLException and a constraint name, so reading the name
        // back shows that the whole graph, cause included, passed the filter.
        ConstraintViolationException duplicate = new ConstraintViolationException("dup", new SQLException("key"), "uk_name");
        assertEquals("uk_name", ((ConstraintViolationException) coder.decode(new ByteArrayInputStream(coder.encode(duplicate)))).getConstraintName());
        // ScriptException comes from the platform yet is refused while IllegalStateException is
        // read, so the accepted exceptions are a narrower set than every platform exception.
        e = assertThrows(InvalidClassException.class,
                () -> coder.decode(new ByteArrayInputStream(coder.encode(new ScriptException("x")))));
        assertEquals("javax.script.ScriptException", e.getMessage());
    }
}
