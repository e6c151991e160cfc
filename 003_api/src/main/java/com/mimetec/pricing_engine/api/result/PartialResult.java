package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.BucketFilter;
import com.mimetec.pricing_engine.api.calculation.ExclusiveCheckHandler;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.dto.EligibilityMixedKey;
import com.mimetec.pricing_engine.api.eligibility.EligibilityWrapper;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.api.rules.RebateDistributionProcessor;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Interface representing a partial result, i.e. one condition being applied to a
 * result summary
 * @param <S> the type of the SummaryResult implementation that owns this partialResult
 */
@Api
public interface PartialResult<S extends SummaryResult> {

	void init(Context context, PromotionConditionWrapper parsedRuleset);

	void parseEligibilities(long sequenceId);

	PromotionConditionWrapper getConditionWrapper();

	Boolean isResultValid();

	BigDecimal getCalculatedAmount();

	List<String> getCouponList();

	/**
	 * check whether this PartialResult is related to a coupon-based rebate
	 * (either rebate or upgrade)
	 */
	boolean isCouponRelatedRebate();

	/**
	 * check whether this PartialResult has a bonus-points condition
	 * @return true if this PartialResult has a bonus-points condition
	 */
	boolean isBonusPointsCondition();

	List<SaleReturnLineItem.Key> getPositionsRelatedToCondition(Context context);

	Bucket<LineItemSummaryResult> getLineItemSummaryResultBucket();

	int getRealIntervalCount();

	PartialResult<S> createCopy(Context context, boolean fullClone);

	@Deprecated
	List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> getItemSimpleEligibilityList();

	@Deprecated
	List<EligibilityWrapper<ItemPromotionConditionEligibilitySO>> getItemIntervalEligibilityList();

	@Deprecated
	List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> getMhgSimpleEligibilityList();

	@Deprecated
	List<EligibilityWrapper<MHGPromotionConditionEligibilitySO>> getMhgIntervalEligibilityList();

	@Deprecated
	List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> getMerchandiseSetSimpleEligibilityList();

	@Deprecated
	List<EligibilityWrapper<MerchandiseSetPromotionConditionEligibilitySO>> getMerchandiseSetIntervalEligibilityList();

	@Deprecated
	List<EligibilityWrapper<CouponPromotionConditionEligibilitySO>> getCouponEligibilityList();

	@Deprecated
	List<EligibilityWrapper<MarketBasketAmountEligibilitySO>> getMarketBasketAmountEligibilities();

	@Deprecated
	List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> getCombinationEligibilityList();

	@Deprecated
	List<EligibilityWrapper<CombinationPromotionConditionEligibilitySO>> getCombinationEligibilityIntervalList();

	RoundingMethod getRoundingMethod();

	BigDecimal getRoundingDenomination();

	BigDecimal getShareRoundingDenomination();

	RoundingMethod getShareRoundingMethod();

	Integer getRoundingScale();

	Integer getShareRoundingScale();

	RoundingMethod getAwardedMoneyRoundingMethod();

	BigDecimal getAwardedMoneyRoundingDenomination();

	Integer getAwardedMoneyRoundingScale();

	void increaseRealIntervalCount();

	void setRealIntervalCount(int realIntervalCount);

    //Sets the error reason for the partial result.
    void setErrorReason(String errorReason);
    String getErrorReason();
    void setResultValid(Boolean resultValid);

	PartialResultBase<S> getPartialResultBase();

	Integer getForcedIntervalLimit();

	void setForcedIntervalLimit(Integer forcedIntervalLimit);

	void setPartialResultBase(PartialResultBase<S> partialResultBase);

	/**
	 * The number of coupon prerequisites this PartialResult needs to be fulfilled before applying
	 */
	int getCouponCount();

	/**
	 * sets the number of coupon prerequisites this PartialResults needs to be fulfilled before applying
	 */
	void setCouponCount(int couponCount);

