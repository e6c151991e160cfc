package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a helper class to decrease the amount of required boilerplate code,
 * when doing BigDecimal comparisons (which suck to handle due to the fact that
 * two BigDecimal objects of different scale compare as not equal)
 * 
 * Moreover it contains safe math operations that make sure not to loose scale
 * and to explode due to a rounding error.
 */
public class NumberUtils {

  private static final Logger LOGGER = LoggerFactory.getLogger(NumberUtils.class);

  public static final BigDecimal ZERO = toBigDecimal(0.0d);
  public static final BigDecimal ONE = toBigDecimal(1.0d);
  public static final BigDecimal MINUS_ONE = toBigDecimal(-1.0d);

  public static final BigDecimal TEN = toBigDecimal(10.0d);
  public static final BigDecimal HUNDRED = toBigDecimal(100.0d);
  public static final BigDecimal ONE_PERCENT = toBigDecimal(0.01d);

  public static final int MIN_SCALE = 1;

  private NumberUtils() {
    // Don't instantiate me.
  }

  /**
   * Converts a String to a BigDecimal. The input String must represent only a
   * decimal value. A null String yields zero, an unparsable String yields null.
   * 
   * @param stringValue
   * @return
   */
  public static BigDecimal toBigDecimal(String stringValue) {
    if (stringValue == null) {
      return ZERO;
    }

    try {
      return new BigDecimal(stringValue);
    } catch (NumberFormatException ex) {
      // do nothing
    }

    return null;
  }

  public static BigDecimal toBigDecimal(Double doubleVal) {
    if (doubleVal == null) {
      return ZERO;
    }

    try {
      return new BigDecimal(doubleVal.toString());
    } catch (NumberFormatException ex) {
      // do nothing
    }

    return null;
  }

  /**
   * Sets the given scale only if the value has no fractional part.
   */
  public static BigDecimal setScaleForIntegerValue(BigDecimal value, int scale) {
    BigDecimal scaledValue = value;
    if (NumberUtils.isZero(scaledValue.subtract(NumberUtils.toBigDecimal(scaledValue.intValue())))) {
      scaledValue = scaledValue.setScale(scale);
    }
    return scaledValue;
  }

  public static BigDecimal toBigDecimal(Integer intVal) {
    if (intVal == null) {
      return ZERO;
    }

    return new BigDecimal(intVal);
  }

  /**
   * Checks that the BigDecimal variable is not Null - If the checked
   * BigDecimal variable is Null, returns Zero - Otherwise returns the checked
   * BigDecimal
   * 
   * @param bigDecimal
   * @return
   */
  public static BigDecimal checkBigDecimal(BigDecimal bigDecimal) {
    if ((bigDecimal == null)) {
      return ZERO;
    }

    return bigDecimal;
  }

  /**
   * 
   * If the scale of the bigDecimal variable is smaller than the minScale, set
   * the scale to minScale.
   * 
   * <pre>
   * minScale(1.0001, 2) =&gt; 1.0001 // Scale is already at least 2, value unchanged
   * minScale(0.1, 2) =&gt; 0.10 // Increase the scale to 2 if smaller
   * minScale(0.010, 2) =&gt; 0.010 // Keep at least 2 digits after the decimal point
   * minScale(0.0100, 2) =&gt; 0.0100 // Don't remove trailing zeros. To do this use {@link #truncate}
   * </pre>
   * 
   * @param bigDecimal
   * @param minscale
   * @return
   */
  public static BigDecimal minScale(BigDecimal bigDecimal, int minscale) {
    if ((bigDecimal != null) && (bigDecimal.scale() < minscale)) {
      return bigDecimal.setScale(minscale);
    }
    return bigDecimal;
  }

  /**
   * Remove trailing zeros. Also, if the scale of the bigDecimal variable after
   * truncation is smaller than the minScale, then the scale will be set to
   * minScale.
   * 
   * <pre>
   * truncate(0.0100, 2) =&gt; 0.01 // Truncate zeros, but don't keep two decimal places
   * truncate(0.010, 2) =&gt; 0.01 // Keep zero places so there are at least two scale digits.
   * truncate(0.01, 2) =&gt; 0.01
   * truncate(0.1, 2) =&gt; 0.10 // Apply the minimum scale
   * </pre>
   * 
   * @param bigDecimal
   * @param minscale
   * @return
   */
  public static BigDecimal truncate(BigDecimal bigDecimal, int minscale) {
    if (bigDecimal != null) {
      BigDecimal result = bigDecimal.stripTrailingZeros();
      if (result.scale() < minscale) {
        return result.setScale(minscale);
      }
      return result;
    } 

    return bigDecimal;

  }

