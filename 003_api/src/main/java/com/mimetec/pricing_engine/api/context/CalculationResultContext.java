package com.mimetec.pricing_engine.api.context;

import com.mimetec.pricing_engine.api.result.CouponConsumptionResult;

import java.util.Map;

/**
 * Provides type-specific access to information, that has been collected during the calculation.
 */
public interface CalculationResultContext {

    /**
     * Returns a map of the consumed coupons, with the coupon number as the key
     *
     * @return a Map from coupon number to {@link CouponConsumptionResult} for used coupons
     */
    Map<String, CouponConsumptionResult> getCouponConsumptionResultByCouponNumberMap();
}
