/*
 * Extends SummaryResult with transaction-wide figures: awarded points, purchase bases, basket and
 * discountable amounts, an accumulated rebate and a current calculation base. It also exposes the
 * coupon, loyalty reward and price modification line items from the transaction model.
 */
package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

@SuppressWarnings("javadoc")
@Api
public interface TransactionSummaryResult extends SummaryResult {

	BigDecimal getAwardedPointsSum();
	BigDecimal getActualTotalPurchaseBase();
	BigDecimal getActualTotalPurchaseBaseForBonusPointConditions();
	List<SaleReturnLineItemModifierCoupon> getCouponInfo();
	List<LoyaltyRewardLineItem> getLoyaltyRewardLineItems();
	List<PriceModificationLineItem> getPriceModificationLineItems();
	BigDecimal getTransactionBasketAmount();
	/**
	 * This overload and the discountable-amount methods take a PartialResult of any type argument,
	 * so their amounts can be worked out against that partial result.
	 */
	BigDecimal getTransactionBasketAmount(PartialResult<?> partialResult);
	BigDecimal getDiscountableAmount(PartialResult<?> partialResult);
	void setAwardedPointsSum(BigDecimal bigDecimal);
	void setAccumulatedRebateAmount(BigDecimal accumulatedRebateAmount);
	BigDecimal getAccumulatedRebateAmount();
	void setCurrentCalculationBaseAmount(BigDecimal calculationBaseAmount);
	BigDecimal getCurrentCalculationBaseAmount();
	/**
	 * Calculation base amounts are keyed by a Long sequence id.
	 */
	Map<Long, BigDecimal> getCalculationBaseByPreviousConditionSequenceMap();
	BigDecimal getDiscountableAmountWithoutReturnLineItems(PartialResult<?> partialResult);
	BigDecimal getTransactionBasketNonBonuspointRelatedAmount();
	
}
