package com.mimetec.pricing_engine.api.price_modification;

/**
 * This enum describes the different modes of position price modification.
 *
 */
public enum PositionPriceModificationMode
{
    TOTAL_REBATE, TOTAL_AWARDED_POINTS, NON_TOTAL_CONDITION_VALUE, POSITION_REBATE_SHARE, UNKNOWN
}
