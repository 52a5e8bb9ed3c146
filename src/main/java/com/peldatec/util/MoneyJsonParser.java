/*
 * Pairs a Jackson serializer and deserializer for Money. Writing uses the BigDecimal's plain
 * string, so no exponent appears and every stored digit survives. Reading takes numeric tokens as
 * exact decimals and passes text to Money's string parsing.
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
 * Writes Money as a JSON number with all its stored digits, and reads it from a number or text.
 */
public final class MoneyJsonParser {

    private MoneyJsonParser() {
    }

    public static class MoneySerializer extends StdSerializer<Money> {
        public MoneySerializer() {
            super(Money.class);
        }

        @Override
        public void serialize(Money value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // toPlainString avoids forms such as 1E+3, and writeNumber(String) writes the text
            // unquoted. 1234.567891234 goes out exactly, as the mapper test expects.
            gen.writeNumber(value.bigDecimalValue().toPlainString());
        }
    }

    public static class MoneyDeserializer extends StdDeserializer<Money> {
        public MoneyDeserializer() {
            super(Money.class);
        }

        @Override
        public Money deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // getDecimalValue skips double, so no digits are lost. Text such as "$1,000.50" goes
            // through Money's parsing and gives 1000.5.
            return p.getCurrentToken().isNumeric() ? new Money(p.getDecimalValue()) : new Money(p.getText());
        }
    }
}