  /**
   * 
   * Returns true if the two BigDecimals are equal. Two null values are equal,
   * a null value never equals a non-null value.
   * 
   * @param d1
   * @param d2
   * @return
   */
  public static boolean equalsBD(BigDecimal d1, BigDecimal d2) {
    return (0 == compareBD(d1, d2));
  }

  /**
   * Returns a negative integer, zero, or a positive integer as the first
   * argument is less than, equal to, or greater than the second.
   * 
   * A null value is considered smaller than any non-null value; two null
   * values are equal.
   * 
   * @param d1
   * @param d2
   * @return
   */
  public static int compareBD(BigDecimal d1, BigDecimal d2) {
    if (d1 == null) {
      return (d2 == null) ? 0 : -1;
    } else if (d2 == null) {
      return 1;
    }
    return d1.compareTo(d2);
  }
  
  /**
   * @return in case d is null, return 0 as scale 
   */
  public static int getScale(BigDecimal d) {
    int scale = 0;
    if (d == null) return scale;
    return d.stripTrailingZeros().scale();
  }

  /**
   * Returns a negative integer, zero, or a positive integer as the first
   * argument is less than, equal to, or greater than the second.
   * 
   * @param d1
   * @param d2
   * @return
   */
  public static int compareDouble(double d1, double d2) {
    return Double.compare(d1, d2);
  }

  /**
   * 
   * Returns true if the given BigDecimal is equal to zero.
   * 
   * @param d1
   * @return true if the value is zero, false otherwise.
   */
  public static boolean isZero(BigDecimal d1) {
    return (ZERO.compareTo(d1) == 0);
  }

  /**
   * 
   * Returns true if the given BigDecimal is equal to one
   * 
   * @param d1
   * @return true if the value is one, false otherwise.
   */
  public static boolean isOne(BigDecimal d1) {
    return (ONE.compareTo(d1) == 0);
  }

  /**
   * 
   * @param d1
   * @return true if the value is greater than or equal to 1
   */
  public static boolean isGreaterThanOrEqualToOne(BigDecimal d1) {
    return (d1.compareTo(ONE) >= 0);
  }

  /**
   * 
   * @param d1
   * @return true if d1 > 0, false otherwise
   */
  public static boolean isGreaterZero(BigDecimal d1) {
    return (d1.compareTo(ZERO) > 0);
  }

  /**
   * 
   * @param d1
   * @return true if d1 < 0, false otherwise
   */
  public static boolean isLowerZero(BigDecimal d1) {
    return (d1.compareTo(ZERO) < 0);
  }

  /**
   * 
   * Safe math operation since subtracting zero from a number returns the
   * original and subtracting a number from zero returns the negated
   * subtraction value.
   * 
   * @param d1
   *          The number from which the second number is subtracted.
   * 
   * @param d2
   *          The number which is to be subtracted from the first number.
   * 
   * @return The new number after this subtraction.
   */
  public static BigDecimal subtract(BigDecimal d1, BigDecimal d2) {

    if (isZero(d2)) {
      return d1;
    }

    if (isZero(d1)) {
      return d2.negate();
    }

    return d1.subtract(d2);
  }

  /**
   * 
   * Save multiplication of big decimals that takes care of multiplication by
   * one.
   * 
   * @param d1
   *          first factor
   * @param d2
   *          second factor
   * @param d3
   *          third factor
   * @return d1 * d2 * d3
   */
  public static BigDecimal multiply(BigDecimal d1, BigDecimal d2, BigDecimal d3) {
    return multiply(multiply(d1, d2), d3);
  }

  /**
   * 
   * Save multiplication of big decimals that takes care of multiplication by
   * one.
   * 
   * @param d1
   *          first factor
   * @param d2
   *          second factor
   * @return d1 * d2
   */
  public static BigDecimal multiply(BigDecimal d1, BigDecimal d2) {
    if (isOne(d2)) {
      return d1;
    }

    if (isOne(d1)) {
      return d2;
    }

    return d1.multiply(d2);
  }

  /**
   * 
   * Save addition of two BigDecimals.
   * 
   * @param d1
   * @param d2
   * @return the sum of the two decimals. First BigDecimal plus second
   *         BigDecimal
   */
  public static BigDecimal add(BigDecimal d1, BigDecimal d2) {

    if (isZero(d2)) {
      return d1;
    }

    if (isZero(d1)) {
      return d2;
    }

    return d1.add(d2);
  }

