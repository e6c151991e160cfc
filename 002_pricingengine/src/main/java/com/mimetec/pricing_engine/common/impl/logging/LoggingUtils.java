package com.mimetec.pricing_engine.common.impl.logging;

import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;

import java.util.Arrays;

import org.slf4j.Logger;

/**
 * An utility for logging with support of max length and added parameters.
 *
 */
public class LoggingUtils {

    /** Log prefix indicating that a method was entered. */
    public static final String ENTER = "ENTER";

    /** Log prefix indicating that a method was left. */
    public static final String LEAVE = "LEAVE";

    /** String to return for nulls. */
    protected static final String NULL_STR = "null";

    /** Default parameter delimiter. */
    protected static final String PARAM_DELIMITER = " ";

    /** Default max log length. */
    protected static final int LOG_LENGTH_LIMITED = 2000;

    /** Disable max log length. */
    protected static final int LOG_LENGHT_UNLIMITED = 0;

    /** Log arrays content. */
    protected static final boolean LOG_ARRAY_CONTENT = true;

    /** Don't log arrays content. */
    protected static final boolean NO_ARRAY_CONTENT_LOGGING = false;

    /** Pass no throwable as parameter. */
    protected static final Throwable NO_THROWABLE = null;

    /**
     * Instantiates a new utility class. Made private on purpose to prevent instantiation.
     */
    private LoggingUtils() {
    }

    /**
     * Logs the provided string message with max length of 2000.
     *
     * @param logger The logging facility
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void trace(final Logger logger, final String msg, final Object... params) {
        trace(logger, LOG_LENGTH_LIMITED, false, NO_THROWABLE, msg, params);
    }

    /**
     * Logs the provided string message with max length of maxLogLength.
     *
     * @param logger The logging facility
     * @param maxLogLength The max length of the global log message.
     * @param logArrays true if array content to be logged.
     * @param throwable The throwable.
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void trace(final Logger logger, final int maxLogLength, final boolean logArrays, final Throwable throwable, final String msg,
                                   final Object... params) {
        if (logger.isTraceEnabled()) {
            String s = prepareLogString(maxLogLength, logArrays, msg, params);
            if (throwable != null) {
                logger.trace(s, throwable);
            } else {
                logger.trace(s);
            }
        }
    }

    /**
     * Logs the provided string message with max length of 2000.
     *
     * @param logger The logging facility
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void debug(final Logger logger, final String msg, final Object... params) {
        debug(logger, LOG_LENGTH_LIMITED, NO_ARRAY_CONTENT_LOGGING, NO_THROWABLE, msg, params);
    }

    /**
     * Logs the provided string message with max length of maxLogLength.
     *
     * @param logger The logging facility
     * @param maxLogLength The max length of the global log message.
     * @param logArrays true if log array content.
     * @param throwable the error
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void debug(final Logger logger, final int maxLogLength, final boolean logArrays, final Throwable throwable, final String msg,
                                   final Object... params) {
        if (logger.isDebugEnabled()) {
            String s = prepareLogString(maxLogLength, logArrays, msg, params);
            if (throwable != null) {
                logger.debug(s, throwable);
            } else {
                logger.debug(s);
            }
        }
    }

    /**
     * Logs the provided string message with max length of 2000.
     *
     * @param logger The logging facility
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void info(final Logger logger, final String msg, final Object... params) {
        info(logger, LOG_LENGTH_LIMITED, NO_ARRAY_CONTENT_LOGGING, NO_THROWABLE, msg, params);
    }

    /**
     * Logs the provided string message with max length of maxLogLength.
     *
     * @param logger The logging facility
     * @param maxLogLength The max length of the global log message.
     * @param logArrays true if log array content.
     * @param throwable the error
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void info(final Logger logger, final int maxLogLength, final boolean logArrays, final Throwable throwable, final String msg,
                                  final Object... params) {
        if (logger.isInfoEnabled()) {
            String s = prepareLogString(maxLogLength, logArrays, msg, params);
            if (throwable != null) {
                logger.info(s, throwable);
            } else {
                logger.info(s);
            }
        }
    }

    /**
     * Logs the provided string message with max length of 2000.
     *
     * @param logger The logging facility
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void warn(final Logger logger, final String msg, final Object... params) {
        warn(logger, LOG_LENGTH_LIMITED, NO_ARRAY_CONTENT_LOGGING, NO_THROWABLE, msg, params);
    }

    /**
     * Warn.
     *
     * @param logger the logger
     * @param throwable the error
     * @param msg the msg
     * @param params the params
     */
    public static final void warn(final Logger logger, final Throwable throwable, final String msg, final Object... params) {
        warn(logger, LOG_LENGTH_LIMITED, NO_ARRAY_CONTENT_LOGGING, throwable, msg, params);
    }

