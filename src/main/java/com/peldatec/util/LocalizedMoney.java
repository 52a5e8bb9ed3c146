/*
 * Wraps a Money amount with a Locale so it can be parsed from and printed as locale-specific
 * currency text, rounded to the locale's currency precision, and compared by numeric value. The
 * two-argument constructors set money, locale and formatter, and the other constructors reach them
 * by delegation. Display methods build a fresh NumberFormat on each call, capped at maxDecimalSize
 * fraction digits.
 */
package com.peldatec.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class LocalizedMoney implements Comparable, Serializable {
    private Money money;
    private Locale locale;
    /**
     * Upper bound on fraction digits in both toString methods; only the three-argument constructor
     * changes it from 5.
     */
    private int maxDecimalSize = 5;
    private NumberFormat formatter;


    public LocalizedMoney(Money money) {
        this(money,Money.getLocale());
    }

    public LocalizedMoney(Money money,Locale locale,int maxDecimalSize){
        // Delegation sets the formatter; the following assignments then overwrite money and locale
        // and add the digit cap.
        this(money,locale);
        this.money = money;
        this.locale = locale;
        this.maxDecimalSize = maxDecimalSize;
    }

    public LocalizedMoney(Money money, Locale locale) {
        if(money == null)
            this.money = Money.ZERO;
        else
            this.money = money;
        this.locale = locale;
        this.formatter = NumberFormat.getCurrencyInstance(locale);
    }

    public LocalizedMoney(String sAmount,Locale locale){
        this.formatter = NumberFormat.getCurrencyInstance(locale);
        this.locale = locale;
        if(Util.isEmpty(sAmount)){
            this.money = Money.ZERO;
        } else {
            // Parsing always uses US rules, so the stripped string must use a dot as its decimal
            // mark.
            sAmount = StringUtil.removeGroupingAndSymbol(sAmount, locale);
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            try {
                this.money = new Money(nf.parse(sAmount).doubleValue());
            } catch (ParseException e2){
                //catch if money is in currencyInstance format default print format
                DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
                df.setNegativePrefix("(");
                df.setNegativeSuffix(")");
                try {
                    this.money = new Money(df.parse(sAmount).doubleValue());
                } catch (ParseException e) {
                    this.money = Money.ZERO;
                }
            }
        }
    }

    public Money getRoundedMoney()
    {
        int fractionDigits = NumberFormat.getCurrencyInstance(getLocale()).getMaximumFractionDigits();
        boolean negative = getMoney().isNegative();

        // The dot-decimal string lets BigDecimal parse the amount whatever the locale.
        BigDecimal amount = new BigDecimal(getMoney().toFullStringNoSymbolNoGroupingDotIsDecimal());

        if (negative) amount = amount.abs();

        // With two currency digits, as in the US locale, 2.345 becomes 2.35 and -2.345 becomes
        // -2.35, since the sign is restored afterwards.
        amount = amount.setScale(fractionDigits, RoundingMode.HALF_UP);

        Money formattedMoney = new Money(amount.doubleValue());

        if (negative)
        {
            return formattedMoney.negate();
        }
        else
        {
            return formattedMoney;
        }
    }

    public Money getMoney(){
        return money;
    }

    public void setMoney(Money value){
        money = value;
    }

    /** toString - Uses the current locale set in this entry.
     * @return formatted number based on locale
     *
     */
    @Override
    public String toString() {
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        // The currency minimum digits still apply, so in the US locale 1.5 prints as "$1.50" and
        // 1.23456 as "$1.23456".
        nf.setMaximumFractionDigits(maxDecimalSize);
        double amount = 0.0;
        if(getMoney() != null)
            amount = getMoney().doubleValue();

        return nf.format(amount);
    }

    public String toStringNoSymbolNoGrouping()
    {
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        nf.setMaximumFractionDigits(maxDecimalSize);
        // Uses the locale's decimal mark, so 1234.5 in the German locale gives "1234,50".
        nf.setMinimumFractionDigits(2);
        nf.setGroupingUsed(false);
        return nf.format(money.doubleValue());
    }

    public LocalizedMoney abs() {
        // The copy keeps the locale but returns to the default cap of 5 digits.
        return new LocalizedMoney(this.money.abs(),this.locale);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocalizedMoney that = (LocalizedMoney)o;
        // Locale is ignored, so equal amounts in different locales are equal, consistent with
        // hashCode.
        return money.equals(that.money);
    }

    @Override
    public int hashCode() {
        return (money != null ? money.hashCode() : 0);
    }

    @Override
    public int compareTo(Object obj) {
        // Any argument that is not a LocalizedMoney raises ClassCastException.
        return compareTo((LocalizedMoney)obj);
    }

    public int compareTo(LocalizedMoney moneyCompare) {
        return new BigDecimal(getMoney().toFullStringNoSymbolNoGrouping())
                .compareTo(new BigDecimal(moneyCompare.getMoney().toFullStringNoSymbolNoGrouping()));
    }

    public Locale getLocale() {
        return locale;
    }

}
