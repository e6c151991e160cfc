package com.mimetec.pricing_engine.core.calculator_engine;

import com.mimetec.pricing_engine.model.md.rounding_rule.CurrencyRoundingRuleDO;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A mathematical engine to handle all possible calculations needed to fullfill requirements described by be pricing engine calculation definition
 */
public class CalculationEngine {
    /**
     * Defaults: arithmetic rounds to 16 significant digits, then every result and stored value is
     * set to 5 decimals, both with HALF_UP.
     */
    public static final int SCALE_STANDARD = 5;
    public static final int PRECISION_STANDARD = 16;
    public static final RoundingMode ROUNDMODE_STANDARD = RoundingMode.HALF_UP;

    private static final String UNSUPPORTED_DATA_TYPE = "Unsupported data type ";

    private final MathContext context;
    private final int scale;

    private final List<BigDecimal> stack;

    public CalculationEngine() {
        this(PRECISION_STANDARD, ROUNDMODE_STANDARD, SCALE_STANDARD);
    }

    /**
     * Creates an instance with the passed in parameters
     *
     * @param precision    the number of digits to rounding operations
     * @param roundingMode the rounding mode for rounding operations
     * @param scale        number of digits after decimal point
     */
    public CalculationEngine(int precision, RoundingMode roundingMode, int scale) {
        this(new MathContext(precision, roundingMode), scale);
    }

    /**
     * Creates an instance with the passed in parameters
     *
     * @param context the math context for rounding operations
     * @param scale   number of digits after decimal point
     */
    public CalculationEngine(MathContext context, int scale) {
        // The scale applies to every pushed value and every conversion. The context precision
        // applies to every arithmetic result and string parse.
        this.context = context;
        // Each instance carries mutable stack state in an unsynchronized ArrayList. Sharing an
        // instance between threads needs outside synchronization.
        this.stack = new ArrayList<>();
        this.scale = scale;
    }

    // API

    /**
     * Pops a value from the stack and converts it to the expected type
     *
     * @param type the expected type
     * @param <T>  the explicit type
     * @return the converted converted value
     */
    @SuppressWarnings("unchecked")
    public <T> T pop(Class<T> type) {
        if (stack.isEmpty()) {
            throw new NoSuchElementException("Stack is empty");
        }
        // Entries already carry the engine scale from push, so the conversion only changes the
        // type.
        var value = stack.remove(stack.size() - 1);
        return convertTo(value, type);
    }

    /**
     * Pushes a value onto the stack
     *
     * @param value the value
     * @return the calculation engine instance
     */
    public CalculationEngine push(BigDecimal value) {
        // Every stack entry is stored at the engine scale, so pushing 1.234567 stores 1.23457 with
        // the default settings. A null value throws NullPointerException.
        stack.add(value.setScale(scale, context.getRoundingMode()));
        return this;
    }

    /**
     * Pushes a value onto the stack
     *
     * @param value the value
     * @return the calculation engine instance
     */
    public CalculationEngine push(double value) {
        return push(convertTo(value, BigDecimal.class));
    }

    /**
     * Pushes a value onto the stack
     *
     * @param value the value
     * @return the calculation engine instance
     */
    public CalculationEngine push(String value) {
        return push(convertTo(value, BigDecimal.class));
    }

    // Conversion

    /**
     * Converts the input value into a double
     *
     * @param c the input value
     */
    public double toDouble(String c) {
        return convertTo(c, double.class);
    }

    /**
     * Converts the input value into a BigDecimal
     *
     * @param c the input value
     */
    public BigDecimal toBigDecimal(double c) {
        return convertTo(c, BigDecimal.class);
    }

    /**
     * Converts the input value into a double
     *
     * @param c the input value
     */
    public double toDouble(BigDecimal c) {
        return convertTo(c, double.class);
    }

    /**
     * Converts the input value into a BigDecimal
     *
     * @param c the input value
     */
    public BigDecimal toBigDecimal(String c) {
        return convertTo(c, BigDecimal.class);
    }

    /**
     * Converts the input value into a String
     *
     * @param c the input value
     */
    public String toString(double c) {
        return convertTo(c, String.class);
    }

    /**
     * Converts the input value into a String
     *
     * @param c the input value
     */
    public String toString(BigDecimal c) {
        return convertTo(c, String.class);
    }

    // Calculation

    // Add:

