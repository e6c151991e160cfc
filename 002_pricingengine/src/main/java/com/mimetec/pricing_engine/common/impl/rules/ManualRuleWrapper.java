/*
 * Adapts an existing promotion condition rule to the rebate rule interface so that price
 * modification values can be attached to it without changing the rule's own type. Each base-rule
 * property, from identifiers and names through rounding, coupon printout and the various flags, is
 * read from and written to the wrapped rule, so a setter here changes that shared object. The
 * price modification method, amount, percent, new price, adjustment method and the
 * increase-of-price flag live only on the wrapper and start as null or false. The wrapped rule
 * stays reachable through getRule for code that needs the unwrapped object.
 */
package com.mimetec.pricing_engine.common.impl.rules;

import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponPrintoutRule;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.RoundingMethodCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

import java.math.BigDecimal;

/**
 * Instances are views, not copies: two wrappers built over the same rule share every delegated
 * property but each keeps its own price modification values.
 */
public class ManualRuleWrapper extends ModelDtoBase implements RebatePromotionConditionRuleSO {

	/**
	 * Final, so a wrapper stays bound to one rule for its whole life; the constructor does not
	 * null-check it, and with a null rule every delegating accessor below would throw
	 * NullPointerException.
	 */
	private final PromotionConditionRuleSO rule;

    /**
     * Set through the rebate interface setter and never passed on to the wrapped rule; null until
     * a caller assigns it.
     */
    private PriceModificationMethod priceModificationMethodCode;

    /**
     * Absolute price change held only on the wrapper; null until set.
     */
    private BigDecimal priceModificationAmount;

    /**
     * Kept next to the amount and new price with no check between them, so the wrapper allows any
     * combination of the three to be set at once.
     */
    private BigDecimal priceModificationPercent;

    private BigDecimal newPriceAmount;

    private AdjustmentMethodCode adjustmentMethodCode;

    /**
     * Defaults to false, so price increases stay off unless a caller opts in with
     * setIncreaseOfPriceAllowed.
     */
    private boolean increaseOfPriceAllowed = false;

	/**
	 * Stores the given rule by reference, so changes made later through either this wrapper or the
	 * original reference are seen by both.
	 */
	public ManualRuleWrapper(PromotionConditionRuleSO rule) {
		this.rule = rule;
	}

	@Override
    public PriceModificationMethod getPriceModificationMethodCode() {
        return priceModificationMethodCode;
    }

    @Override
    public void setPriceModificationMethodCode(PriceModificationMethod priceModificationMethodCode) {
        this.priceModificationMethodCode = priceModificationMethodCode;
    }

    /**
     * Returns the wrapper's own amount; the wrapped rule is not consulted.
     */
    public BigDecimal getPriceModificationAmount() {
        return priceModificationAmount;
    }

    @Override
    public void setPriceModificationAmount(BigDecimal priceModificationAmount) {
        this.priceModificationAmount = priceModificationAmount;
    }

    public BigDecimal getPriceModificationPercent() {
        return priceModificationPercent;
    }

    @Override
    public void setPriceModificationPercent(BigDecimal priceModificationPercent) {
        this.priceModificationPercent = priceModificationPercent;
    }

    public BigDecimal getNewPriceAmount() {
        return newPriceAmount;
    }

    @Override
    public void setNewPriceAmount(BigDecimal newPriceAmount) {
        this.newPriceAmount = newPriceAmount;
    }

	/**
	 * Exposes the underlying rule, which reflects every delegated setter called on this wrapper
	 * but none of the locally held price modification values.
	 */
	public PromotionConditionRuleSO getRule() {
		return rule;
	}

    /**
     * From here down to the no-previous-monetary-discount flag, each accessor forwards straight to
     * the wrapped rule with no conversion, default or caching.
     */
    @Override
    public java.lang.Long getInternalRuleID() {
        return rule.getInternalRuleID();
    }

    @Override
    public void setInternalRuleID(java.lang.Long internalRuleID) {
        // Writes into the shared rule, so the new ID is visible to every holder of that rule, not
        // only to this wrapper.
        rule.setInternalRuleID(internalRuleID);
    }

    @Override
    public java.lang.String getName() {
        return rule.getName();
    }

    @Override
    public void setName(java.lang.String name) {
        rule.setName(name);
    }

    @Override
    public java.lang.String getDescription() {
        return rule.getDescription();
    }

    @Override
    public void setDescription(java.lang.String description) {
        rule.setDescription(description);
    }

    @Override
    public RuleControlType getTransactionControlBreakCode() {
        return rule.getTransactionControlBreakCode();
    }

    @Override
    public void setTransactionControlBreakCode(RuleControlType transactionControlBreakCode) {
        rule.setTransactionControlBreakCode(transactionControlBreakCode);
    }