	/**
	 * The value representing the amount this PartialResult might be applied more than fulfilling all other
	 * prerequisites (with respect to Coupons) due to the available coupons
	 */
	int getIntervalLimitFromCoupons();

	/**
	 * sets the value representing the amount this PartialResult might be applied more than fulfilling all other
	 * prerequisites (with respect to Coupons) due to the available coupons
	 */
	void setIntervalLimitFromCoupons(int intervalLimit);

	/**
	 * @return the conditionRule
	 */
	PromotionConditionRuleSO getConditionRule();

	/**
	 * @param conditionRule the conditionRule to set
	 */
	void setConditionRule(PromotionConditionRuleSO conditionRule);

	/**
	 * method will be used if the coupons ought to be used by applying the rebate
	 */
	void consumeCoupons();

	/**
	 * method will be used if the coupons shall NOT be consumed and are expected to not have been already consumed
	 */
	void revokeCoupons();

	/**
	 * used to identify if the item choice of the underlying promotion is to be considered.
	 */
	ChooseItemMethod getItemChooseMethod();
	
	/**
	 * gets the CalculationRuleProcessor for this result
	 */
	CalculationRuleProcessor getCalculationRuleProcessor();

	/**
	 * gets the RebateDistributionProcessor for this result
	 */
	RebateDistributionProcessor getRebateDistributionProcessor();

	/**
	 * checks if the line item is valid for the used calculation rule
	 */
	@Deprecated
	boolean isLineItemValidForCalculation(SaleReturnLineItem.Key saleReturnLineItemKey, boolean forCategoryDiscount);

	/**
	 * checks if the line item is valid for the used calculation rule
	 */
	boolean isLineItemValidForCalculation(boolean forCategoryDiscount, LineItemSummaryResult lineItemSummary);

	/**
	 * gets the cash monetary discount flag for the current partial result
	 */
	boolean isCashMonetaryDiscountFlag();

	/**
	 * returns the value for the rebate distribution base
	 */
	BigDecimal getRebateBase();

	/**
	 * logs the whole object and its content for trace
	 * @param logger the logger to write to
	 */
	void logTrace(Logger logger);

	/**
	 * handles the filtering of the bucket if no condition row instance ID was defined. The bucket's content might be changed
	 * @param filter the filter applied to the line item summary result bucket
	 */
	void filterLineItemSummaryResultBucket(BucketFilter<LineItemSummaryResult> filter);

	boolean isRebatablePosition(LineItemSummaryResult lineItem);

	int getEligibilityCount();

	void setEligibilityCount(int eligibilityCount);

	SummaryResult getSummaryResult();

	List<EligibilityType> getEligibilityTypesUsedInRuleCalculation();
	
	int getPartialResultPositionEligibilitiesCount(boolean ignoreWithRebate);

	List<ExclusiveCheckHandler> getExclusiveConditionValidators();

    <C extends CustomPartialResultValues> void addCustomPartialResultValue(C customPartialResultValue);
    <C extends CustomPartialResultValues> C getCustomPartialResultValue(Class<C> type);
    Map<Class<CustomPartialResultValues>, CustomPartialResultValues> getCustomPartialResultValues();

	/**
	 * @deprecated use {@link #getCustomPartialResultValues()} instead
	 */
	@Deprecated
	HashMap<Class<CustomPartialResultValues>, CustomPartialResultValues> getCustomPartialResultValue();

	Map<EligibilityMixedKey, List<EligibilityWrapper<?>>> getEligibilityMap();
	void addToEligibilityMap(final EligibilityMixedKey key, final EligibilityWrapper<?> eligibility);
	List<EligibilityWrapper<?>> getEligibilityListFor(final EligibilityMixedKey key, boolean create);

    /**
     * returns a map representing the available coupon count for the current PartialResult instance that are needed
     * for coupon eligibilities (as map key the {@code String} of the coupon number is used, as value a {@code BigDecimal}
     * that stores the coupon count
     * @return the map
     */
    Map<String, BigDecimal> getCouponAvailableCountForConditionByCouponNumberMap();
}
