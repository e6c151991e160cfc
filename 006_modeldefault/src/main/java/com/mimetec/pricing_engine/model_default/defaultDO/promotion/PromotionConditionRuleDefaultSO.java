/*
 * Holds the settings of one promotion condition rule as a mutable data object behind
 * PromotionConditionRuleSO. Each getter returns its field as stored and each setter replaces it.
 * There is no validation, copying or check between fields, so any combination of values can be set
 * in any order. The constructor first runs the ModelDtoBase constructor, then seeds the boxed
 * flags with false and the printout validity period with zero; every other reference field starts
 * null. RebatePromotionConditionRuleDefaultSO extends this class, so these defaults also apply to
 * every rebate rule.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponPrintoutRule;
import com.mimetec.pricing_engine.model.typecodes.promotion.RoundingMethodCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

import java.math.BigDecimal;
import java.util.Date;

public class PromotionConditionRuleDefaultSO extends ModelDtoBase implements PromotionConditionRuleSO
{
	/**
	 * Long identifier kept alongside the String ruleID and externalConditionRuleID below; the
	 * three are stored independently and nothing here keeps them consistent with each other.
	 */
	private Long internalRuleID;
	private String name;
	private String description;
	private String statusCode;
	private RuleControlType transactionControlBreakCode;
	private RuleType typeCode;
	private String ruleID;
	private RoundingMethodCode roundingMethodCode;
	/**
	 * Boxed Integer that stays null until set, so code that unboxes it to use as a scale must
	 * handle the unset case.
	 */
	private Integer decimalPlacesCount;
	private Integer roundDestinationValue;
	private Date giftCertificateExpirationDate;
	private String discountMethodCode;
	private String tenderTypeCode;
	/**
	 * Boxed flags such as this one start as Boolean.FALSE from the constructor, but their setters
	 * accept null, so readers that unbox them must allow for a null stored by a caller.
	 */
	private Boolean prohibitTransactionRelatedPromotionConditionFlag;
	private ChooseItemMethod chooseItemMethod;
	private Boolean noEffectOnSubsequentPromotionConditionFlag;
	private CalculationBaseType calculationBase;
	private String couponPrintoutID;
	private Boolean bonusPointsFlag;
	private CouponPrintoutRule couponPrintoutRule;
	/**
	 * Declared as Object, so any value can be stored; the getter hands it back uncast, and
	 * toString prints it through its own toString method.
	 */
	private Object couponPrintoutText;
	/**
	 * Primitive, unlike the Boolean flags above, so it can never be null; passing a null Boolean
	 * to its primitive setter would throw a NullPointerException on unboxing.
	 */
	private boolean considerPreviousPromotionConditionFlag;
	private BigDecimal printoutValidityPeriod;
	
	private Long calculationBaseSequence;
	
	private Long tid;
	private String externalConditionRuleID;
	
	/**
	 * Three separate rounding rule references held as Long IDs rather than objects; each is
	 * independent of the others and of roundingMethodCode, and each is null until set.
	 */
	private Long roundingRuleID;
	private Long shareRoundingRuleID;
	private Long pointsAmountRoundingRuleID;
	
	private boolean noPreviousMonetaryDiscountAllowedFlag;

	/**
	 * Not assigned in the constructor, so it starts as the Java default false.
	 */
	private boolean increaseOfPriceAllowed;

	public PromotionConditionRuleDefaultSO()
	{
		// The base constructor runs before any default below is assigned, so during ModelDtoBase
		// construction these fields are still null or false.
		super();

		this.bonusPointsFlag = Boolean.FALSE;
		this.prohibitTransactionRelatedPromotionConditionFlag = Boolean.FALSE;
		this.noEffectOnSubsequentPromotionConditionFlag = Boolean.FALSE;
		this.considerPreviousPromotionConditionFlag = false;
		// Zero rather than null lets arithmetic on the validity period run on a new object without
		// a null check; a setter can still store null later.
		this.printoutValidityPeriod = BigDecimal.ZERO;
		
		// Repeats the Java default for a primitive, keeping this flag's starting value visible
		// next to the other defaults.
		this.noPreviousMonetaryDiscountAllowedFlag = false;
	}

	@Override
	public Long getInternalRuleID()
	{
		return internalRuleID;
	}

	@Override
	public void setInternalRuleID(Long internalRuleID)
	{
		this.internalRuleID = internalRuleID;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public RuleControlType getTransactionControlBreakCode()
	{
		return transactionControlBreakCode;
	}

	@Override
	public void setTransactionControlBreakCode(RuleControlType transactionControlBreakCode)
	{
		this.transactionControlBreakCode = transactionControlBreakCode;
	}

	@Override
	public String getStatusCode()
	{
		return statusCode;
	}

	@Override
	public void setStatusCode(String statusCode)
	{
		this.statusCode = statusCode;
	}

	@Override
	public RuleType getTypeCode()
	{
		return typeCode;
	}

	@Override
	public void setTypeCode(RuleType typeCode)
	{
		this.typeCode = typeCode;
	}

	@Override
	public String getRuleID()
	{
		return ruleID;
	}

	@Override
	public void setRuleID(String ruleID)
	{
		this.ruleID = ruleID;
	}

	/**
	 * Returns the stored Boolean itself: Boolean.FALSE on a new object, or null if a caller set
	 * null.
	 */
	@Override
	public Boolean getBonusPointsFlag()
	{
		return bonusPointsFlag;
	}

	@Override
	public void setBonusPointsFlag(Boolean bonusPointsFlag)
	{
		this.bonusPointsFlag = bonusPointsFlag;
	}

	@Override
	public RoundingMethodCode getRoundingMethodCode()
	{
		return roundingMethodCode;
	}

	@Override
	public void setRoundingMethodCode(RoundingMethodCode roundingMethodCode)
	{
		this.roundingMethodCode = roundingMethodCode;
	}

	@Override
	public Integer getDecimalPlacesCount()
	{
		return decimalPlacesCount;
	}

	@Override
	public void setDecimalPlacesCount(Integer decimalPlacesCount)
	{
		this.decimalPlacesCount = decimalPlacesCount;
	}

	@Override
	public Integer getRoundDestinationValue()
	{
		return roundDestinationValue;
	}

	@Override
	public void setRoundDestinationValue(Integer roundDestinationValue)
	{
		this.roundDestinationValue = roundDestinationValue;
	}

	@Override
	public String getDiscountMethodCode()
	{
		return discountMethodCode;
	}

	@Override
	public void setDiscountMethodCode(String discountMethodCode)
	{
		this.discountMethodCode = discountMethodCode;
	}

	/**
	 * Returns the stored Date instance itself, so a caller that mutates it changes this rule's
	 * value as well.
	 */
	@Override
	public Date getGiftCertificateExpirationDate()
	{
		return giftCertificateExpirationDate;
	}

	/**
	 * Keeps the caller's Date instance rather than a copy; later changes to that instance show up
	 * through the getter.
	 */
	@Override
	public void setGiftCertificateExpirationDate(Date giftCertificateExpirationDate)
	{
		this.giftCertificateExpirationDate = giftCertificateExpirationDate;
	}

	@Override
	public String getTenderTypeCode()
	{
		return tenderTypeCode;
	}

	@Override
	public void setTenderTypeCode(String tenderTypeCode)
	{
		this.tenderTypeCode = tenderTypeCode;
	}

	@Override
	public Boolean getProhibitTransactionRelatedPromotionConditionFlag()
	{
		return prohibitTransactionRelatedPromotionConditionFlag;
	}

	@Override
	public void setProhibitTransactionRelatedPromotionConditionFlag(Boolean prohibitTransactionRelatedPromotionConditionFlag)
	{
		this.prohibitTransactionRelatedPromotionConditionFlag = prohibitTransactionRelatedPromotionConditionFlag;
	}
	
	@Override
	public ChooseItemMethod getChooseItemMethod()
	{
		return chooseItemMethod;
	}

	@Override
	public void setChooseItemMethod(ChooseItemMethod chooseItemMethod)
	{
		this.chooseItemMethod = chooseItemMethod;
	}

	@Override
	public Boolean getNoEffectOnSubsequentPromotionConditionFlag()
	{
		return noEffectOnSubsequentPromotionConditionFlag;
	}

	@Override
	public void setNoEffectOnSubsequentPromotionConditionFlag(Boolean noEffectOnSubsequentPromotionConditionFlag)
	{
		this.noEffectOnSubsequentPromotionConditionFlag = noEffectOnSubsequentPromotionConditionFlag;
	}

	@Override
	public CalculationBaseType getCalculationBase()
	{
		return calculationBase;
	}

	@Override
	public void setCalculationBase(CalculationBaseType calculationBase)
	{
		this.calculationBase = calculationBase;
	}

	@Override
	public String getCouponPrintoutID()
	{
		return couponPrintoutID;
	}

	@Override
	public void setCouponPrintoutID(String couponPrintoutID)
	{
		this.couponPrintoutID = couponPrintoutID;
	}

	@Override
	public CouponPrintoutRule getCouponPrintoutRule()
	{
		return couponPrintoutRule;
	}

	@Override
	public void setCouponPrintoutRule(CouponPrintoutRule couponPrintoutRule)
	{
		this.couponPrintoutRule = couponPrintoutRule;
	}

	@Override
	public Object getCouponPrintoutText()
	{
		return couponPrintoutText;
	}

	@Override
	public void setCouponPrintoutText(Object couponPrintoutText)
	{
		this.couponPrintoutText = couponPrintoutText;
	}

	/**
	 * Returns a primitive, so unlike the boxed flag getters this never yields null.
	 */
	@Override
	public boolean getConsiderPreviousPromotionConditionFlag()
	{
		return considerPreviousPromotionConditionFlag;
	}

	@Override
	public void setConsiderPreviousPromotionConditionFlag(boolean considerPreviousPromotionConditionFlag)
	{
		this.considerPreviousPromotionConditionFlag = considerPreviousPromotionConditionFlag;
	}

	/**
	 * Returns zero on a new object; after setPrintoutValidityPeriod(null) it returns null.
	 */
	@Override
	public BigDecimal getPrintoutValidityPeriod()
	{
		return printoutValidityPeriod;
	}

	@Override
	public void setPrintoutValidityPeriod(BigDecimal printoutValidityPeriod)
	{
		this.printoutValidityPeriod = printoutValidityPeriod;
	}

	@Override
	public Long getTid()
	{
		return tid;
	}

	@Override
	public void setTid(Long tid)
	{
		this.tid = tid;
	}

	@Override
	public String getExternalConditionRuleID()
	{
		return this.externalConditionRuleID;
	}

	@Override
	public void setExternalConditionRuleID(String externalConditionRuleID)
	{
		this.externalConditionRuleID = externalConditionRuleID;
	}

	@Override
	public Long getCalculationBaseSequence()
	{
		return calculationBaseSequence;
	}

	@Override
	public void setCalculationBaseSequence(Long calculationBaseSequence)
	{
		this.calculationBaseSequence = calculationBaseSequence;
	}

	@Override
	public Long getRoundingRuleID()
	{
		return roundingRuleID;
	}

	@Override
	public void setRoundingRuleID(Long roundingRuleID)
	{
		this.roundingRuleID = roundingRuleID;
	}

	@Override
	public Long getShareRoundingRuleID()
	{
		return shareRoundingRuleID;
	}

	@Override
	public void setShareRoundingRuleID(Long shareRoundingRuleID)
	{
		this.shareRoundingRuleID = shareRoundingRuleID;
	}

	@Override
	public Long getPointsAmountRoundingRuleID()
	{
		return pointsAmountRoundingRuleID;
	}

	@Override
	public void setPointsAmountRoundingRuleID(Long pointsAmountRoundingRuleID)
	{
		this.pointsAmountRoundingRuleID = pointsAmountRoundingRuleID;
	}

	/**
	 * Primitive result, false on a new object; toString does not include this flag, so it has to
	 * be read through this getter when diagnosing a rule.
	 */
	@Override
	public boolean getNoPreviousMonetaryDiscountAllowedFlag()
	{
		return noPreviousMonetaryDiscountAllowedFlag;
	}

	@Override
	public void setNoPreviousMonetaryDiscountAllowedFlag(boolean noPreviousMonetaryDiscountAllowedFlag)
	{
		this.noPreviousMonetaryDiscountAllowedFlag = noPreviousMonetaryDiscountAllowedFlag;
	}

	@Override
	public boolean isIncreaseOfPriceAllowed()
	{
		return increaseOfPriceAllowed;
	}

	public void setIncreaseOfPriceAllowed(boolean increaseOfPriceAllowed)
	{
		this.increaseOfPriceAllowed = increaseOfPriceAllowed;
	}

	@Override
	public String toString()
	{
		// Concatenates each field through its own string form, printing null for unset ones;
		// noPreviousMonetaryDiscountAllowedFlag and increaseOfPriceAllowed do not appear in the
		// output.
		return "PromotionConditionRuleDefaultSO [transactionControlBreakCode=" + transactionControlBreakCode + ", roundingMethodCode=" + roundingMethodCode + ", typeCode=" + typeCode
				+ ", calculationBase=" + calculationBase + ", chooseItemMethod=" + chooseItemMethod + ", couponPrintoutRule=" + couponPrintoutRule + ", couponPrintoutText=" + couponPrintoutText
				+ ", giftCertificateExpirationDate=" + giftCertificateExpirationDate + ", internalRuleID=" + internalRuleID + ", name=" + name + ", description=" + description + ", statusCode="
				+ statusCode + ", ruleID=" + ruleID + ", bonusPointsFlag=" + bonusPointsFlag + ", decimalPlacesCount=" + decimalPlacesCount + ", roundDestinationValue=" + roundDestinationValue
				+ ", discountMethodCode=" + discountMethodCode + ", tenderTypeCode=" + tenderTypeCode + ", prohibitTransactionRelatedPromotionConditionFlag=" + prohibitTransactionRelatedPromotionConditionFlag
				+ ", noEffectOnSubsequentPromotionConditionFlag=" + noEffectOnSubsequentPromotionConditionFlag + ", couponPrintoutID=" + couponPrintoutID + ", considerPreviousPromotionConditionFlag="
				+ considerPreviousPromotionConditionFlag + ", printoutValidityPeriod=" + printoutValidityPeriod + ", tid=" + tid + ", externalConditionRuleID=" + externalConditionRuleID
				+ ", calculationBaseSequence=" + calculationBaseSequence
				+ ", roundingRuleID=" + roundingRuleID + ", shareRoundingRuleID=" + shareRoundingRuleID + ", pointsAmountRoundingRuleID=" + pointsAmountRoundingRuleID
				+ "]";
	}

}
