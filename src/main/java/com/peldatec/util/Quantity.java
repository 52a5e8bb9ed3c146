/*
 * Holds a decimal amount as a BigDecimal at scale 9 (HALF_UP) along with an integer unit id that
 * defaults to 1. Public constructors and arithmetic results all pass through the scaling
 * constructors, so stored values keep nine decimals. Equality, ordering, hashing, sign and zero
 * tests, intValue and display text all use the value rounded to 5 decimals. add, subtract,
 * multiply by a Quantity, equals and the comparisons throw IllegalArgumentException when unit ids
 * differ. Results are built without copying the unit id, so they carry id 1. Text is produced by
 * per-thread NumberFormat instances set up once in the static block.
 */
package com.peldatec.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Quantity implements Serializable, Cloneable, Comparable<Quantity> {

  public static final Quantity ZERO = new Quantity( 0.0 );
  public static final Quantity ONE = new Quantity( 1.0 );
  public static final int PRECISION = 28;
  public static final int SCALE = 9;
  public static final int DISPLAY_DECIMALS = 5;
  /**
   * Powers of ten indexed by decimal count; displayDecimalFactor reads index 5, which is 100000.
   */
  private static final int cents[] = new int[]{ 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
  private static final String ERR_DIVIDE_BY_ZERO = "Dividing by Zero is not allowed";
  private static final String ERR_UOM_MISMATCH = "Quantities do not share the same UOM.";

  /**
   * Taken from the default locale when the class loads; it is only returned by the getter and
   * plays no part in parsing.
   */
  private static char decimalSeparatorSymbol;
  private static ThreadLocal<NumberFormat> numberFormat;
  private static ThreadLocal<NumberFormat> noGroupingNumberFormat;
  private static ThreadLocal<NumberFormat> fullNoGroupingNumberFormat;

  static {
    final Locale defaultLocale = Locale.getDefault();
    DecimalFormatSymbols dfs = new DecimalFormatSymbols( defaultLocale );

    // NumberFormat is not thread-safe, so each thread lazily gets its own instance, formatting in
    // the default locale with grouping and up to 5 fraction digits.
    numberFormat = ThreadLocal.withInitial( () -> {
      NumberFormat format = NumberFormat.getInstance( defaultLocale );
      format.setMaximumFractionDigits( DISPLAY_DECIMALS );
      format.setMaximumIntegerDigits( 19 );
      return format;
    } );
    decimalSeparatorSymbol = dfs.getMonetaryDecimalSeparator();
    noGroupingNumberFormat = ThreadLocal.withInitial( () -> {
      NumberFormat format = NumberFormat.getInstance( defaultLocale );
      format.setMaximumFractionDigits( DISPLAY_DECIMALS );
      format.setMaximumIntegerDigits( 19 );
      format.setGroupingUsed( false );
      return format;
    } );
    // The storage text is read back by the String constructor, which takes a dot as the decimal
    // mark, so it is written the same way whatever the locale.
    fullNoGroupingNumberFormat = ThreadLocal.withInitial( () -> {
      NumberFormat format = NumberFormat.getInstance( Locale.US );
      // Nine fraction digits match the stored scale, so nothing is lost, and trailing zeros are
      // dropped: 1.500000000 is written as "1.5".
      format.setMaximumFractionDigits( SCALE );
      format.setMaximumIntegerDigits( 19 );
      format.setGroupingUsed( false );
      return format;
    } );
  }

  /**
   * Holds scale 9 after any public constructor; the protected no-arg constructor leaves it null.
   */
  protected BigDecimal quantity;
  /**
   * Changed only by the copy constructor and setUOMID.
   */
  private int uomID = 1;

  /**
   * A null argument gives zero; otherwise the value is rounded HALF_UP to 9 decimals, so
   * 0.0000000005 becomes 0.000000001.
   */
  public Quantity(BigDecimal quantity) {
    if (quantity == null) {
      this.quantity = getZero();
    } else {
      this.quantity = quantity.setScale(getScaleFactor(), RoundingMode.HALF_UP);
    }
  }

  /**
   * Copies both the value and the unit id; a null argument gives zero with id 1.
   */
  public Quantity(Quantity quantity) {
    if (quantity == null) {
      this.quantity = getZero();
    } else {
      this.quantity = quantity.quantity;
      this.uomID = quantity.getUOMID();
    }
  }

  public Quantity( double quantity ) {
    // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes 0.100000000 and not the long
    // binary expansion.
    this.quantity = BigDecimal.valueOf( quantity ).setScale( getScaleFactor(), RoundingMode.HALF_UP );
  }

  public Quantity( long quantity ) {
    this.quantity = BigDecimal.valueOf( quantity ).setScale( getScaleFactor(), RoundingMode.HALF_UP );
  }

  /**
   * For example, "(1,234.5)" loses its parentheses and comma, parses as 1234.5, and becomes
   * -1234.500000000.
   */
  public Quantity(String sQuantity) {
    boolean isNegative = false;
    if (sQuantity == null || sQuantity.length() <= 0) {
      this.quantity = getZero();
      return;
    }else {
      //handle negative value
      if (sQuantity.startsWith("(")) {
        // An opening parenthesis without a closing one is the only input that throws.
        if (!sQuantity.endsWith(")")) {
          throw new IllegalArgumentException("Invalid Quantity string = " + sQuantity);
        }
        sQuantity = sQuantity.substring(1, sQuantity.length() - 1);
        isNegative = true;
      }
      if (sQuantity.startsWith("-")) {
        sQuantity = sQuantity.substring(1);
        isNegative = true;
      }

      //check for ',' separator
      if (sQuantity.indexOf(',') != -1) {
        StringBuilder sb = new StringBuilder(sQuantity);
        int id;
        while ((id = sb.indexOf(",")) != -1) {
          sb.deleteCharAt(id);
        }
        sQuantity = sb.toString();
      }
    }
    try {
      quantity = new BigDecimal(sQuantity).setScale(getScaleFactor(), RoundingMode.HALF_UP);
    }
    catch (NumberFormatException ex) {
      this.quantity = getZero();
      return;
    }
    if (isNegative) {
      this.quantity = quantity.negate();
    }
  }

  /**
   * Leaves the value null for a subclass to assign.
   */
  protected Quantity() {
  }

  protected final BigDecimal getZero() {
    return BigDecimal.valueOf( 0, getScaleFactor() );
  }

  /**
   * Pass in the quantity to be stored in a database.  We want a highly accurate representation
   */
  public static String serializeQuantity(Quantity qty) {
    // The text keeps all 9 decimals and a dot separator, so the String constructor can read it
    // back, but the unit id is not included and the restored value has id 1.
    return qty.toStringStorageValue();
  }

  /**
   * Use in conjunction with the above serializeQuantity
   */
  public static Quantity deserializeQuantity(String qty) {
    return new Quantity(qty);
  }
  //qty is read in from DB as a BigDecimal
  public static Quantity deserializeQuantity(BigDecimal qty) {
    return new Quantity(qty);
  }
  public static int getScaleFactor() {
    return SCALE;
  }

  public static int getDisplayScaleFactor() {
    return DISPLAY_DECIMALS;
  }

  public double doubleValue() {
    return quantity.doubleValue();
  }

  public double doubleDisplayValue() {
    return roundToDisplay().doubleValue();
  }

  /**
   * Handle equals for a Quantity; any other type is not equal.
   */
  @Override
  public boolean equals( Object other) {
    return other instanceof Quantity q && equals(q);
  }

  /**
   * Values that match at 5 decimals are equal: 1.000004 equals 1, but 1.000005 rounds to 1.00001
   * and does not. A unit mismatch throws instead of returning false.
   */
  public boolean equals(Quantity other) {
    if (other == null){
        return false;
    }
    if (other.getUOMID() != this.uomID) {
      throw new IllegalArgumentException(ERR_UOM_MISMATCH);
    }
    return (roundToDisplay().compareTo(other.roundToDisplay()) == 0);
  }

  public boolean equals(int value) {
    // The int becomes a Quantity with unit id 1, so the comparison throws if this object has
    // another unit.
    Quantity otherValue = new Quantity(value);
    return equals(otherValue);
  }

  @Override
  public int hashCode() {
    // Hashes the value that equals compares, rounded to 5 decimals.
    return roundToDisplay().hashCode();
  }

  public Quantity add(Quantity other) {
    if (other.getUOMID() != this.uomID) {
      throw new IllegalArgumentException(ERR_UOM_MISMATCH);
    }
    return new Quantity(quantity.add(other.quantity));
  }

  public Quantity add(int value) {
    return add(new Quantity(value));
  }


  public Quantity subtract(Quantity other) {
    if (other.getUOMID() != this.uomID) {
      throw new IllegalArgumentException(ERR_UOM_MISMATCH);
    }
    return new Quantity(quantity.subtract(other.quantity));
  }

  public Quantity subtract(int value) {
    return subtract(new Quantity(value));
  }

  /**
   * The product has scale 18, and the constructor rounds it back to 9: 0.5 times 0.000000001 gives
   * 0.0000000005, which is stored as 0.000000001.
   */
  public Quantity multiply(Quantity other) {
    if (other.getUOMID() != this.uomID) {
      throw new IllegalArgumentException(ERR_UOM_MISMATCH);
    }
    BigDecimal result = quantity.multiply(other.quantity);
    return new Quantity(result);
  }

  public Quantity multiply(double multiplier) {
    // The multiplier is rounded to 9 decimals before use, so 0.0000000001 acts as zero.
    BigDecimal bigMultiplier = BigDecimal.valueOf(multiplier).setScale(getScaleFactor(), RoundingMode.HALF_UP);
    BigDecimal result = quantity.multiply(bigMultiplier);
    result = result.setScale(getScaleFactor(), RoundingMode.HALF_UP);
    return new Quantity(result);
  }

  public Quantity divide(double divisor) {
    // The divisor gets unit id 1, and divide(Quantity) does not compare unit ids.
    return this.divide(new Quantity(divisor));
  }

  public Quantity divide(Quantity divisor) {
    // The zero test works at 5 decimals, so a divisor of 0.000004 throws even though it is nonzero
    // at 9 decimals.
    if (divisor.isZero()) {
      throw new IllegalArgumentException(ERR_DIVIDE_BY_ZERO);
    }
    // The quotient is produced directly at scale 9: 1 divided by 3 gives 0.333333333.
    BigDecimal result = quantity.divide(divisor.bigDecimalValue(), getScaleFactor(), RoundingMode.HALF_UP);
    return new Quantity(result);
  }

  @Override
  public int compareTo(Quantity other) {
    if (other.getUOMID() != this.uomID) {
      throw new IllegalArgumentException(ERR_UOM_MISMATCH);
    }
    // Uses the same 5-decimal rounding as equals, so ordering and equality agree.
    return roundToDisplay().compareTo(other.roundToDisplay());
  }


  public boolean greaterThan(Quantity other) {
    if (other.getUOMID() != this.uomID) {
      throw new IllegalArgumentException(ERR_UOM_MISMATCH);
    }
    return compareTo(other) > 0;
  }

  public boolean greaterThan(int value) {
    return greaterThan(new Quantity(value));
  }

  public boolean greaterThanOrEqualTo(Quantity other) {
    if (other.getUOMID() != this.uomID) {
      throw new IllegalArgumentException(ERR_UOM_MISMATCH);
    }
    return compareTo(other) >= 0;
  }

  public boolean greaterThanOrEqualTo(int value) {
    return greaterThanOrEqualTo(new Quantity(value));
  }

  public boolean lessThan(Quantity other) {
    if (other.getUOMID() != this.uomID) {
      throw new IllegalArgumentException(ERR_UOM_MISMATCH);
    }
    return compareTo(other) < 0;
  }

  public boolean lessThan(int value) {
    return lessThan(new Quantity(value));
  }

  public boolean lessThanOrEqualTo(Quantity other) {
    if (other.getUOMID() != this.uomID) {
      throw new IllegalArgumentException(ERR_UOM_MISMATCH);
    }
    return compareTo(other) <= 0;
  }

  public boolean lessThanOrEqualTo(int value) {
    return lessThanOrEqualTo(new Quantity(value));
  }

  /**
   * For example, 2.123455 becomes 2.12346.
   */
  protected BigDecimal roundToDisplay() {
    return quantity.setScale(getDisplayScaleFactor(), RoundingMode.HALF_UP);
  }

  public Quantity round(int decimals) {
    // Negative decimal counts are treated as 0.
    if (decimals < 0){
      decimals = 0;
    }
    BigDecimal newValue = new BigDecimal(quantity.unscaledValue(), getScaleFactor());
    // The result is rounded HALF_UP and then stored back at scale 9: round(2) of 1.235 gives
    // 1.240000000.
    newValue = newValue.setScale(decimals, RoundingMode.HALF_UP);
    return new Quantity(newValue);
  }

  public Quantity round() {
    return round(0);
  }

  public Quantity roundUp(){
    // Values that are whole at 5 decimals, such as 3.000001, are returned as 3 and not raised to
    // 4.
    if (isIntegral()){
      return new Quantity(roundToDisplay());
    }
    // Floor plus one acts as a ceiling: 2.3 gives 3, and -2.3 floors to -3 and gives -2.
    BigDecimal roundedValue = quantity.setScale(0, RoundingMode.FLOOR);
    roundedValue = roundedValue.add(BigDecimal.ONE);
    return new Quantity(roundedValue);
  }

  public boolean isNegative() {
    // -0.000004 rounds to zero, so it is not negative.
    return roundToDisplay().compareTo(getZero()) < 0;
  }

  public boolean isPositive() {
    // Zero counts as positive.
    return roundToDisplay().compareTo(getZero()) >= 0;
  }

  public boolean isIntegral() {
    try {
      // toBigIntegerExact throws when a nonzero fraction remains: 4.000003 rounds to 4.00000 and
      // is integral.
      roundToDisplay().toBigIntegerExact();
      return true;
    } catch (ArithmeticException ignore) {
      return false;
    }
  }

  public Quantity negate() {
    return new Quantity(quantity.negate());
  }


  /**
   * This is used for display to the user, so the value is rounded to the display decimals.
   */
  @Override
  public String toString() {
    // With a US default locale, 1234.5 prints as "1,234.5".
    return numberFormat.get().format( this.roundToDisplay() );
  }

  public String toStringNoGrouping() {
    return noGroupingNumberFormat.get().format( this.roundToDisplay() );
  }

  public String toStringStorageValue() {
    return fullNoGroupingNumberFormat.get().format( this.quantity );
  }

  @Override
  public Quantity clone() {
    // Builds a new object through the copy constructor, so the unit id is kept, and super.clone is
    // not used.
    return new Quantity(this);
  }

  protected int displayDecimalFactor() {
    return cents[DISPLAY_DECIMALS];
  }

  public Quantity abs() {
    return new Quantity(quantity.abs());
  }

  public boolean isZero() {
    return roundToDisplay().compareTo(getZero()) == 0;
  }

  public static char getDecimalSeparatorSymbol() {
    return decimalSeparatorSymbol;
  }

  public int getUOMID() {
    return uomID;
  }

  public void setUOMID(int uomID) {
    this.uomID = uomID;
  }

  public int intValue() {
    // The fraction of the rounded value is dropped: 2.7 gives 2.
    return roundToDisplay().intValue();
  }

  public BigDecimal bigDecimalValue() {
    return quantity;
  }

  @SuppressWarnings("TypeMayBeWeakened")
  public static Quantity min(Quantity qty1, Quantity qty2){
    if (qty1.lessThan(qty2)) {
      return qty1;
    }else {
      return qty2;
    }
  }
}
