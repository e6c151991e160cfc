package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class GkMath {

    private static MathContext defaultMathContext = new MathContext(11);
    private static int defaultScale = 10;


    /** rounds to scale 10 and half up */
    public static BigDecimal scaleDouble(double value){
        // Uses the literal 10, so setDefaultScale does not affect it.
        return scaleDouble(value,10, RoundingMethodEnum.HALF_UP);
    }

    /** Scales output to a specific scale and rounds half up */
    public static BigDecimal scaleDouble(double value, int scale){
        return scaleDouble(value,scale, RoundingMethodEnum.HALF_UP);
    }

    /** rounds to the default scale and half up */
    public static BigDecimal scaleBigDecimal(BigDecimal value){
        return scaleBigDecimal(value,defaultScale(), RoundingMethodEnum.HALF_UP);
    }

    /** Scales output to a specific scale and rounds half up */
    public static BigDecimal scaleBigDecimal(BigDecimal value, int scale){
        return scaleBigDecimal(value,scale, RoundingMethodEnum.HALF_UP);
    }

    /** Scales quantity to scale 6 and rounds half up */
    public static BigDecimal scaleQuantity(double value){
        return scaleDouble(value,6, RoundingMethodEnum.HALF_UP);
    }

    /** Scales amount to scale 6 and rounds half up */
    public static BigDecimal scaleAmount(BigDecimal value) {
        return scaleBigDecimal(value,6, RoundingMethodEnum.HALF_UP);
    }

    public static BigDecimal scaleBigDecimal(BigDecimal value, int scale, RoundingMethod roundingMethod) {
        if (roundingMethod == null || roundingMethod.getRoundingMode() == null) {
            // With no rounding mode, the value is returned without scaling.
            return value;
        }
        BigDecimal result = value.setScale(scale, roundingMethod.getRoundingMode()).stripTrailingZeros();
        //BigDecimal.stripTrailingZeros may cut scale to unexpected value if bigdecimal has integer part:
        //12300.0.stripTrailingZeros() ==> 1.23E+4 ( scale = -2 )
        //let's assume that scale for overflow case must be 0.
        if (scale > 0 && result.scale() < 0) {
            result = result.setScale(0);
        }
        return result;
    }

    public static BigDecimal scaleDouble(double value, int scale, RoundingMethod roundingMethod){
       double pow = Math.pow(10, scale);
       double dv = value * pow;
       // The cast truncates toward zero, so lv and the fraction share the value's sign.
       // |value·10^scale| must stay within the long range.
       long lv = (long)dv;
       //koef selects the fractional digits of dv that are still within double precision
       long koef = (long)Math.pow(10, Math.max(1,14-Math.min(14,(int)(Math.log(Math.abs(value))/Math.log(10)))-scale));
       lv = calculateLv(dv, lv, roundingMethod, koef);
       double result =  lv/pow;
       return NumberUtils.toBigDecimal(result);
    }

    public static BigDecimal scaleDoubleToDenom(double value, double quantum, RoundingMethod roundingMethod){
       double pow = 1/quantum;
       // Digits of the reciprocal: quantum 0.05 gives pow 20 and scale 1. Then 1.23 becomes 24.6,
       // which rounds half up to 25, giving 1.25.
       double scale = (int)log10(pow);
       double dv = value * pow;
       long lv = (long)dv;
       //koef selects the fractional digits of dv that are still within double precision
       long koef = (long)Math.pow(10, Math.max(1,14-Math.min(14,(int)(log10(value)))-scale));
       lv = calculateLv(dv, lv, roundingMethod, koef);
       double result =  lv/pow;
       return NumberUtils.toBigDecimal(result);
    }

    public static BigDecimal scaleBigDecimalToDenom(BigDecimal value, BigDecimal quantum, RoundingMethod roundingMode) {
        if (quantum == null || quantum.compareTo(BigDecimal.ZERO) == 0) {
            quantum = NumberUtils.ONE;
        }
        if (value == null) {
            value = NumberUtils.ZERO;
        }
        if (roundingMode == null || roundingMode.getRoundingMode() == null) {
            // A null value therefore comes back as zero.
            return value;
        }
        //producing algorithm:
        //divide the value by the quantum, round the quotient to an integer
        //and multiply it back by the quantum

        BigDecimal result = NumberUtils.divide(value, quantum);

        result = result.setScale(0, roundingMode.getRoundingMode());

        result = NumberUtils.multiply(result, quantum).setScale(Math.max(value.scale(), quantum.scale()), RoundingMode.HALF_UP);

        result = result.stripTrailingZeros();

        // Whole results keep one decimal: 7 with quantum 1 yields 7.0, and 12.34 to quantum 0.5
        // half up yields 12.5.
        if (result.scale() < 1) {
            result = result.setScale(1);
        }

        return result;
    }

    /**
     * Rounding methods other than these four leave the truncated lv.
     */
    private static long calculateLv(double dv, long lv, RoundingMethod roundingMethod, long koef) {
        long reminder = (long)(( dv - lv )* koef);
        long sign = reminder >= 0 ? 1 : -1;
        reminder = Math.abs(reminder);
        long rouldedLv = lv;
        if (RoundingMethodEnum.HALF_UP.is(roundingMethod)) {
            // Rounds away from zero once the fraction reaches half minus one koef unit, so a half
            // stored slightly low still rounds up.
            if (reminder >= koef/2 - 1){
                rouldedLv += sign;
            }
        } else if (RoundingMethodEnum.HALF_DOWN.is(roundingMethod)) {
            if (reminder > koef/2){
                rouldedLv += sign;
            }
        } else if (RoundingMethodEnum.UP.is(roundingMethod)) {
            if ( reminder != 0 ) {
                rouldedLv += sign;
            }
        } else if (RoundingMethodEnum.DOWN.is(roundingMethod)) {
            // Truncates, stepping up only when the fraction is one koef unit short of a whole
            // number, such as x.9999999.
            if ( reminder == (koef - 1)){
                rouldedLv += sign;
            }
        }
        return rouldedLv;
    }

    private static double log10(double value){
        return Math.log(Math.abs(value))/Math.log(10);
    }

    public static MathContext defaultMathContext(){
        return defaultMathContext;
    }

    /**
     * This instance method replaces the static default for every caller.
     */
    public void setDefaultMathContext(MathContext newMathContext){
        defaultMathContext = newMathContext;
    }

    public static int defaultScale(){
        return defaultScale;
    }

    public void setDefaultScale(int newDefaultScale){
        defaultScale = newDefaultScale;
    }

}