    /**
     * Logs the provided string message with max length of maxLogLength.
     *
     * @param logger The logging facility
     * @param maxLogLength The max length of the global log message.
     * @param logArrays true if log array content.
     * @param throwable if exists, the error to be logged
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void warn(final Logger logger, final int maxLogLength, final boolean logArrays, final Throwable throwable, final String msg,
                                  final Object... params) {
        if (logger.isWarnEnabled()) {
            String s = prepareLogString(maxLogLength, logArrays, msg, params);
            if (throwable != null) {
                logger.warn(s, throwable);
            } else {
                logger.warn(s);
            }
        }
    }

    /**
     * Logs the provided string message with max length of 2000.
     *
     * @param logger The logging facility
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void error(final Logger logger, final String msg, final Object... params) {
        error(logger, LOG_LENGTH_LIMITED, NO_ARRAY_CONTENT_LOGGING, NO_THROWABLE, msg, params);
    }

    /**
     * Error.
     *
     * @param logger the logger
     * @param throwable the throwable
     * @param msg the msg
     * @param params the params
     */
    public static final void error(final Logger logger, final Throwable throwable, final String msg, final Object... params) {
        error(logger, LOG_LENGTH_LIMITED, NO_ARRAY_CONTENT_LOGGING, throwable, msg, params);
    }

    /**
     * Logs the provided string message with max length of maxLogLength and with optional error.
     *
     * @param logger The logging facility
     * @param maxLogLength The max length of the global log message.
     * @param logArrays true if log array content.
     * @param throwable optional error to be logged with the message
     * @param msg The message to log.
     * @param params The parameters to be added.
     */
    public static final void error(final Logger logger, final int maxLogLength, final boolean logArrays, final Throwable throwable, final String msg,
                                   final Object... params) {
        if (logger.isErrorEnabled()) {
            String s = prepareLogString(maxLogLength, logArrays, msg, params);
            if (throwable != null) {
                logger.error(s, throwable);
            } else {
                logger.error(s);
            }
        }
    }

    /**
     * Wraps the trace method and adds prefix ENTER to the log message.
     *
     * @param logger the logger
     * @param params the params
     */
    public static final void logEnter(final Logger logger, final Object... params) {
        trace(logger, LOG_LENGTH_LIMITED, false, NO_THROWABLE, ENTER, params);
    }

    /**
     * Wraps the trace method with unlimited length and array content logging and adds prefix ENTER to the log message.
     *
     * @param logger the logger
     * @param params the params
     */
    public static final void logEnterVerbose(final Logger logger, final Object... params) {
        trace(logger, LOG_LENGHT_UNLIMITED, true, NO_THROWABLE, ENTER, params);
    }

    /**
     * Wraps the trace method and adds prefix LEAVE to the log message.
     *
     * @param logger the logger
     * @param params the params
     */
    public static final void logLeave(final Logger logger, final Object... params) {
        trace(logger, LOG_LENGTH_LIMITED, false, NO_THROWABLE, LEAVE, params);
    }

    /**
     * Wraps the trace method with unlimited length and array content logging and adds prefix LEAVE to the log message.
     *
     * @param logger the logger
     * @param params the params
     */
    public static final void logLeaveVerbose(final Logger logger, final Object... params) {
        trace(logger, LOG_LENGHT_UNLIMITED, true, NO_THROWABLE, LEAVE, params);
    }

    /**
     * Prepare a log String with max length of LOG_LENGTH_LIMITED and without optional array content logging.
     *
     * @param msg the msg.
     * @param params the params.
     *
     * @return the log message as String.
     */
    public static final String prepareLogString(final String msg, final Object... params) {
        return prepareLogString(LOG_LENGTH_LIMITED, NO_ARRAY_CONTENT_LOGGING, msg, params);
    }