    /**
     * Adds two values from the stack and pushes the result onto the stack
     *
     * @return this calculation engine instance, for chaining
     */
    public CalculationEngine add() {
        // The first pop is the right operand, the value pushed last. push(10), push(3), sub()
        // leaves 7, and div() leaves 10 / 3.
        BigDecimal b = pop(BigDecimal.class);
        BigDecimal a = pop(BigDecimal.class);
        return push(add(a, b, BigDecimal.class));
    }

    /**
     * Adds two parameters.
     *
     * @param a,    the value to add to
     * @param b,    the amount to add
     * @param type, the type of the result
     * @return the sum of the given parameters, passed in as a,b and returns returns it typed passed in by type
     */
    public <T> T add(double a, double b, Class<T> type) {
        BigDecimal r = convertTo(b, BigDecimal.class);
        BigDecimal l = convertTo(a, BigDecimal.class);
        BigDecimal result = l.add(r, context);

        return convertTo(result, type);
    }

    /**
     * Adds two parameters
     *
     * @param a,    the value to add to
     * @param b,    the amount to add
     * @param type, the type of the result
     * @return the sum of the given parameters, passed in as a,b and returns returns it typed passed in by type
     */
    public <T> T add(BigDecimal a, BigDecimal b, Class<T> type) {
        // Operands are first rounded to the engine scale, so 0.123456 enters as 0.12346. The
        // result is rounded twice, to the context precision and then to the engine scale by
        // convertTo.
        BigDecimal r = convertTo(b, BigDecimal.class);
        BigDecimal l = convertTo(a, BigDecimal.class);
        BigDecimal result = l.add(r, context);

        return convertTo(result, type);
    }

    // Sub:

    /**
     * Subtracts two values from the stack and pushes the result onto the stack
     *
     * @return this calculation engine instance, for chaining
     */
    public CalculationEngine sub() {
        BigDecimal b = pop(BigDecimal.class);
        BigDecimal a = pop(BigDecimal.class);
        return push(sub(a, b, BigDecimal.class));
    }

    /**
     * Subtracts two parameters
     *
     * @param a,    the value to subtract from
     * @param b,    the amount to subtract
     * @param type, type of the result
     */
    public <T> T sub(double a, double b, Class<T> type) {
        BigDecimal r = convertTo(b, BigDecimal.class);
        BigDecimal l = convertTo(a, BigDecimal.class);
        BigDecimal result = l.subtract(r, context);

        return convertTo(result, type);
    }

    /**
     * Subtracts two parameters
     *
     * @param a,    the value to subtract from
     * @param b,    the amount to subtract.
     * @param type, type of the result
     */
    public <T> T sub(BigDecimal a, BigDecimal b, Class<T> type) {
        BigDecimal r = convertTo(b, BigDecimal.class);
        BigDecimal l = convertTo(a, BigDecimal.class);
        BigDecimal result = l.subtract(r, context);

        return convertTo(result, type);
    }

    // Mul

    /**
     * Multiplies two values from the stack and pushes the result onto the stack
     *
     * @return this calculation engine instance, for chaining
     */
    public CalculationEngine mul() {
        BigDecimal b = pop(BigDecimal.class);
        BigDecimal a = pop(BigDecimal.class);
        return push(mul(a, b, BigDecimal.class));
    }

    /**
     * Multiply two parameters
     *
     * @param a,    the value to multiply with
     * @param b,    the amount the value should be multiplied by
     * @param type, type of the result
     * @return the product of the input
     */
    public <T> T mul(double a, double b, Class<T> type) {
        BigDecimal r = convertTo(b, BigDecimal.class);
        BigDecimal l = convertTo(a, BigDecimal.class);
        BigDecimal result = l.multiply(r, context);

        return convertTo(result, type);
    }

    /**
     * Multiply two parameters
     *
     * @param a,    the value to multiply with
     * @param b,    the amount the value should be multiplied by
     * @param type, type of the result
     * @return the product of the input
     */
    public <T> T mul(BigDecimal a, BigDecimal b, Class<T> type) {
        BigDecimal r = convertTo(b, BigDecimal.class);
        BigDecimal l = convertTo(a, BigDecimal.class);
        BigDecimal result = l.multiply(r, context);

        return convertTo(result, type);
    }

    // Div:

    /**
     * Divides two values from the stack and pushes the result onto the stack
     *
     * @return this calculation engine instance, for chaining
     */
    public CalculationEngine div() {
        BigDecimal b = pop(BigDecimal.class);
        BigDecimal a = pop(BigDecimal.class);
        return push(div(a, b, BigDecimal.class));
    }

