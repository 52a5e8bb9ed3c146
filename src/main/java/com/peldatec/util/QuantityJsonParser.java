/*
 * Pairs Jackson handlers for Quantity. The serializer writes the plain digits as an unquoted
 * number, and the deserializer accepts a number or text. Percent's serializer extends this one.
 */
package com.peldatec.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Writes a Quantity as a JSON number with all its stored digits, and reads it from a number or
 * text. The UOM id is not written.
 */
public final class QuantityJsonParser {

    private QuantityJsonParser() {
    }

    public static class QuantitySerializer extends StdSerializer<Quantity> {
        public QuantitySerializer() {
            super(Quantity.class);
        }

        @Override
        public void serialize(Quantity value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // A Quantity built from 2.5 is written as 2.500000000, its stored scale, as the mapper
            // test expects.
            gen.writeNumber(value.bigDecimalValue().toPlainString());
        }
    }

    public static class QuantityDeSerializer extends StdDeserializer<Quantity> {
        public QuantityDeSerializer() {
            super(Quantity.class);
        }

        @Override
        public Quantity deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // Text goes through Quantity's own parsing, so "(3)" gives -3, as the mapper test
            // shows.
            return p.getCurrentToken().isNumeric() ? new Quantity(p.getDecimalValue()) : new Quantity(p.getText());
        }
    }
}
