/*
 * Checks Percent, which reads text either as a percent figure or as a fraction, stores a
 * nine-decimal fraction, and shows two decimals or, on request, five.
 */
package com.peldatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class PercentTest {

    @Test
    void readsPercentTextAndShowsItBack() {
        // The flag true reads the text as a percent figure, so 12.5% becomes 0.125. With false the
        // text is already a fraction, and parentheses mean negative.
        Percent percent = new Percent("12.5%", true);
        assertEquals(new BigDecimal("0.125000000"), percent.bigDecimalValue());
        assertEquals("12.5%", percent.toString());
        assertEquals(new BigDecimal("0.125000000"), new Percent("0.125", false).bigDecimalValue());
        assertEquals(new BigDecimal("-0.100000000"), new Percent("(10)", true).bigDecimalValue());

        // 0.333333333 shows as 33.33%, or 33.33333% with five decimals. Reading that back as a
        // percent gives 0.3333333, which is equal at comparison precision.
        Percent third = new Percent("0.333333333", false);
        assertEquals("33.33%", third.toString());
        third.setShowFiveDecimals(true);
        assertEquals("33.33333%", third.toString());
        assertEquals(third, new Percent(third.toString(), true));
        // Money times Percent uses the fraction: 100 × 0.125 = 12.5.
        assertEquals(new Money(new BigDecimal("12.5")), new Money(100).multiply(percent));
    }
}