    /**
     * Divides two parameters
     *
     * @param a,    the dividend
     * @param b,    the divisor
     * @param type, type of the result
     * @return the quotient of the parameters
     */
    public <T> T div(double a, double b, Class<T> type) {
        BigDecimal r = convertTo(b, BigDecimal.class);
        BigDecimal l = convertTo(a, BigDecimal.class);
        BigDecimal result = l.divide(r, context);

        return convertTo(result, type);
    }

    /**
     * Divides two parameters
     *
     * @param a,    the dividend
     * @param b,    the divisor
     * @param type, type of the result
     * @return the quotient of the parameters
     */
    public <T> T div(BigDecimal a, BigDecimal b, Class<T> type) {
        BigDecimal r = convertTo(b, BigDecimal.class);
        BigDecimal l = convertTo(a, BigDecimal.class);
        // A zero divisor throws ArithmeticException. The context precision lets non-terminating
        // quotients round instead of throwing: 1 / 3 gives 0.3333333333333333, then 0.33333 at the
        // default scale. With precision 0 they throw.
        BigDecimal result = l.divide(r, context);

        return convertTo(result, type);
    }

    /**
     * Applies rounding with the result onto the stack
     *
     * @return this calculation engine instance, for chaining
     */
    public CalculationEngine round(CurrencyRoundingRuleDO config) {
        BigDecimal a = pop(BigDecimal.class);

        a = round(a, config, BigDecimal.class);

        // Pushing rescales the rounded value to the engine scale. A rule with more decimals than
        // the scale is rounded again here with the context mode.
        return push(a);
    }

    /**
     * Applies rounding with the result onto the stack
     *
     * @return this calculation engine instance, for chaining
     */
    public CalculationEngine round(CurrencyRoundingRuleDO config, Integer destinationValue) {
        BigDecimal a = pop(BigDecimal.class);

        a = round(a, config, destinationValue, BigDecimal.class);

        return push(a);
    }

    /**
     * Applies rounding with the result onto the stack
     *
     * @return this calculation engine instance, for chaining
     */
    public CalculationEngine round(CurrencyRoundingRuleDO config, String roundMethodCode, Integer destinationValue) {
        BigDecimal a = pop(BigDecimal.class);

        a = round(a, roundMethodCode, destinationValue, config, BigDecimal.class);

        return push(a);
    }

    /**
     * Applies rounding on the input value and returns the result typed passed in by type
     *
     * @param c,    the input value to apply rounding on
     * @param type, type of the result
     * @return the rounded result
     */
    public <T> T round(double c, CurrencyRoundingRuleDO config, Class<T> type) {
        return round(convertTo(c, BigDecimal.class), config, type);
    }

    /**
     * Applies rounding on the input value and returns the result typed passed in by type
     *
     * @param c                the input value to apply rounding on
     * @param roundMethodCode  the code of the round method to use
     * @param destinationValue the destination value of the rounding
     * @param config           the rounding rule providing the number of decimal places
     * @param type,            the type of the result
     * @return the rounded result
     */
    public <T> T round(double c, String roundMethodCode, Integer destinationValue, CurrencyRoundingRuleDO config,
                       Class<T> type) {
        return round(convertTo(c, BigDecimal.class), roundMethodCode, destinationValue, config, type);
    }

    /**
     * Applies rounding on the input value and returns the result typed passed in by type
     *
     * @param c             the input value to apply rounding on
     * @param roundingMode, the rounding mode to use
     * @param decimalCount  parameter of rounding, the number of decimal places to round to
     * @param type,         the type of the result
     * @return the rounded result
     */
    public <T> T round(double c, RoundingMode roundingMode, Integer decimalCount, Class<T> type) {
        return round(convertTo(c, BigDecimal.class), roundingMode, decimalCount, type);
    }

    /**
     * Applies rounding on the input value and returns the result typed passed in by type
     *
     * @param a,    the input value to apply rounding on
     * @param type, the type of the result
     * @return the rounded result
     */
    public <T> T round(BigDecimal a, CurrencyRoundingRuleDO config, Class<T> type) {
        BigDecimal result = a;

        // A null rule leaves the value unrounded apart from the engine scale applied by convertTo.
        if (config != null) {
            RoundingMode roundingMode = determineRoundMode(config.getRoundMethodCode());

            result = roundValue(a, roundingMode, config.getRoundDecimalCount(), config.getRoundDestinationValue());
        }

        return convertTo(result, type);
    }

