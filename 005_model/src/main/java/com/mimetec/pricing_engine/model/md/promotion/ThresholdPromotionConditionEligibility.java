/*
 * Extends condition eligibility with threshold settings: a threshold type code plus threshold,
 * interval and limit values. Each of these three comes in two forms, a quantity and an amount, all
 * held as BigDecimal with plain getter and setter pairs.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;

import java.math.BigDecimal;

public interface ThresholdPromotionConditionEligibility extends PromotionConditionEligibilitySO {
    ThresholdType getThresholdTypeCode();

    void setThresholdTypeCode(ThresholdType thresholdTypeCode);

    BigDecimal getThresholdQuantity();

    void setThresholdQuantity(BigDecimal thresholdQuantity);

    BigDecimal getThresholdAmount();

    void setThresholdAmount(BigDecimal thresholdAmount);

    BigDecimal getIntervalQuantity();

    void setIntervalQuantity(BigDecimal intervalQuantity);

    BigDecimal getIntervalAmount();

    void setIntervalAmount(BigDecimal intervalAmount);

    BigDecimal getLimitQuantity();

    void setLimitQuantity(BigDecimal limitQuantity);

    BigDecimal getLimitAmount();

    void setLimitAmount(BigDecimal limitAmount);
}
