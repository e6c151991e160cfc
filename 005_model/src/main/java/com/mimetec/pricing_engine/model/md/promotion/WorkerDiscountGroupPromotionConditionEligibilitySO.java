/*
 * Adds to condition eligibility a single Long employee discount group ID, with its getter and
 * setter.
 */
package com.mimetec.pricing_engine.model.md.promotion;

public interface WorkerDiscountGroupPromotionConditionEligibilitySO extends PromotionConditionEligibilitySO {
    Long getEmployeeDiscountGroupID();

    void setEmployeeDiscountGroupID(Long employeeDiscountGroupID);
}