    /**
     * Prepare log string with max length of LOG_LENGTH_LIMITED and with optional array content logging.
     *
     * @param logArrays if array content should be logged.
     * @param msg the msg
     * @param params the msg parameters
     * @return the built log message String
     */
    public static final String prepareLogString(final boolean logArrays, final String msg, final Object... params) {
        return prepareLogString(LOG_LENGTH_LIMITED, logArrays, msg, params);
    }

    /**
     * Prepare a log String with max length of maxLogLengthAllowed and without optional array content logging.
     *
     * @param maxLogLengthAllowed the max log length allowed.
     * @param msg the msg.
     * @param params the params.
     *
     * @return the log message as String.
     */
    public static final String prepareLogString(final int maxLogLengthAllowed, final String msg, final Object... params) {
        return prepareLogString(maxLogLengthAllowed, NO_ARRAY_CONTENT_LOGGING, msg, params);
    }

    /**
     * Prepare a log String with max length of maxLogLengthAllowed and with optional array content logging.
     *
     * @param maxLogLengthAllowed the max log length
     * @param logArrays if array content should be logged.
     * @param msg the msg
     * @param params the msg parameters
     * @return the built log message String
     */
    public static final String prepareLogString(final int maxLogLengthAllowed, final boolean logArrays, final String msg, final Object... params) {
        StringBuilder sb;
        if (msg != null && !msg.isEmpty()) {
            sb = new StringBuilder(msg);
            sb.append(PARAM_DELIMITER);
        } else {
            sb = new StringBuilder();
        }

        addParameters(sb, maxLogLengthAllowed, logArrays, params);

        if (maxLogLengthAllowed > LOG_LENGHT_UNLIMITED && sb.length() - PARAM_DELIMITER.length() > maxLogLengthAllowed) {
            return SecureLogger.sanitizeLogString(sb.toString().substring(0, maxLogLengthAllowed) + "...");
        } else {
            return SecureLogger.sanitizeLogString(sb.toString().trim());
        }
    }

    /**
     * Adds the parameters.
     *
     * @param sb the sb
     * @param maxLogLengthAllowed maximum log string length; no further parameters are added once the
     *            {@link StringBuilder} exceeds it. A value of 0 or less means unlimited.
     * @param logArrays true if arrays has to be logged by content.
     * @param params the params
     */
    private static void addParameters(final StringBuilder sb, final int maxLogLengthAllowed, final boolean logArrays, final Object... params) {
        if (params != null && params.length > 0) {
            for (Object o : params) {
                if (o == null) {
                    sb.append(NULL_STR).append(PARAM_DELIMITER);
                } else if (o.getClass().isArray()) {
                    addArray(sb, o, logArrays);
                } else {
                    sb.append(o.toString()).append(PARAM_DELIMITER);
                }
                if (maxLogLengthAllowed > LOG_LENGHT_UNLIMITED && sb.length() > maxLogLengthAllowed) {
                    return;
                }
            }
        }
    }

    /**
     * Adds the array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(Object[])} method.
     *
     * @param sb the sb
     * @param o the o. A supposed array.
     * @param logArrays the log arrays
     */
    private static void addArray(final StringBuilder sb, final Object o, final boolean logArrays) {
        if (o instanceof byte[]) {
            addArray(sb, (byte[]) o, logArrays);
        } else if (o instanceof short[]) {
            addArray(sb, (short[]) o, logArrays);
        } else if (o instanceof int[]) {
            addArray(sb, (int[]) o, logArrays);
        } else if (o instanceof long[]) {
            addArray(sb, (long[]) o, logArrays);
        } else if (o instanceof float[]) {
            addArray(sb, (float[]) o, logArrays);
        } else if (o instanceof double[]) {
            addArray(sb, (double[]) o, logArrays);
        } else if (o instanceof boolean[]) {
            addArray(sb, (boolean[]) o, logArrays);
        } else if (o instanceof char[]) {
            addArray(sb, (char[]) o, logArrays);
        } else {
            addArray(sb, (Object[]) o, logArrays);
        }
    }

    /**
     * Adds byte array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(byte[])} method.
     *
     * @param sb the sb
     * @param arr the byte[]
     * @param logArrays true if we want to use {@link Arrays#toString(byte[])} method.
     */
    private static void addArray(final StringBuilder sb, final byte[] arr, final boolean logArrays) {
        if (logArrays) {
            sb.append(Arrays.toString(arr)).append(PARAM_DELIMITER);
        } else {
            sb.append("arr(by):").append(arr.length).append(PARAM_DELIMITER);
        }
    }

