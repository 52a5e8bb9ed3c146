/*
 * Checks that FishbowlJsonMapper and the mapper from Util.getJsonObjectMapper write Money,
 * Quantity and Percent as exact JSON numbers and read them back. The expected strings show that
 * null fields are left out of the output. line() builds a fresh fixture on each call, so changes
 * made in one check do not leak into another.
 */
package com.dortevia.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.peldatec.util.Money;
import com.peldatec.util.Percent;
import com.peldatec.util.Quantity;
import com.peldatec.util.Util;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class FishbowlJsonMapperTest {

    /**
     * Public fields let Jackson bind Line without getters or setters.
     */
    public static class Line {
        public Money price;
        public Quantity qty;
        public Percent discount;
        public String note;
    }

    private static Line line() {
        Line line = new Line();
        // Nine decimal places show that Money keeps its digits in JSON rather than rounding to
        // cents.
        line.price = new Money(new BigDecimal("1234.567891234"));
        line.qty = new Quantity(new BigDecimal("2.5"));
        return line;
    }

    @Test
    void roundTripKeepsMoneyAndQuantity() throws Exception {
        FishbowlJsonMapper mapper = new FishbowlJsonMapper();
        String json = mapper.writeValueAsString(line());
        assertEquals("{\"price\":1234.567891234,\"qty\":2.500000000}", json);
        Line read = mapper.readValue(json, Line.class);
        assertEquals(line().price.bigDecimalValue(), read.price.bigDecimalValue());
        // BigDecimal.equals above compares scale too, so the price must come back with exactly the
        // same digits.
        assertEquals(line().qty, read.qty);
        // Text is read as well as numbers, and unknown properties are skipped.
        Line fromText = mapper.readValue("{\"price\":\"$1,000.50\",\"qty\":\"(3)\",\"other\":1}", Line.class);
        // Money's parsing drops the dollar sign and comma, and "(3)" reads as -3. The unknown
        // "other" property is skipped.
        assertEquals(new Money(1000.5), fromText.price);
        assertEquals(new Quantity(-3), fromText.qty);
        // A null JSON string gives null rather than an exception.
        assertNull(mapper.readValue((String) null, Line.class));
    }

    @Test
    void utilMapperAlsoHandlesPercent() throws Exception {
        ObjectMapper mapper = Util.getJsonObjectMapper();
        Line line = line();
        line.discount = new Percent("12.5", true);
        String json = mapper.writeValueAsString(line);
        // 12.5 given as a percentage is stored as 0.125 and written at nine decimals, like any
        // Quantity.
        assertEquals("{\"price\":1234.567891234,\"qty\":2.500000000,\"discount\":0.125000000}", json);
        Line read = mapper.readValue(json, Line.class);
        assertEquals(line.discount, read.discount);
        assertEquals(line.price, read.price);
    }
}
