/*
 * Wraps a promotion condition together with the per-use state the pricing rules attach to it: an
 * override flag, calculation and rebate-distribution processors, a manual trigger addend, manual
 * eligibility, an activation type and an integer status. Instances are either built empty and
 * filled through setters, or copied from another wrapper. The addend shifts the reported sequence,
 * so a manually triggered condition can be ordered apart from its base condition.
 */
package com.mimetec.pricing_engine.common.impl.rules;

import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.api.rules.RebateDistributionProcessor;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;

public class PromotionConditionWrapperImpl implements PromotionConditionWrapper {

	private PromotionConditionSO promotionCondition;

	private boolean overridden = false;

	private CalculationRuleProcessor calculationRuleProcessor;

	private RebateDistributionProcessor rebateDistributionProcessor;

	/**
	 * Optional offset added to the condition's sequence; null means no shift.
	 */
	private Long manualTriggerAddend;

	private ManualPromotionConditionEligibilitySO manualEligibility;
	
	/**
	 * Protected, so subclasses can read and change the status directly without going through the
	 * setter.
	 */
	protected int status;
	
	private EligibilityActivationType eligibilityActivationType;

	

	public PromotionConditionWrapperImpl() {
	}

	/**
	 * Copies every value the given wrapper exposes. Referenced objects are assigned, not
	 * duplicated, so both wrappers share the same condition, processors and eligibility.
	 */
	public PromotionConditionWrapperImpl(PromotionConditionWrapper condition) {
		this.promotionCondition = condition.getPromotionCondition();
		this.overridden = condition.isOverridden();
		this.calculationRuleProcessor = condition.getCalculationRuleProcessor();
		this.rebateDistributionProcessor = condition.getRebateDistributionProcessor();
		this.manualTriggerAddend = condition.getManualTriggerAddend();
		this.manualEligibility = condition.getManualEligibility();
		this.eligibilityActivationType = condition.getEligibilityActivationType();
		this.status = condition.getConditionStatus();
	}

	/**
	 * Needs promotionCondition to be set first, since both branches read its sequence. With a
	 * condition sequence of 10 and an addend of 3 the result is 13; with a null addend it is plain
	 * 10.
	 */
	@Override
	public Long getSequence() {
    	if (manualTriggerAddend != null) {
			return promotionCondition.getSequence() + manualTriggerAddend;
		} else {
			return promotionCondition.getSequence();
		}
	}

	@Override
	public PromotionConditionSO getPromotionCondition() {
		return promotionCondition;
	}

	public void setPromotionCondition(PromotionConditionSO promotionCondition) {
		this.promotionCondition = promotionCondition;
	}

	@Override
	public CalculationRuleProcessor getCalculationRuleProcessor() {
		return calculationRuleProcessor;
	}

	public void setCalculationRuleProcessor(CalculationRuleProcessor calculationRuleProcessor) {
		this.calculationRuleProcessor = calculationRuleProcessor;
	}
	
	public void setConditionStatus(int status){
		this.status = status;
	}

    public int getConditionStatus(){
    	return this.status;
	}
	
	@Override
	public boolean isOverridden() {
		return overridden;
	}

	public void setOverridden(boolean overridden) {
		this.overridden = overridden;
	}

	@Override
	public Long getManualTriggerAddend() {
		return manualTriggerAddend;
	}

	public void setManualTriggerAddend(Long manualTriggerUniqueAddend) {
		this.manualTriggerAddend = manualTriggerUniqueAddend;
	}

    @Override
	public RebateDistributionProcessor getRebateDistributionProcessor() {
		return rebateDistributionProcessor;
	}

	public void setRebateDistributionProcessor(RebateDistributionProcessor rebateDistributionProcessor) {
		this.rebateDistributionProcessor = rebateDistributionProcessor;
	}


	@Override
	public ManualPromotionConditionEligibilitySO getManualEligibility() {
		return manualEligibility;
	}

	public void setManualEligibility(ManualPromotionConditionEligibilitySO manualEligibility) {
		this.manualEligibility = manualEligibility;
	}

	@Override
	public EligibilityActivationType getEligibilityActivationType() {
		return eligibilityActivationType;
	}

	public void setEligibilityActivationType(EligibilityActivationType eligibilityActivationType) {
		this.eligibilityActivationType = eligibilityActivationType;
	}

	/**
	 * Serves callers that want the copy typed as the interface; it casts whatever clone returns.
	 */
	@Deprecated
	public PromotionConditionWrapper cloneConditionWrapper() throws CloneNotSupportedException {
		return (PromotionConditionWrapper)clone();
	}

   /**
    * Object.clone makes a shallow field-by-field copy and throws CloneNotSupportedException unless
    * the class is Cloneable.
    */
   @Override
   @Deprecated
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
	
	/**
	 * The text leaves out the rebate distribution processor and the manual eligibility.
	 */
	@Override
	public String toString() {
		return "PromotionConditionWrapper [promotionCondition=" + promotionCondition + ", overridden=" + overridden 
				+ ", calculationRuleProcessor=" + calculationRuleProcessor + ", manualTriggerAddend=" + manualTriggerAddend
				+ ", eligibilityActivationType=" + eligibilityActivationType + ", _status=" + status + "]";
	}
}