    /**
     * Adds short array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(short[])} method.
     *
     * @param sb the sb
     * @param arr the short[]
     * @param logArrays true if we want to use {@link Arrays#toString(short[])} method.
     */
    private static void addArray(final StringBuilder sb, final short[] arr, final boolean logArrays) {
        if (logArrays) {
            sb.append(Arrays.toString(arr)).append(PARAM_DELIMITER);
        } else {
            sb.append("arr(sh):").append(arr.length).append(PARAM_DELIMITER);
        }
    }

    /**
     * Adds int array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(int[])} method.
     *
     * @param sb the sb
     * @param arr the int[]
     * @param logArrays true if we want to use {@link Arrays#toString(int[])} method.
     */
    private static void addArray(final StringBuilder sb, final int[] arr, final boolean logArrays) {
        if (logArrays) {
            sb.append(Arrays.toString(arr)).append(PARAM_DELIMITER);
        } else {
            sb.append("arr(in):").append(arr.length).append(PARAM_DELIMITER);
        }
    }

    /**
     * Adds long array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(long[])} method.
     *
     * @param sb the sb
     * @param arr the long[]
     * @param logArrays true if we want to use {@link Arrays#toString(long[])} method.
     */
    private static void addArray(final StringBuilder sb, final long[] arr, final boolean logArrays) {
        if (logArrays) {
            sb.append(Arrays.toString(arr)).append(PARAM_DELIMITER);
        } else {
            sb.append("arr(lo):").append(arr.length).append(PARAM_DELIMITER);
        }
    }

    /**
     * Adds float array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(float[])} method.
     *
     * @param sb the sb
     * @param arr the float[]
     * @param logArrays true if we want to use {@link Arrays#toString(float[])} method.
     */
    private static void addArray(final StringBuilder sb, final float[] arr, final boolean logArrays) {
        if (logArrays) {
            sb.append(Arrays.toString(arr)).append(PARAM_DELIMITER);
        } else {
            sb.append("arr(fl):").append(arr.length).append(PARAM_DELIMITER);
        }
    }

    /**
     * Adds double array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(double[])} method.
     *
     * @param sb the sb
     * @param arr the double[]
     * @param logArrays true if we want to use {@link Arrays#toString(double[])} method.
     */
    private static void addArray(final StringBuilder sb, final double[] arr, final boolean logArrays) {
        if (logArrays) {
            sb.append(Arrays.toString(arr)).append(PARAM_DELIMITER);
        } else {
            sb.append("arr(do):").append(arr.length).append(PARAM_DELIMITER);
        }
    }

    /**
     * Adds boolean array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(boolean[])} method.
     *
     * @param sb the sb
     * @param arr the boolean[]
     * @param logArrays true if we want to use {@link Arrays#toString(boolean[])} method.
     */
    private static void addArray(final StringBuilder sb, final boolean[] arr, final boolean logArrays) {
        if (logArrays) {
            sb.append(Arrays.toString(arr)).append(PARAM_DELIMITER);
        } else {
            sb.append("arr(bo):").append(arr.length).append(PARAM_DELIMITER);
        }
    }

    /**
     * Adds char array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(char[])} method.
     *
     * @param sb the sb
     * @param arr the char[]
     * @param logArrays true if we want to use {@link Arrays#toString(char[])} method.
     */
    private static void addArray(final StringBuilder sb, final char[] arr, final boolean logArrays) {
        if (logArrays) {
            sb.append(Arrays.toString(arr)).append(PARAM_DELIMITER);
        } else {
            sb.append("arr(ch):").append(arr.length).append(PARAM_DELIMITER);
        }
    }

    /**
     * Adds any object array content to the {@link StringBuilder}, optionally by calling
     * {@link Arrays#toString(Object[])} method.
     *
     * @param sb the sb
     * @param arr the Object[]
     * @param logArrays true if we want to use {@link Arrays#toString(Object[])} method.
     */
    private static void addArray(final StringBuilder sb, final Object[] arr, final boolean logArrays) {
        if (logArrays) {
            sb.append(Arrays.toString(arr)).append(PARAM_DELIMITER);
        } else {
            sb.append("arr(").append(arr.getClass().getSimpleName()).append("):").append(arr.length).append(PARAM_DELIMITER);
        }
    }

