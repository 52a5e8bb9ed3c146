/*
 * Pairs JSON handlers for Percent. Writing reuses Quantity's serializer, so the fraction goes out
 * as a plain number. Reading builds a Percent with isPercentage false, so 0.125 comes back as
 * 0.125 and not 0.00125.
 */
package com.peldatec.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

/**
 * Writes a Percent as a JSON number holding its stored fraction, and reads the fraction back from
 * a number or text.
 */
public final class PercentJsonParser {

    private PercentJsonParser() {
    }

    /**
     * A Percent is a Quantity, and its stored fraction is written the same way.
     */
    public static class PercentSerializer extends QuantityJsonParser.QuantitySerializer {
    }

    public static class PercentDeserializer extends StdDeserializer<Percent> {
        public PercentDeserializer() {
            super(Percent.class);
        }

        @Override
        public Percent deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // getText serves numeric and string tokens alike. A text such as "12.5%" is therefore
            // read as the fraction 12.5, not 0.125.
            return new Percent(p.getText(), false);
        }
    }
}
