package com.mimetec.pricing_engine.api.exceptions;

/**
 * An exception thrown when a calculation exceeds one of its limits.
 */
public class CalculationLimitException extends Exception {

    /**
     * Serialization version identifier.
     */
    private static final long serialVersionUID = -4177745252476227146L;

    /**
     * Limit type indicating the number of promotion conditions has been exceeded.
     */
    public static final int CONDITION_COUNT_LIMIT = 1;
    /**
     * Limit type indicating the number of promotion variants has exceeded the allowable limit.
     */
    public static final int VARIANT_COUNT_LIMIT = 2;

    /**
     * Limit type indicating the time spent on the calculation has exceeded the allowed maximum.
     */
    public static final int CALCULATION_TIME_LIMIT = 3;

    /**
     * Type of limit that caused the exception.
     */
    private final int type;

    /**
     * Constructs a new exception with the specified limit type.
     *
     * @param _type the type of limit that has been exceeded.
     */
    public CalculationLimitException(final int _type) {
        type = _type;
    }

    /**
     * Retrieves the limit type that triggered this exception.
     *
     * @return the limit type.
     */
    public int getType() {
        return type;
    }
}