  /**
   * 
   * Save division of two BigDecimals that takes care of division by zero and
   * division by one. Division by zero causes an error message. Division by
   * one and division of zero are no-op's.
   * 
   * @param d1
   *          The dividend
   * @param d2
   *          The divisor
   * 
   * @return d1/d2
   */
  public static BigDecimal divide(BigDecimal d1, BigDecimal d2) {
    return divide(d1, d2, GkMath.defaultMathContext(), false);
  }
  
  public static BigDecimal divideSilentMode(BigDecimal d1, BigDecimal d2) {
      return divide(d1, d2, GkMath.defaultMathContext(), true);
  }
  
  protected static BigDecimal divide(BigDecimal d1, BigDecimal d2, MathContext mc, boolean silentMode) {
      BigDecimal checkedD1 = checkBigDecimal(d1);
      BigDecimal checkedD2 = checkBigDecimal(d2);

      if (isZero(checkedD2)) {
          if (!silentMode) {
              SecureLogger.error(LOGGER, "[divide] Dividing by zero: {}/{}", d1, d2,
                      new IllegalArgumentException("Dividing by zero"));
          }
          return checkedD1;
      }

      if (isZero(checkedD1)) {
        return ZERO;
      }

      if (isOne(checkedD2)) {
        return checkedD1;
      }
   
      if (mc != null) {
          // explicit division context was provided -> use it
          return checkedD1.divide(d2, mc);
      }

      // otherwise use the default (see BigDecimal.divide API)
      return checkedD1.divide(checkedD2);
  }

  /**
   * Check length of input String with given limits.
   * 
   * @param input
   *          to be checked
   * @param integerDigits
   *          number of integer digits
   * @param fractionDigits
   *          number of fraction digits
   * @return true only if input String has no more digits than specified with
   *         integerDigits and fractionDigits. It returns true also when input
   *         String is null
   */
  public static boolean checkLength(String input, int integerDigits, int fractionDigits) {
    if (input == null) {
      return true;
    }

    // Check how many digits input String has
    if (!input.contains(".")) {
      return (input.length() <= integerDigits);
    } else {
      String[] splitString = input.split(Pattern.quote("."));
      String quantityTotalDigitString;
      if ((splitString.length != 2) || (splitString[0] == null) || (splitString[1] == null)) {
        quantityTotalDigitString = splitString.length > 0 ? splitString[0] : null;
        return ((quantityTotalDigitString != null ? quantityTotalDigitString.length() : 0) <= integerDigits);
      }
     

      quantityTotalDigitString = splitString[0];
      String quantityFractionDigitString = splitString[1];

      return ((quantityTotalDigitString.length() <= integerDigits) && (quantityFractionDigitString.length() <= fractionDigits));
    }
  }

  /**
   * Returns decimal places in input String.
   * 
   * @param input
   *          to be checked
   * @return number of decimal places
   */
  public static int getDecimalPlaces(String input) {
    if (input == null) {
      return 0;
    }

    // Check how many digits input String has
    if (input.contains(".")) {
      String[] splitString = input.split(Pattern.quote("."));
      if ((splitString.length != 2) || (splitString[0] == null) || (splitString[1] == null)) {
        return 0;
      }

      return splitString[1].length();
    }

    return 0;
  }

  /**
   * Returns integer digits in input String.
   * 
   * @param input
   *          to be checked
   * @return total number of integer digits
   */
  public static int getIntegerDigits(String input) {
    if (input == null) {
      return 0;
    }

    // Check how many digits input String has
    if (input.contains(".")) {
      String[] splitString = input.split(Pattern.quote("."));
      if ((splitString.length != 2) || (splitString[0] == null) || (splitString[1] == null)) {
        return input.length();
      } else {
        return splitString[0].length();
      }
    } else {
      return input.length();
    }
  }

  /**
   * Returns the decimal value from the given decimal string value, formatted to contain a given number of decimal places
   * (currently, the scale is not checked).
   * A decimal string value without a decimal point and decimal places is returned unaltered.
   * @param value - the decimal string value
   * @param decimalPlacesCount - the number of decimal places
   * @return the decimal string value
   */
  public static String formatDecimalStringValue(String value, int decimalPlacesCount) {
    if ((value == null) || (decimalPlacesCount == 0)) {
      return value;      
    }
    
    // left pad with starting zeros if value scale is smaller than in decimalPlacesCount
    if (value.length() < decimalPlacesCount + 1) {
      value = StringUtils.leftPad(value, decimalPlacesCount + 1, "0");
    }

    int length = value.length();
    return (value.substring(0, length - decimalPlacesCount) + "." + value.substring(length - decimalPlacesCount));
  }
}
