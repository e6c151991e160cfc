package com.mimetec.pricing_engine.api.price_modification;

/**
 * This type is set for every promotion condition with reductionType transaction.
 *
 */
public enum TransactionPriceModificationType
{
    TOTAL_REBATE, TOTAL_AWARDED_POINTS
}