    @Override
    public java.lang.String getStatusCode() {
        return rule.getStatusCode();
    }

    @Override
    public void setStatusCode(java.lang.String statusCode) {
        rule.setStatusCode(statusCode);
    }

    @Override
    public RuleType getTypeCode() {
        return rule.getTypeCode();
    }

    @Override
    public void setTypeCode(RuleType typeCode) {
        rule.setTypeCode(typeCode);
    }

    @Override
    public java.lang.String getRuleID() {
        return rule.getRuleID();
    }

    @Override
    public void setRuleID(java.lang.String ruleID) {
        rule.setRuleID(ruleID);
    }

    @Override
    public java.lang.Boolean getBonusPointsFlag() {
        // The boxed Boolean is passed through unchanged, so whatever the rule holds, including
        // null, reaches the caller, and unboxing it needs a null check.
        return rule.getBonusPointsFlag();
    }

    @Override
    public void setBonusPointsFlag(java.lang.Boolean bonusPointsFlag) {
        rule.setBonusPointsFlag(bonusPointsFlag);
    }

    @Override
    public RoundingMethodCode getRoundingMethodCode() {
        return rule.getRoundingMethodCode();
    }

    @Override
    public void setRoundingMethodCode(RoundingMethodCode roundingMethodCode) {
        rule.setRoundingMethodCode(roundingMethodCode);
    }

    @Override
    public java.lang.Integer getDecimalPlacesCount() {
        return rule.getDecimalPlacesCount();
    }

    @Override
    public void setDecimalPlacesCount(java.lang.Integer decimalPlacesCount) {
        rule.setDecimalPlacesCount(decimalPlacesCount);
    }

    @Override
    public java.lang.Integer getRoundDestinationValue() {
        return rule.getRoundDestinationValue();
    }

    @Override
    public void setRoundDestinationValue(java.lang.Integer roundDestinationValue) {
        rule.setRoundDestinationValue(roundDestinationValue);
    }

    @Override
    public java.lang.String getDiscountMethodCode() {
        return rule.getDiscountMethodCode();
    }

    @Override
    public void setDiscountMethodCode(java.lang.String discountMethodCode) {
        rule.setDiscountMethodCode(discountMethodCode);
    }

    @Override
    public java.util.Date getGiftCertificateExpirationDate() {
        return rule.getGiftCertificateExpirationDate();
    }

    @Override
    public void setGiftCertificateExpirationDate(java.util.Date giftCertificateExpirationDate) {
        rule.setGiftCertificateExpirationDate(giftCertificateExpirationDate);
    }

    @Override
    public java.lang.String getTenderTypeCode() {
        return rule.getTenderTypeCode();
    }

    @Override
    public void setTenderTypeCode(java.lang.String tenderTypeCode) {
        rule.setTenderTypeCode(tenderTypeCode);
    }

    @Override
    public java.lang.Boolean getProhibitTransactionRelatedPromotionConditionFlag() {
        return rule.getProhibitTransactionRelatedPromotionConditionFlag();
    }

    @Override
    public void setProhibitTransactionRelatedPromotionConditionFlag(java.lang.Boolean prohibitTransactionRelatedPromotionConditionFlag) {
        rule.setProhibitTransactionRelatedPromotionConditionFlag(prohibitTransactionRelatedPromotionConditionFlag);
    }

    /**
     * Enum-typed values such as this one are forwarded as the same constants, with no mapping
     * between the wrapper and the rule.
     */
    @Override
    public ChooseItemMethod getChooseItemMethod() {
        return rule.getChooseItemMethod();
    }

    @Override
    public void setChooseItemMethod(ChooseItemMethod chooseItemMethod) {
        rule.setChooseItemMethod(chooseItemMethod);
    }

    @Override
    public java.lang.Boolean getNoEffectOnSubsequentPromotionConditionFlag() {
        return rule.getNoEffectOnSubsequentPromotionConditionFlag();
    }

    @Override
    public void setNoEffectOnSubsequentPromotionConditionFlag(java.lang.Boolean noEffectOnSubsequentPromotionConditionFlag) {
        rule.setNoEffectOnSubsequentPromotionConditionFlag(noEffectOnSubsequentPromotionConditionFlag);
    }

    @Override
    public CalculationBaseType getCalculationBase() {
        return rule.getCalculationBase();
    }

    @Override
    public void setCalculationBase(CalculationBaseType calculationBase) {
        rule.setCalculationBase(calculationBase);
    }

    @Override
    public java.lang.String getCouponPrintoutID() {
        return rule.getCouponPrintoutID();
    }

    @Override
    public void setCouponPrintoutID(java.lang.String couponPrintoutID) {
        rule.setCouponPrintoutID(couponPrintoutID);
    }

