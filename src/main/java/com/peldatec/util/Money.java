/*
 * Represents a monetary amount as a BigDecimal kept at 9 decimal places with HALF_UP rounding, and
 * every Money-returning operation passes its result back through a constructor to restore that
 * scale. Equality, hashing, ordering and the sign and zero tests instead compare values rounded to
 * 5 decimals, so amounts that differ only beyond the fifth place count as equal. Parsing and
 * formatting use per-thread NumberFormat instances built for one static locale. The static
 * initializer builds them once, and setLocale rebuilds them along with the cached currency symbol
 * and decimal separator. Rounding to a step works on the amount scaled to a long in units of
 * 10^-5.
 */
package com.peldatec.util;

import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.exception.ExceptionMainFree;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

public class Money implements Serializable, Cloneable, Comparable<Money> {
    /**
     * Shared zero at scale 9, assigned last in the static initializer; add(List) starts its
     * running total from it.
     */
    public static final Money ZERO;
    public static final int PRECISION = 28;
    public static final int SCALE = 9;
    public static final int DISPLAY_DECIMALS = 5;
    /**
     * Powers of ten indexed by exponent; displayDecimalFactor reads cents[5] = 100000 to turn
     * amounts into longs of 10^-5 units.
     */
    private static final int[] cents;
    private static final String ERR_DIVIDE_BY_ZERO = "Dividing by Zero is not allowed";
    /**
     * Process-wide locale behind every format holder and the cached symbol fields; change it only
     * through setLocale so the formats are rebuilt to match.
     */
    private static Locale locale = Locale.US;
    private static String currencySymbol;
    private static char decimalSeparatorSymbol;
    /**
     * Each ThreadLocal gives every thread its own NumberFormat because NumberFormat instances are
     * not synchronized; init replaces these holders, so formats created after a locale change use
     * the new locale.
     */
    private static ThreadLocal<NumberFormat> currencyFormat;
    private static ThreadLocal<NumberFormat> currencyFormatNoGrouping;
    private static ThreadLocal<NumberFormat> currencyFormatDisplayedDecimals;
    private static ThreadLocal<NumberFormat> currencyFormatNoGroupingDisplayedDecimals;
    private static ThreadLocal<NumberFormat> numberFormat;
    private static ThreadLocal<NumberFormat> numberFormatNoGrouping;
    private static ThreadLocal<NumberFormat> numberFormatNoSymbol;
    private static ThreadLocal<NumberFormat> numberFormatNoSymbolNoGrouping;
    private static ThreadLocal<NumberFormat> numberFormatNoSymbolNoGroupingDotIsDecimal;
    private static ThreadLocal<NumberFormat> numberFormatNoSymbolNoGroupingNoDecimals;
    /**
     * Held at scale 9 by every constructor; arithmetic works on it at full precision while
     * comparisons round it to 5 places.
     */
    private BigDecimal amount;

    /**
     * Each lambda calls getCurrencyFormat or getNumberFormat afresh, so tuning one variant never
     * affects another. The dot-is-decimal holder is not created here and stays fixed to Locale.US.
     */
    private static void init() {
        currencyFormat = ThreadLocal.withInitial(() -> getCurrencyFormat());
        currencyFormatNoGrouping = ThreadLocal.withInitial(() -> {
            NumberFormat format = getCurrencyFormat();
            format.setGroupingUsed(false);
            return format;
        });
        currencyFormatDisplayedDecimals = ThreadLocal.withInitial(() -> {
            NumberFormat format = getCurrencyFormat();
            // Shows up to 5 fraction digits instead of the currency default, and caps the integer
            // part at 19 digits.
            format.setMaximumFractionDigits(getDisplayScaleFactor());
            format.setMaximumIntegerDigits(19);
            return format;
        });
        currencyFormatNoGroupingDisplayedDecimals = ThreadLocal.withInitial(() -> {
            NumberFormat format = getCurrencyFormat();
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(getDisplayScaleFactor());
            format.setMaximumIntegerDigits(19);
            return format;
        });
        numberFormat = ThreadLocal.withInitial(() -> getNumberFormat());
        numberFormatNoSymbol = ThreadLocal.withInitial(() -> {
            NumberFormat format = getNumberFormat();
            // Exactly 2 fraction digits; grouping is not fixed here but set on each call by
            // getStringNoSymbol.
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            format.setMaximumIntegerDigits(19);
            return format;
        });
        numberFormatNoGrouping = ThreadLocal.withInitial(() -> {
            NumberFormat format = getNumberFormat();
            // Keeps all 9 stored decimals so toStringStorageValue loses no precision.
            format.setMaximumFractionDigits(getScaleFactor());
            format.setMaximumIntegerDigits(19);
            format.setGroupingUsed(false);
            return format;
        });
        numberFormatNoSymbolNoGrouping = ThreadLocal.withInitial(() -> {
            NumberFormat format = getNumberFormat();
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(getScaleFactor());
            format.setMaximumIntegerDigits(19);
            // At least 2 and at most 9 fraction digits, so 1.5 prints as 1.50 and 1.23456 as
            // 1.23456.
            format.setMinimumFractionDigits(2);
            return format;
        });
        numberFormatNoSymbolNoGroupingNoDecimals = ThreadLocal.withInitial(() -> {
            NumberFormat format = getNumberFormat();
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(getScaleFactor());
            format.setMaximumIntegerDigits(19);
            // A minimum of 0 fraction digits lets whole amounts print with no decimal part, so
            // 12.00000 prints as 12.
            format.setMinimumFractionDigits(0);
            return format;
        });
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
        currencySymbol = dfs.getCurrencySymbol();
        decimalSeparatorSymbol = dfs.getMonetaryDecimalSeparator();
    }

