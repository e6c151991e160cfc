/*
 * Declares the mutable state shared during one rule calculation as paired setters and getters. It
 * covers the threshold amount, quantity and type, the limit amount and quantity, and the bucket of
 * normalized items. It also holds flags for interval calculation, an already applied initial
 * interval, forbidden mixing, and whether the current eligibility is the last one to process in an
 * interval.
 */
package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;

/**
 * Represents the context used during the calculation.
 *
 */
@Api
public interface RuleCalculationContext {
    void setAppliedInitialInterval(boolean appliedInitialInterval);
    boolean isAppliedInitialInterval();
    void setThresholdAmount(BigDecimal thresholdAmount);
    BigDecimal getThresholdAmount();
    void setThresholdQuantity(BigDecimal thresholdQuantity);
    BigDecimal getThresholdQuantity();
    void setIntervalCalculation(boolean isIntervalCalculation);
    boolean isIntervalCalculation();
    /**
     * The parameter is named limitQuantity, but this sets the limit amount; the quantity has its
     * own setter two lines below.
     */
    void setLimitAmount(BigDecimal limitQuantity);
    BigDecimal getLimitAmount();
    void setLimitQuantity(BigDecimal limitQuantity);
    BigDecimal getLimitQuantity();
    void setThresholdType(ThresholdType thresholdType);
    ThresholdType getThresholdType();
    /**
     * Stores the bucket of normalized items that the calculation reads from.
     */
    void setItemBucket(Bucket<NormalizedItem> itemBucket);
    Bucket<NormalizedItem> getItemBucket();
    void setMixingForbidden(boolean mixingForbidden);
    boolean isMixingForbidden();
    void setLastEligibilityToProcessInInterval(boolean lastEligibilityToProcessInInterval);
    boolean isLastEligibilityToProcessInInterval();
}