    @Override
    public CouponPrintoutRule getCouponPrintoutRule() {
        return rule.getCouponPrintoutRule();
    }

    @Override
    public void setCouponPrintoutRule(CouponPrintoutRule couponPrintoutRule) {
        rule.setCouponPrintoutRule(couponPrintoutRule);
    }

    @Override
    public java.lang.Object getCouponPrintoutText() {
        return rule.getCouponPrintoutText();
    }

    @Override
    public void setCouponPrintoutText(java.lang.Object couponPrintoutText) {
        rule.setCouponPrintoutText(couponPrintoutText);
    }

    /**
     * Unlike the boxed flags above, this one is a primitive boolean on both sides, so it always
     * yields true or false and never null.
     */
    @Override
    public boolean getConsiderPreviousPromotionConditionFlag() {
        return rule.getConsiderPreviousPromotionConditionFlag();
    }

    @Override
    public void setConsiderPreviousPromotionConditionFlag(boolean considerPreviousPromotionConditionFlag) {
        rule.setConsiderPreviousPromotionConditionFlag(considerPreviousPromotionConditionFlag);
    }

    @Override
    public java.math.BigDecimal getPrintoutValidityPeriod() {
        return rule.getPrintoutValidityPeriod();
    }

    @Override
    public void setPrintoutValidityPeriod(java.math.BigDecimal printoutValidityPeriod) {
        rule.setPrintoutValidityPeriod(printoutValidityPeriod);
    }

    @Override
    public java.lang.Long getTid() {
        return rule.getTid();
    }

    @Override
    public void setTid(java.lang.Long tid) {
        rule.setTid(tid);
    }

    @Override
    public java.lang.String getExternalConditionRuleID() {
        return rule.getExternalConditionRuleID();
    }

    @Override
    public void setExternalConditionRuleID(java.lang.String externalPromotionConditionRuleID) {
        rule.setExternalConditionRuleID(externalPromotionConditionRuleID);
    }

	@Override
    public java.lang.Long getCalculationBaseSequence() {
        return rule.getCalculationBaseSequence();
    }

    @Override
    public void setCalculationBaseSequence(java.lang.Long calculationBaseSequence) {
        rule.setCalculationBaseSequence(calculationBaseSequence);
    }

    /**
     * The three rounding rule IDs that follow are independent fields on the wrapped rule; setting
     * one leaves the other two unchanged.
     */
    @Override
    public java.lang.Long getRoundingRuleID() {
        return rule.getRoundingRuleID();
    }

    @Override
    public void setRoundingRuleID(java.lang.Long roundingRule) {
        rule.setRoundingRuleID(roundingRule);
    }

    @Override
    public java.lang.Long getShareRoundingRuleID() {
        return rule.getShareRoundingRuleID();
    }

    @Override
    public void setShareRoundingRuleID(java.lang.Long shareRoundingRuleID) {
        rule.setShareRoundingRuleID(shareRoundingRuleID);
    }

    @Override
    public java.lang.Long getPointsAmountRoundingRuleID() {
        return rule.getPointsAmountRoundingRuleID();
    }

    @Override
    public void setPointsAmountRoundingRuleID(java.lang.Long pointsAmountRoundingRule) {
        rule.setPointsAmountRoundingRuleID(pointsAmountRoundingRule);
    }
    
    /**
     * Also primitive, so a fresh rule reports false here rather than an unset state.
     */
    @Override
    public boolean getNoPreviousMonetaryDiscountAllowedFlag() {
        return rule.getNoPreviousMonetaryDiscountAllowedFlag();
    }

    @Override
    public void setNoPreviousMonetaryDiscountAllowedFlag(boolean noPreviousMonetaryDiscountAllowedFlag) {
        rule.setNoPreviousMonetaryDiscountAllowedFlag(noPreviousMonetaryDiscountAllowedFlag);
    }

    /**
     * Reads the local flag, never the wrapped rule, so a new wrapper reports false whatever the
     * rule's other settings are.
     */
    public boolean isIncreaseOfPriceAllowed() {
        return increaseOfPriceAllowed;
    }

    public void setIncreaseOfPriceAllowed(boolean increaseOfPriceAllowed) {
        this.increaseOfPriceAllowed = increaseOfPriceAllowed;
    }

    /**
     * Local to the wrapper like the price modification values; null until setAdjustmentMethodCode
     * is called.
     */
    public AdjustmentMethodCode getAdjustmentMethodCode() {
        return adjustmentMethodCode;
    }

    public void setAdjustmentMethodCode(AdjustmentMethodCode adjustmentMethodCode) {
        this.adjustmentMethodCode = adjustmentMethodCode;
    }

}