    private static NumberFormat getCurrencyFormat() {
        // The DecimalFormat-specific settings apply only when the factory returns a DecimalFormat.
        // The override pattern writes negatives in parentheses, a form the String constructor also
        // accepts. setParseBigDecimal makes parse return a BigDecimal, so parsed amounts skip
        // double rounding.
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        if (format instanceof DecimalFormat decimalFormat) {
            if (UnicodeUtil.isLegacyParenthesesOverrideRequired(locale)) {
                decimalFormat.applyPattern("\u00a4#,##0.00;(\u00a4#,##0.00)");
            }
            decimalFormat.setParseBigDecimal(true);
        }
        return format;
    }

    private static NumberFormat getNumberFormat() {
        NumberFormat format = NumberFormat.getInstance(locale);
        if (format instanceof DecimalFormat decimalFormat) {
            decimalFormat.setParseBigDecimal(true);
        }
        return format;
    }

    /**
     * A null amount becomes zero; otherwise the value is rounded to 9 places, so 1.0000000005
     * becomes 1.000000001.
     */
    public Money(BigDecimal amount) {
        if (amount == null) {
            this.amount = this.getZero();
        } else {
            this.amount = amount.setScale(getScaleFactor(), RoundingMode.HALF_UP);
        }
    }

    public Money(double amount) {
        this(Double.valueOf(amount));
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.100000000 rather
     * than its binary expansion.
     */
    public Money(Double amount) {
        if (amount == null) {
            this.amount = this.getZero();
        } else {
            this.amount = BigDecimal.valueOf(amount).setScale(getScaleFactor(), RoundingMode.HALF_UP);
        }
    }

    public Money(long amount) {
        this.amount = BigDecimal.valueOf(amount).setScale(getScaleFactor(), RoundingMode.HALF_UP);
    }

    /**
     * A leading '(' (with or without a closing ')') or a leading '-' marks the amount negative.
     * The sign is stripped, the magnitude is parsed, and the result is negated at the end. Empty
     * input and text that neither parser accepts both give zero rather than an exception.
     */
    public Money(String sAmount) {
        boolean isNegative = false;
        if (Util.isEmpty(sAmount)) {
            this.amount = this.getZero();
        } else {
            if (sAmount.startsWith("(")) {
                if (!sAmount.endsWith(")")) {
                    sAmount = sAmount.substring(1);
                } else {
                    sAmount = sAmount.substring(1, sAmount.length() - 1);
                }
                isNegative = true;
            }
            if (sAmount.startsWith("-")) {
                sAmount = sAmount.substring(1);
                isNegative = true;
            }
            BigDecimal dAmount;
            try {
                // With a US locale, "(1,234.50)" reaches here as "1,234.50". Lacking the currency
                // prefix it fails this parse, the fallback's removeGrouping yields "1234.50", and
                // the final amount is -1234.500000000.
                Number number = currencyFormat.get().parse(sAmount);
                if (number instanceof BigDecimal decimal) {
                    dAmount = decimal;
                } else {
                    // NaN or infinity is turned into a ParseException so the fallback path handles
                    // it, instead of BigDecimal.valueOf throwing.
                    if (number instanceof Double doubleNumber && (doubleNumber.isNaN() || doubleNumber.isInfinite())) {
                        throw new ParseException("", 0);
                    }
                    dAmount = BigDecimal.valueOf(number.doubleValue());
                }
            } catch (ParseException e) {
                try {
                    // In the fallback, a leading currency symbol is stripped, or else any U+FFFD
                    // replacement characters are removed. Grouping is then dropped and the rest is
                    // parsed as a plain BigDecimal literal.
                    if (sAmount.startsWith(currencySymbol)) {
                        sAmount = sAmount.substring(currencySymbol.length());
                    } else if (sAmount.contains("\ufffd")) {
                        sAmount = sAmount.replace("\ufffd", "");
                    }
                    sAmount = removeGrouping(sAmount);
                    dAmount = new BigDecimal(sAmount);
                } catch (NumberFormatException nfe) {
                    this.amount = this.getZero();
                    return;
                }
            }
            try {
                this.amount = dAmount.setScale(getScaleFactor(), RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                this.amount = this.getZero();
                return;
            }
            // The sign is applied after scaling, so neither parser ever sees it.
            if (isNegative) {
                this.amount = this.amount.negate();
            }
        }
    }

    public static Locale getLocale() {
        return locale;
    }

    /**
     * Affects all threads and rebuilds every locale-dependent holder and cached symbol; existing
     * Money objects are unaffected since they hold only a BigDecimal.
     */
    public static void setLocale(Locale locale) {
        Money.locale = locale;
        init();
    }

    /**
     * Zero at scale 9, the same scale as every stored amount.
     */
    protected BigDecimal getZero() {
        return BigDecimal.valueOf(0L, getScaleFactor());
    }

    /**
     * A successful parse returns the BigDecimal's toString, so "1,234.5" becomes "1234.5". If that
     * parse fails, every comma is deleted and the rest is returned unchecked.
     */
    protected static String removeGrouping(String sAmount) {
        try {
            return numberFormat.get().parse(sAmount).toString();
        } catch (ParseException ex) {
            int id;
            if (sAmount.indexOf(',') != -1) {
                StringBuilder sb = new StringBuilder(sAmount);
                while((id = sb.indexOf(",")) != -1) {
                    sb.deleteCharAt(id);
                }
                sAmount = sb.toString();
            }
            return sAmount;
        }
    }

    /**
     * Amount in units of 10^-5, truncated toward zero: 1.234567 gives 123456 and -1.234567 gives
     * -123456. The step-rounding methods build on this.
     */
    public long longValue() {
        return this.amount.multiply(BigDecimal.valueOf(this.displayDecimalFactor())).longValue();
    }

    public static int getScaleFactor() {
        return SCALE;
    }

    public static int getDisplayScaleFactor() {
        return DISPLAY_DECIMALS;
    }

    public double doubleValue() {
        return this.amount.doubleValue();
    }

    /**
     * Non-Money arguments, null included, are unequal; Money arguments are handled by
     * equals(Money).
     */
    public boolean equals(Object other) {
        return other instanceof Money m ? this.equals(m) : false;
    }

    /**
     * Compares at 5 decimals, so 1.000001 equals 1.000004 but not 1.000005, which rounds up to
     * 1.00001. Because compareTo is used, scale differences never matter.
     */
    public boolean equals(Money other) {
        return other == null ? false : this.roundToDisplay().compareTo(other.roundToDisplay()) == 0;
    }

    public boolean equals(int value) {
        Money otherValue = new Money(value);
        return this.equals(otherValue);
    }

    public int hashCode() {
        // Hashes the value that equals compares, rounded to 5 decimals HALF_UP.
        return this.roundToDisplay().hashCode();
    }

    public Money add(Money other) {
        return new Money(this.amount.add(other.amount));
    }

    /**
     * Sums the list starting from ZERO, then adds that total to this value; an empty list yields a
     * copy of this value, and nothing passed in is modified.
     */
    public Money add(List<Money> moneyList) {
        Money totalAmount = ZERO;
        for (Money money : moneyList) {
            totalAmount = totalAmount.add(money);
        }
        return this.add(totalAmount);
    }

    public Money add(int value) {
        return this.add(new Money(value));
    }

    public Money subtract(Money other) {
        return new Money(this.amount.subtract(other.amount));
    }

    public Money subtract(int value) {
        return this.subtract(new Money(value));
    }

    public Money multiply(Money other) {
        BigDecimal result = this.amount.multiply(other.amount);
        return new Money(result);
    }

    /**
     * Wraps the double in a Quantity and hands it to multiply(Quantity).
     */
    public Money multiply(double multiplier) {
        return this.multiply(new Quantity(multiplier));
    }

    /**
     * A null Quantity raises ExceptionMainFree rather than a NullPointerException.
     */
    public Money multiply(Quantity other) {
        if (other == null) {
            throw new ExceptionMainFree(CodeObjectConst.MONEY, CodeErrorConst.MONEY_MULTIPLY, other);
        } else {
            return new Money(this.amount.multiply(other.bigDecimalValue()));
        }
    }

    /**
     * The divisor is first rounded to 9 places, so a double below 0.0000000005 in magnitude
     * becomes zero and is rejected. The quotient is taken to 9 places HALF_UP, so 10 / 3 gives
     * 3.333333333.
     */
    public Money divide(double divisor) {
        BigDecimal bigDivisor = BigDecimal.valueOf(divisor).setScale(getScaleFactor(), RoundingMode.HALF_UP);
        if (bigDivisor.equals(this.getZero())) {
            throw new IllegalArgumentException(ERR_DIVIDE_BY_ZERO);
        } else {
            BigDecimal result = this.amount.divide(bigDivisor, getScaleFactor(), RoundingMode.HALF_UP);
            return new Money(result);
        }
    }

    /**
     * The divisor is tested with isZero, which rounds to 5 places, so a divisor of 0.000004 is
     * rejected as zero. The ratio is returned as a Quantity at 9 decimals.
     */
    public Quantity divide(Money other) {
        if (other.isZero()) {
            throw new IllegalArgumentException(ERR_DIVIDE_BY_ZERO);
        } else {
            return new Quantity(this.amount.divide(other.amount, getScaleFactor(), RoundingMode.HALF_UP));
        }
    }

    /**
     * Works like divide(double), but the Quantity's BigDecimal is used as given, without first
     * rounding it to 9 places.
     */
    public Money divide(Quantity divisor) {
        BigDecimal bigDivisor = divisor.bigDecimalValue();
        if (bigDivisor.equals(this.getZero())) {
            throw new IllegalArgumentException(ERR_DIVIDE_BY_ZERO);
        } else {
            BigDecimal result = this.amount.divide(bigDivisor, getScaleFactor(), RoundingMode.HALF_UP);
            return new Money(result);
        }
    }

    /**
     * Orders by the 5-decimal rounded values, matching equals and hashCode.
     */
    public int compareTo(Money other) {
        return this.roundToDisplay().compareTo(other.roundToDisplay());
    }

    public boolean greaterThan(Money other) {
        return this.compareTo(other) > 0;
    }

    public boolean greaterThan(int value) {
        return this.greaterThan(new Money(value));
    }

    public boolean greaterThan(double value) {
        return this.greaterThan(new Money(value));
    }

    public boolean greaterThanOrEqualTo(Money other) {
        return this.compareTo(other) >= 0;
    }

    public boolean greaterThanOrEqualTo(int value) {
        return this.greaterThanOrEqualTo(new Money(value));
    }

    public boolean lessThan(Money other) {
        return this.compareTo(other) < 0;
    }

    public boolean lessThan(double value) {
        return this.lessThan(new Money(value));
    }

    public boolean lessThan(int value) {
        return this.lessThan(new Money(value));
    }

    public boolean lessThanOrEqualTo(Money other) {
        return this.compareTo(other) <= 0;
    }

    public boolean lessThanOrEqualTo(int value) {
        return this.lessThanOrEqualTo(new Money(value));
    }

    /**
     * HALF_UP to 5 places rounds ties away from zero: 2.123455 becomes 2.12346 and -2.123455
     * becomes -2.12346.
     */
    protected BigDecimal roundToDisplay() {
        return this.amount.setScale(getDisplayScaleFactor(), RoundingMode.HALF_UP);
    }

    public Money round() {
        // Rebuilding from the unscaled value at scale 9 reproduces the stored amount, since that
        // amount is always at scale 9. It is then rounded to 2 places HALF_UP, so 2.345 becomes
        // 2.35, and stored back at 9 places.
        BigDecimal newValue = new BigDecimal(this.amount.unscaledValue(), getScaleFactor());
        newValue = newValue.setScale(2, RoundingMode.HALF_UP);
        return new Money(newValue);
    }

    public boolean isNegative() {
        return this.roundToDisplay().compareTo(this.getZero()) < 0;
    }

    public boolean isPositive() {
        // Zero counts as positive here, as does any amount above -0.000005.
        return this.roundToDisplay().compareTo(this.getZero()) >= 0;
    }

    /**
     * Tests for a whole number after rounding to 5 places, so 2.000001 counts as integral while
     * 2.00001 does not.
     */
    public boolean isIntegral() {
        try {
            this.roundToDisplay().toBigIntegerExact();
            return true;
        } catch (ArithmeticException ignore) {
            return false;
        }
    }

    public Money negate() {
        return new Money(this.amount.negate());
    }

    /**
     * Splits the magnitude in proportion to the ratios, each share to 9 places, and restores the
     * sign at the end so negative amounts split the same way. If the ratios sum to zero, the
     * amount is split equally. A leftover goes to the last share only if it is positive at 5
     * decimals: 10 over {1,1,1} gives three shares of 3.333333333, and the leftover 0.000000001
     * rounds to zero and is dropped.
     */
    public Money[] allocate(long[] ratios) {
        long total = 0L;
        for (long ratio : ratios) {
            total += ratio;
        }
        BigDecimal bdNewValue = this.amount;
        boolean negative = this.isNegative();
        if (negative) {
            bdNewValue = bdNewValue.negate();
        }
        Money remainder = new Money(bdNewValue);
        Money[] results = new Money[ratios.length];
        if (total == 0L) {
            for (int i = 0; i < results.length; i++) {
                results[i] = new Money(bdNewValue.divide(BigDecimal.valueOf(results.length), getScaleFactor(), RoundingMode.HALF_UP));
                remainder = remainder.subtract(results[i]);
            }
        } else {
            for (int i = 0; i < results.length; i++) {
                BigDecimal bdRatio = BigDecimal.valueOf(ratios[i]);
                BigDecimal bdTotal = BigDecimal.valueOf(total);
                BigDecimal r = bdNewValue.multiply(bdRatio).divide(bdTotal, getScaleFactor(), RoundingMode.HALF_UP);
                results[i] = new Money(r);
                remainder = remainder.subtract(results[i]);
            }
        }
        if (remainder.greaterThan(0)) {
            int lastIndex = results.length - 1;
            results[lastIndex] = results[lastIndex].add(remainder);
        }
        if (negative) {
            for (int i = 0; i < results.length; i++) {
                results[i] = results[i].negate();
            }
        }
        return results;
    }

    /**
     * Rounds HALF_UP to the format's own fraction digits first, because DecimalFormat rounds
     * HALF_EVEN by default; with a US locale, 1.005 prints as $1.01 rather than $1.00.
     */
    public String toString() {
        BigDecimal roundedAmount = this.amount.setScale(currencyFormat.get().getMaximumFractionDigits(), RoundingMode.HALF_UP);
        return currencyFormat.get().format(roundedAmount);
    }

    /**
     * Gives the full 9-decimal value with no symbol or grouping, and trailing zeros are not
     * padded, so 1234.5 prints as 1234.5.
     */
    public String toStringStorageValue() {
        return numberFormatNoGrouping.get().format(this.amount);
    }

    public String toStringNoGrouping() {
        return currencyFormatNoGrouping.get().format(this.roundToDisplay());
    }

    /**
     * The grouping flag is reset on every call because one per-thread instance serves both the
     * grouped and the ungrouped variant.
     */
    private String getStringNoSymbol(boolean grouping) {
        numberFormatNoSymbol.get().setGroupingUsed(grouping);
        return numberFormatNoSymbol.get().format(this.roundToDisplay());
    }

    public String toStringNoSymbol() {
        return this.getStringNoSymbol(true);
    }

    public String toStringNoSymbolNoGrouping() {
        return this.getStringNoSymbol(false);
    }

    public String toFullString() {
        return currencyFormatDisplayedDecimals.get().format(this.roundToDisplay());
    }

    /**
     * Appends the ISO 4217 code of the format's currency, giving "1,234.50 USD" for a US locale.
     */
    public String toFullStringWithCode() {
        String money = this.getStringNoSymbol(true);
        return money + " " + currencyFormat.get().getCurrency().getCurrencyCode();
    }

    public String toFullStringNoGrouping() {
        return currencyFormatNoGroupingDisplayedDecimals.get().format(this.roundToDisplay());
    }

    public String toFullStringNoSymbolNoGrouping() {
        return numberFormatNoSymbolNoGrouping.get().format(this.roundToDisplay());
    }

    /**
     * Always uses '.' as the decimal mark, with 2 to 9 fraction digits, whatever locale is
     * configured.
     */
    public String toFullStringNoSymbolNoGroupingDotIsDecimal() {
        return numberFormatNoSymbolNoGroupingDotIsDecimal.get().format(this.roundToDisplay());
    }

    public String toFullStringNoSymbolNoGroupingNoDecimal() {
        return numberFormatNoSymbolNoGroupingNoDecimals.get().format(this.roundToDisplay());
    }

    public Money clone() {
        return new Money(this.amount);
    }

    /**
     * 10^5, matching the display scale of 5.
     */
    protected int displayDecimalFactor() {
        return cents[DISPLAY_DECIMALS];
    }

    public Money abs() {
        return new Money(this.amount.abs());
    }

    /**
     * True for any amount whose magnitude is below 0.000005, such as 0.000004.
     */
    public boolean isZero() {
        return this.roundToDisplay().compareTo(this.getZero()) == 0;
    }

    public static String getCurrencySymbol() {
        return currencySymbol;
    }

    public static char getDecimalSeparatorSymbol() {
        return decimalSeparatorSymbol;
    }

    /**
     * Rounds the magnitude to the nearest multiple of the step in 10^-5 units, with ties going
     * away from zero. For 1.23 with step 0.05: 123000 + 2500 = 125500, floor(125500 / 5000) = 25,
     * and 25 * 5000 = 125000, which is 1.25000.
     */
    public Money roundToNearest(Money roundToAmount) {
        long newValue = this.longValue();
        boolean negative = newValue < 0L;
        if (negative) {
            newValue = -newValue;
        }
        newValue += roundToAmount.divide(2.0).longValue();
        double temp = Math.floor((double)newValue / roundToAmount.longValue());
        temp *= roundToAmount.longValue();
        newValue = Math.round(temp);
        if (negative) {
            newValue = -newValue;
        }
        // The long count of 10^-5 units is put back at scale 5, and the constructor then rescales
        // it to 9.
        BigInteger bigInt = new BigInteger(Long.toString(newValue));
        return new Money(new BigDecimal(bigInt, getDisplayScaleFactor()));
    }

    /**
     * Truncates the magnitude to a multiple of the step, toward zero: 1.27 with step 0.05 gives
     * floor(127000 / 5000) = 25, which is 1.25, and -1.27 gives -1.25.
     */
    public Money roundDownToNearest(Money roundToAmount) {
        long newValue = this.longValue();
        boolean negative = newValue < 0L;
        if (negative) {
            newValue = -newValue;
        }
        double temp = Math.floor((double)newValue / roundToAmount.longValue());
        temp *= roundToAmount.longValue();
        newValue = Math.round(temp);
        if (negative) {
            newValue = -newValue;
        }
        BigInteger bigInt = new BigInteger(Long.toString(newValue));
        return new Money(new BigDecimal(bigInt, getDisplayScaleFactor()));
    }

    /**
     * Moves the magnitude one step up from roundDownToNearest unless the value already equals a
     * multiple at display precision; 1.23 with step 0.05 gives 1.25, and -1.23 gives -1.25.
     */
    public Money roundUpToNearest(Money roundToAmount) {
        Money newValue = this.roundDownToNearest(roundToAmount);
        if (!this.equals(newValue)) {
            newValue = this.isNegative() ? newValue.subtract(roundToAmount) : newValue.add(roundToAmount);
        }
        return newValue;
    }

    /**
     * Returns the stored scale-9 BigDecimal itself; since BigDecimal is immutable, callers cannot
     * alter this Money through it.
     */
    public BigDecimal bigDecimalValue() {
        return this.amount;
    }

    static {
        // Runs after the field initializers, so locale is already Locale.US when init builds the
        // formats; ZERO is assigned last.
        cents = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
        // Built once here rather than in init, so setLocale never replaces it.
        numberFormatNoSymbolNoGroupingDotIsDecimal = ThreadLocal.withInitial(() -> {
            NumberFormat format = NumberFormat.getInstance(Locale.US);
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(getScaleFactor());
            format.setMaximumIntegerDigits(19);
            format.setMinimumFractionDigits(2);
            return format;
        });
        init();
        ZERO = new Money(0L);
    }
}
