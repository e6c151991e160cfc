package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;

/**
 * Wraps a promotion condition together with its processing state: the condition status, the
 * {@link CalculationRuleProcessor} and {@link RebateDistributionProcessor} used for it, the manual eligibility
 * and the eligibility activation type.
 *
 * @see com.mimetec.pricing_engine.api.rules
 */
@Api
public interface PromotionConditionWrapper extends Cloneable {
    /**
     * Status while processing has yet to be performed
     */
    int CONDITION_STATUS_UNDEFINED = 0;
    /**
     * Status for active condition
     */
    int CONDITION_STATUS_ACTIVE = 1;
    /**
     * Status for invalid condition
     */
    int CONDITION_STATUS_INVALID = 2;
    /**
     * Status for expired condition
     */
    int CONDITION_STATUS_EXPIRED = 3;
    /**
     * Status for not initialised condition, (mostly implies the condition has been newly added)
     */
    int CONDITION_STATUS_NOT_INITIALIZED = 4;
    /**
     * Status for condition with data rule error
     */
    int CONDITION_STATUS_DATA_RULE_ERROR = 5;
    /**
     * Status for condition which was not found for processing
     */
    int CONDITION_STATUS_NOT_FOUND = 6;
    /**
     * Status when the condition was added to the manual shopping list in the disabled state.
     * The disabled promotions will not fire rules on other items.
     */
    int CONDITION_STATUS_NOT_ACTIVE = 7;

    /**
     * Returns the sequence in which the condition is applied in the transaction model.
     *
     * @return the sequence
     */
    Long getSequence();

    /**
     * Returns the promotion condition.
     *
     * @return the promotion condition
     */
    PromotionConditionSO getPromotionCondition();

    /**
     * Sets the promotion condition for the wrapper.
     *
     * @param promotionCondition the promotion condition
     */
    void setPromotionCondition(PromotionConditionSO promotionCondition);

    /**
     * Returns the calculation rule processor.
     *
     * @return the calculation rule processor
     */
    CalculationRuleProcessor getCalculationRuleProcessor();

    /**
     * Sets the calculation rule processor.
     *
     * @param calculationRuleProcessor the calculation rule processor
     */
    void setCalculationRuleProcessor(CalculationRuleProcessor calculationRuleProcessor);

    /**
     * Sets the condition status
     *
     * @param conditionStatus the condition status
     */
    void setConditionStatus(int conditionStatus);

    /**
     * Returns the condition status
     *
     * @return the condition status
     */
    int getConditionStatus();

    /**
     * Checks whether the condition has been overriden
     *
     * @return boolean indicating if condition overridden or not
     */
    boolean isOverridden();

    /**
     * Sets if the condition was overridden
     *
     * @param overridden the status
     */
    void setOverridden(boolean overridden);

    /**
     * Returns the manual trigger addend
     *
     * @return the addend
     */
    Long getManualTriggerAddend();

    /**
     * Sets the manual trigger addend
     *
     * @param manualTriggerAddend the addend
     */
    void setManualTriggerAddend(Long manualTriggerAddend);

    /**
     * Clones a promotion condition wrapper.
     *
     * @return the cloned wrapper instance
     * @throws CloneNotSupportedException in case the cloning fails
     */
    PromotionConditionWrapper cloneConditionWrapper() throws CloneNotSupportedException;

    void setRebateDistributionProcessor(RebateDistributionProcessor distributionProcessor);

    RebateDistributionProcessor getRebateDistributionProcessor();

    ManualPromotionConditionEligibilitySO getManualEligibility();

    void setManualEligibility(ManualPromotionConditionEligibilitySO eligibility);


    /**
     * Returns the eligibility activation type.
     */
    EligibilityActivationType getEligibilityActivationType();

    /**
     * Sets the eligibility activation type.
     */
    void setEligibilityActivationType(EligibilityActivationType eligibilityActivationType);
}
