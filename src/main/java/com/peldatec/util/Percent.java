/*
 * Extends Quantity and sets the inherited quantity field after parsing, so arithmetic and equality
 * come from Quantity. The constructor strips "%" and lets Quantity parse the rest. toString
 * formats the fraction times 100 with US separators and no grouping.
 */
package com.peldatec.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A Quantity holding a fraction, so 12.5% is stored as 0.125 and multiplies as such. It shows as
 * a percentage, with two decimals or, after setShowFiveDecimals(true), five.
 */
public class Percent extends Quantity {

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private boolean showFiveDecimals;

    /**
     * Reads text such as "12.5%", "(12.5)" or "1,250" as Quantity does, after dropping any "%".
     * With isPercentage the text is a percentage and is divided by 100, so "12.5" gives 0.125;
     * otherwise it is the fraction itself.
     */
    public Percent(String text, boolean isPercentage) {
        // Quantity parses parentheses as negative, so "(12.5%)" with isPercentage gives -0.125.
        BigDecimal value = new Quantity(text == null ? null : text.replace("%", "").trim()).bigDecimalValue();
        if (isPercentage) {
            // The quotient is rounded half-up to getScaleFactor's scale. 12.5 / 100 gives
            // 0.125000000, as the JSON test writes it.
            value = value.divide(HUNDRED, getScaleFactor(), RoundingMode.HALF_UP);
        }
        this.quantity = value;
    }

    public void setShowFiveDecimals(boolean showFiveDecimals) {
        this.showFiveDecimals = showFiveDecimals;
    }

    @Override
    public String toString() {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        // With two decimals, 0.1234567 shows as "12.35%" after half-up rounding. 0.125 shows as
        // "12.5%" because trailing zeros are dropped.
        format.setMaximumFractionDigits(showFiveDecimals ? getDisplayScaleFactor() : 2);
        format.setRoundingMode(RoundingMode.HALF_UP);
        // Grouping is off, so a fraction of 12.5 shows as "1250%", not "1,250%".
        return format.format(quantity.multiply(HUNDRED)) + "%";
    }
}