    /**
     * Applies rounding on the input value and returns the result typed passed in by type
     *
     * @param a,    the input value to apply rounding on
     * @param type, the type of the result
     * @return the rounded result
     */
    public <T> T round(BigDecimal a, CurrencyRoundingRuleDO config, Integer destinationValue, Class<T> type) {
        BigDecimal result = a;

        // Unlike the overload above, the rule must not be null here. The destination argument
        // replaces the rule's own destination value.
        RoundingMode roundingMode = determineRoundMode(config.getRoundMethodCode());

        result = roundValue(a, roundingMode, config.getRoundDecimalCount(), destinationValue);

        return convertTo(result, type);
    }

    /**
     * Applies rounding on the input value and returns the result typed passed in by type
     *
     * @param a,    the input value to apply rounding on
     * @param type, the type of the result
     * @return the rounded result
     */
    public <T> T round(BigDecimal a, String roundMethodCode, Integer destinationValue, CurrencyRoundingRuleDO config,
                       Class<T> type) {
        BigDecimal result = a;

        RoundingMode roundingMode = determineRoundMode(roundMethodCode);

        // The mode comes from the code argument and the decimal count from the rule, which must
        // not be null.
        result = roundValue(a, roundingMode, config.getRoundDecimalCount(), destinationValue);

        return convertTo(result, type);
    }

    /**
     * Applies rounding on the input value and returns the result typed passed in by type
     *
     * @param a,            the input value to apply rounding on
     * @param roundingMode, the rounding mode to use
     * @param decimalCount, parameter of rounding, the number of decimal places to round to
     * @param type,         the type of the result
     * @return the rounded result
     */
    public <T> T round(BigDecimal a, RoundingMode roundingMode, Integer decimalCount, Class<T> type) {
        BigDecimal result = a;

        result = roundValue(a, roundingMode, decimalCount, null);

        return convertTo(result, type);
    }

    /**
     * Rounds the input value [amount] to the closest target value based on the rule determined by the destination in the rounding rule
     *
     * @param a                the value to be rounded
     * @param roundingMode,    the rounding mode to use
     * @param decimalCount     parameter of rounding, the number of decimal places to round to
     * @param destinationValue the destination value of the rounding, used only if greater than 1
     * @return the rounded value
     */
    private BigDecimal roundValue(BigDecimal a, RoundingMode roundingMode, Integer decimalCount,
                                  Integer destinationValue) {
        BigDecimal result = a;

        // UNNECESSARY means no rounding here, and the value is returned untouched. setScale with
        // UNNECESSARY throws ArithmeticException whenever digits would be dropped. Callers still
        // bring the result to the engine scale in convertTo.
        if (!RoundingMode.UNNECESSARY.equals(roundingMode)) {
            // Null, 0 or 1 skips step rounding, and the value is only rounded to decimalCount.
            // Otherwise the step is destinationValue × 10^-decimalCount. With 5 and 2, x = 0.2 ×
            // 100 = 20, and 12.34 × 20 = 246.8 rounds to 247. Then 247 / 20 = 12.35, so amounts
            // land on multiples of 0.05.
            if (destinationValue != null && destinationValue > 1) {
                // use the destination value

                // for example 'round to 0,5'
                // X * (1/0,5) * 10 ^ decimalpointRounding
                double xDouble = (1.0 / destinationValue) * Math.pow(10, decimalCount);
                // x goes through the engine scale, so it keeps only 5 decimals by default. For
                // example, 1/3 × 100 becomes 33.33333, and a very small x such as destinationValue
                // 1000000 with decimalCount 0 becomes 0.00000.
                BigDecimal x = toBigDecimal(xDouble);

                // A zero x would make the reverse division throw ArithmeticException, so such
                // steps fall back to plain rounding to decimalCount.
                if (BigDecimal.ZERO.compareTo(x) != 0) {
                    a = a.multiply(x);

                    a = a.setScale(0, roundingMode);

                    // reverse
                    a = a.divide(x, context);
                }
            }

            // This also trims the quotient of the reverse division, which can carry up to the
            // context precision. decimalCount must be non-null whenever a rounding mode applies,
            // since unboxing null throws NullPointerException here and in the Math.pow step above.
            result = a.setScale(decimalCount.intValue(), roundingMode);
        }

        return result;
    }

