/*
 * Declares the data contract for one promotion condition rule: getter and setter pairs for
 * identifiers, descriptive text, typed codes from the promotion typecodes package, inline rounding
 * settings, coupon printout settings and a set of flags. The interface holds no logic and requires
 * no call order. PromotionConditionSO holds one of these through getRule, and
 * RebatePromotionConditionRuleSO extends it with price modification fields.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponPrintoutRule;
import com.mimetec.pricing_engine.model.typecodes.promotion.RoundingMethodCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;

import java.math.BigDecimal;
import java.util.Date;

public interface PromotionConditionRuleSO extends ModelDto {

    Long getInternalRuleID();

    void setInternalRuleID(Long internalRuleID);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);


    RuleControlType getTransactionControlBreakCode();

    void setTransactionControlBreakCode(RuleControlType transactionControlBreakCode);

    String getStatusCode();

    void setStatusCode(String statusCode);

    RuleType getTypeCode();

    void setTypeCode(RuleType typeCode);

    String getRuleID();

    void setRuleID(String ruleID);

    /**
     * Wrapper Boolean, so this and the other Boolean flags can be null as well as true or false;
     * unboxing into a boolean needs a null check first.
     */
    Boolean getBonusPointsFlag();

    void setBonusPointsFlag(Boolean bonusPointsFlag);


    /**
     * Rounding method, decimal places and destination value together form the inline rounding
     * settings; CurrencyRoundingRuleDO declares the same three settings but types the method as
     * RoundingMethod, not RoundingMethodCode.
     */
    RoundingMethodCode getRoundingMethodCode();

    void setRoundingMethodCode(RoundingMethodCode roundingMethodCode);

    Integer getDecimalPlacesCount();

    void setDecimalPlacesCount(Integer decimalPlacesCount);

    Integer getRoundDestinationValue();

    void setRoundDestinationValue(Integer roundDestinationValue);

    String getDiscountMethodCode();

    void setDiscountMethodCode(String discountMethodCode);

    Date getGiftCertificateExpirationDate();

    void setGiftCertificateExpirationDate(Date giftCertificateExpirationDate);

    String getTenderTypeCode();

    void setTenderTypeCode(String tenderTypeCode);

    Boolean getProhibitTransactionRelatedPromotionConditionFlag();

    void setProhibitTransactionRelatedPromotionConditionFlag(Boolean prohibitTransactionRelatedPromotionConditionFlag);

    ChooseItemMethod getChooseItemMethod();

    void setChooseItemMethod(ChooseItemMethod chooseItemMethod);

    Boolean getNoEffectOnSubsequentPromotionConditionFlag();

    void setNoEffectOnSubsequentPromotionConditionFlag(Boolean noEffectOnSubsequentPromotionConditionFlag);

    CalculationBaseType getCalculationBase();

    void setCalculationBase(CalculationBaseType calculationBase);

    String getCouponPrintoutID();

    void setCouponPrintoutID(String couponPrintoutID);


    CouponPrintoutRule getCouponPrintoutRule();

    void setCouponPrintoutRule(CouponPrintoutRule couponPrintoutRule);

    /**
     * Typed as Object, so a caller must check or cast the value before using it as text.
     */
    Object getCouponPrintoutText();

    void setCouponPrintoutText(Object couponPrintoutText);

    /**
     * Primitive boolean, unlike the Boolean flags above, so it can never be null; the same holds
     * for the flag further down about previous monetary discounts.
     */
    boolean getConsiderPreviousPromotionConditionFlag();

    void setConsiderPreviousPromotionConditionFlag(boolean considerPreviousPromotionConditionFlag);

    BigDecimal getPrintoutValidityPeriod();

    void setPrintoutValidityPeriod(BigDecimal printoutValidityPeriod);

    Long getTid();

    void setTid(Long tid);

    String getExternalConditionRuleID();

    void setExternalConditionRuleID(String externalConditionRuleID);

    Long getCalculationBaseSequence();

    void setCalculationBaseSequence(Long calculationBaseSequence);

    /**
     * Three separate Long references to rounding rules, each able to be null.
     */
    Long getRoundingRuleID();

    void setRoundingRuleID(Long roundingRuleID);

    Long getShareRoundingRuleID();

    void setShareRoundingRuleID(Long shareRoundingRuleID);

    Long getPointsAmountRoundingRuleID();

    void setPointsAmountRoundingRuleID(Long pointsAmountRoundingRuleID);

    boolean getNoPreviousMonetaryDiscountAllowedFlag();

    void setNoPreviousMonetaryDiscountAllowedFlag(boolean noPreviousMonetaryDiscountAllowedFlag);

    /**
     * No setter is declared, so this value is read-only through the interface.
     */
    boolean isIncreaseOfPriceAllowed();
}