    /**
     * Log the information contained in a retail price modifier (modifier type specific). The provide string builder is supposed to be at list 
     * one parameter of a logging line.
     *
     * @param sb the string builder containing the already generated portion of log line.
     * @param retailPriceModifier the retail price modifier to be logged
     * @return the string builder extended with new line portion corresponding to the provided retail price modifier.
     */
    public static StringBuilder logRetailPriceModifierTrace(final StringBuilder sb, final RetailPriceModifier retailPriceModifier) {

        // retailPriceModifierSequenceNumber
        sb.append("[retailPriceModifierSequenceNumber="); 
        sb.append(retailPriceModifier.getKey().getRetailPriceModifierSequenceNumber());
        // amount
        sb.append(", amount="); 
        sb.append(retailPriceModifier.getAmount());
        // extraAmount
        sb.append(", extraAmount="); 
        sb.append(retailPriceModifier.getExtraAmount());
        // calculationBaseAmount
        sb.append(", calculationBaseAmount="); 
        sb.append(retailPriceModifier.getCalculationBaseAmount());
        // appliedQuantity
        sb.append(", appliedQuantity="); 
        sb.append(retailPriceModifier.getAppliedQuantity());
        // promotionID
        sb.append(", promotionID="); 
        sb.append(retailPriceModifier.getPromotionID());
        // priceDerivationRuleID
        sb.append(", priceDerivationRuleID="); 
        sb.append(retailPriceModifier.getPriceDerivationRuleID());
        // promotionSequence
        sb.append(", promotionSequence="); 
        sb.append(retailPriceModifier.getPromotionSequence());
        sb.append("] ");

        return sb;
    }

    /**
     * Log the information contained in a frequent shopper points modifier (modifier type specific). The provide string builder is supposed to be at list 
     * one parameter of a logging line.
     *
     * @param sb the string builder containing the already generated portion of log line.
     * @param frequentShopperPointsModifier the frequent shopper points modifier to be logged
     * @return the string builder extended with new line portion corresponding to the provided frequent shopper points modifier.
     */
    public static StringBuilder logFrequentShopperPointsModifierTrace(final StringBuilder sb, final FrequentShopperPointsModifier frequentShopperPointsModifier) {

        // point sequence number
        sb.append("[frequentShopperPointsModifierSequenceNumber="); 
        sb.append(frequentShopperPointsModifier.getKey().getFrequentShopperPointsModifierSequenceNumber());
        // frequentShopperPointsEarnedAmount
        sb.append(", pointsEarnedAmount="); 
        sb.append((frequentShopperPointsModifier.getFrequentShopperPointsEarnedAmount()));
        // frequentShopperPointsEarnedCount
        sb.append(", pointsEarnedCount="); 
        sb.append(frequentShopperPointsModifier.getFrequentShopperPointsEarnedCount());
        // computationBaseAmount
        sb.append(", computationBaseAmount="); 
        sb.append(frequentShopperPointsModifier.getComputationBaseAmount());
        // appliedQuantity
        sb.append(", appliedQuantity="); 
        sb.append(frequentShopperPointsModifier.getAppliedQuantity());
        // promotionID
        sb.append(", promotionID="); 
        sb.append(frequentShopperPointsModifier.getPromotionID());
        // priceDerivationRuleID
        sb.append(", priceDerivationRuleID="); 
        sb.append(frequentShopperPointsModifier.getPriceDerivationRuleID());
        sb.append("] ");

        return sb;
    }

    /**
     * Log the information contained in a coupon. The provide string builder is supposed to be at list 
     * one parameter of a logging line.
     *
     * @param sb the string builder containing the already generated portion of log line.
     * @param coupon the coupon to be logged
     * @return the string builder extended with new line portion corresponding to the provided coupon.
     */
    public static StringBuilder logCouponTrace(final StringBuilder sb, final SaleReturnLineItemModifierCoupon coupon) {

        // couponSequenceNumber
        sb.append("[couponSequenceNumber="); 
        sb.append(coupon.getKey().getCouponSequenceNumber());
        // coupon number
        sb.append(", couponNumber="); 
        sb.append(coupon.getCouponNumber());
        // promotionID
        sb.append(", promotionID="); 
        sb.append(coupon.getKey().getPromotionID());
        // priceDerivationRuleID
        sb.append(", priceDerivationRuleID="); 
        sb.append(coupon.getKey().getPriceDerivationRuleID());
        sb.append("] ");

        return sb;
    }
}
