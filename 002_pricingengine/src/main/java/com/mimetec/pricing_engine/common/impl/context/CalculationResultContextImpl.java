/*
 * Holds one mutable map of coupon consumption results keyed by String, created empty and handed
 * out live so callers fill it in place.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.api.context.CalculationResultContext;
import com.mimetec.pricing_engine.api.result.CouponConsumptionResult;

import java.util.HashMap;
import java.util.Map;

public class CalculationResultContextImpl implements CalculationResultContext {
    /**
     * Plain HashMap, not synchronized; a repeated key replaces the earlier result.
     */
    private Map<String, CouponConsumptionResult> couponConsumptionResultMap;

    public CalculationResultContextImpl() {
        this.couponConsumptionResultMap = new HashMap<>();
    }

    @Override
    public Map<String, CouponConsumptionResult> getCouponConsumptionResultByCouponNumberMap() {
        return couponConsumptionResultMap;
    }

}
