package com.mimetec.pricing_engine.common.engine;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.exceptions.CalculationLimitException;

/**
 * Promotion Calculator.
 */
public interface PromotionCalculator {

    /**
     * Calculates promotion line items conditions. It calculates all line items and determines the highest conditions.
     * Then insert appropriate conditions to context partial results
     * @param context global calculation context object
     * @throws CalculationLimitException when calculation required too much resources
     */
    void calculateLineItemsConditions(Context context) throws CalculationLimitException;

    /**
     * Calculates promotion transaction conditions.
     * It looks for best conditions in a set of best line items and all line items especially for rule which is calculated with.
     *
     * @param context global calculation context object
     * */
    void calculateTransactionConditions(Context context) throws CalculationLimitException;

    /**
     * Checks if exclusive transaction promotion is eligible for execution.
     * It checks if exclusive promotion condition partial result is higher than all others.
     *
     * @param context global calculation context object
     * @throws CalculationLimitException when calculation required too much resources
     */
    void checkExclusiveTransactionCondition(Context context) throws CalculationLimitException;
}