    /**
     * Determines the rounding mode to use by the given round method code
     *
     * @param roundMethodCode the round method code from which the rounding mode should be read
     * @return the rounding mode
     */
    private RoundingMode determineRoundMode(RoundingMethod roundMethodCode) {
        // Null, a RoundingMethod that is not the enum, and enum constants other than the four
        // below all map to UNNECESSARY. roundValue treats that as no rounding.
        if (roundMethodCode == null) {
            return RoundingMode.UNNECESSARY;
        }

        RoundingMode roundingMode = RoundingMode.UNNECESSARY;
        if (roundMethodCode instanceof RoundingMethodEnum) {

            switch ((RoundingMethodEnum) roundMethodCode) {
                case DOWN: // auf Null zu rücken
                    roundingMode = RoundingMode.DOWN;
                    break;
                case HALF_DOWN: // kaufmaennisch, bei .5 gerade Richtung null
                    roundingMode = RoundingMode.HALF_DOWN;
                    break;
                case HALF_UP: // kaufmaennisch, bei .5 Richtung unendlich
                    roundingMode = RoundingMode.HALF_UP;
                    break;
                case UP: // von null weg
                    roundingMode = RoundingMode.UP;
                    break;
                default: // no rounding
                    roundingMode = RoundingMode.UNNECESSARY;
                    break;
            }
        }
        return roundingMode;
    }

    /**
     * Determines the rounding mode to use by the given round method code
     *
     * @param roundMethodCode the round method code from which the rounding mode should be read
     * @return the rounding mode
     */
    private RoundingMode determineRoundMode(String roundMethodCode) {
        RoundingMode roundingMode = RoundingMode.UNNECESSARY;

        RoundingMethod roundMethod = RoundingMethodEnum.fromValue(roundMethodCode);

        roundingMode = determineRoundMode(roundMethod);

        return roundingMode;
    }

    /**
     * Converts the provided value into the provided class
     *
     * @param value the value, to convert
     * @param type  the expected type
     * @param <T>   the explicit type
     * @return the converted value
     */
    @SuppressWarnings("unchecked")
    public <T> T convertTo(double value, Class<T> type) {
        // Only BigDecimal, Double and String are accepted here. Any other Class, including
        // double.class, throws UnsupportedOperationException.
        if (type == BigDecimal.class) {
            // Double.toString yields the shortest decimal form, so 0.1 becomes 0.10000 rather than
            // its binary expansion. NaN and infinities have no decimal form and throw
            // NumberFormatException.
            BigDecimal bd = new BigDecimal(Double.toString(value), context);
            bd = bd.setScale(scale, context.getRoundingMode());
            return type.cast(bd);
        } else if (type == Double.class) {
            return type.cast(value);
        } else if (type == String.class) {
            return type.cast(convertTo(value, BigDecimal.class).toPlainString());
        } else {
            throw new UnsupportedOperationException(UNSUPPORTED_DATA_TYPE + type);
        }
    }

    /**
     * Converts the provided value into the provided class
     *
     * @param value the value, to convert
     * @param type  the expected type
     * @param <T>   the explicit type
     * @return the converted value
     */
    @SuppressWarnings("unchecked")
    public <T> T convertTo(BigDecimal value, Class<T> type) {
        // Every BigDecimal conversion first rounds to the engine scale with the context rounding
        // mode, so converting 1.234567 to double gives 1.23457.
        value = value.setScale(scale, context.getRoundingMode());
        if (type == BigDecimal.class) {
            return type.cast(value);
        } else if (type == double.class) {
            // Class.cast on the primitive double.class throws for any boxed value. So the cast
            // goes through Double.class and an unchecked cast to T, and a caller returning double
            // unboxes it.
            return (T) Double.class.cast(value.doubleValue());
        } else if (type == Double.class) {
            return type.cast(value.doubleValue());
        } else if (type == String.class) {
            return type.cast(value.toPlainString());
        } else {
            throw new UnsupportedOperationException(UNSUPPORTED_DATA_TYPE + type);
        }
    }

    /**
     * Converts the provided value into the provided class
     *
     * @param value the value, to convert
     * @param type  the expected type
     * @param <T>   the explicit type
     * @return the converted value
     */
    @SuppressWarnings("unchecked")
    public <T> T convertTo(String value, Class<T> type) {
        if (type == BigDecimal.class) {
            BigDecimal bd = new BigDecimal(value, context);
            bd = bd.setScale(scale, context.getRoundingMode());
            return type.cast(bd);
        } else if (type == double.class) {
            // The double branches parse with the context precision but skip the engine scale:
            // "1.234567" yields 1.234567 here but 1.23457 as BigDecimal.
            return (T) Double.class.cast(new BigDecimal(value, context).doubleValue());
        } else if (type == Double.class) {
            return type.cast(new BigDecimal(value, context).doubleValue());
        } else if (type == String.class) {
            // The string is returned as given, without parsing or rescaling.
            return type.cast(value);
        } else {
            throw new UnsupportedOperationException(UNSUPPORTED_DATA_TYPE + type);
        }
    }
}
