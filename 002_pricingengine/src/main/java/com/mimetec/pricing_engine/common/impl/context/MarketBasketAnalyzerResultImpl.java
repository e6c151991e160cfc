/*
 * Stores basket totals computed for a transaction: the basket amount, discountable and
 * non-discountable amounts, bonuspoint-related amounts with and without return line items, and a
 * maximum possible basket amount per activation type. Every amount starts at NumberUtils.ZERO
 * instead of null, and the three activation types are seeded in the map, so the getters return a
 * value before any setter runs. The setters replace values without checks, so a null that is
 * passed in is stored as is.
 */
package com.mimetec.pricing_engine.common.impl.context;

import com.mimetec.pricing_engine.api.context.MarketBasketAnalyzerResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.typecodes.EligibilityActivationType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MarketBasketAnalyzerResultImpl implements MarketBasketAnalyzerResult {

	private BigDecimal transactionBasketAmount;
	/**
	 * Per-activation-type maximums, kept apart from the deprecated single maximum below.
	 */
	private Map<EligibilityActivationType, BigDecimal> maximumPossibleBasketAmountMap;
	/**
	 * Read and written only by the no-argument getter and the one-argument setter; the per-type
	 * overloads never touch it, so the two values stay independent.
	 */
	@Deprecated
	private BigDecimal maximumPossibleTransactionBasketAmount;
	private BigDecimal basketDiscountableAmountWithoutReturnLineItems;
	private BigDecimal basketNonDiscountableAmount;
	private BigDecimal basketNonBonuspointRelatedAmount;
	private BigDecimal basketDiscountableAmount; 
	private BigDecimal basketBonuspointRelatedAmount;
	private BigDecimal basketBonuspointRelatedAmountWithoutReturnLineItems;

	public MarketBasketAnalyzerResultImpl() {
		transactionBasketAmount = NumberUtils.ZERO;
		maximumPossibleBasketAmountMap = new HashMap<EligibilityActivationType, BigDecimal>();
		maximumPossibleTransactionBasketAmount = NumberUtils.ZERO;
		basketDiscountableAmountWithoutReturnLineItems = NumberUtils.ZERO;
		basketNonDiscountableAmount = NumberUtils.ZERO;
		basketNonBonuspointRelatedAmount = NumberUtils.ZERO;
		basketDiscountableAmount = NumberUtils.ZERO;
		basketBonuspointRelatedAmount = NumberUtils.ZERO;
		basketBonuspointRelatedAmountWithoutReturnLineItems = NumberUtils.ZERO;
		// Seeding the three types means the per-type getter returns a stored zero for them, while
		// a type that was not seeded falls back to ZERO inside the getter.
		maximumPossibleBasketAmountMap.put(EligibilityActivationType.SALES, NumberUtils.ZERO);
		maximumPossibleBasketAmountMap.put(EligibilityActivationType.RETURNS, NumberUtils.ZERO);
		maximumPossibleBasketAmountMap.put(EligibilityActivationType.SALES_MINUS_RETURNS, NumberUtils.ZERO);
	}
	
	@Override
	public BigDecimal getTransactionBasketAmount() {
		return this.transactionBasketAmount;
	}
	
	@Override
	public void setTransactionBasketAmount(
			final BigDecimal transactionBasketAmount) {
		this.transactionBasketAmount = transactionBasketAmount;
	}

	/**
	 * The getter and setter names say TransactionBasket while the field is
	 * basketNonDiscountableAmount; both refer to the same value.
	 */
	public BigDecimal getTransactionBasketNonDiscountableAmount() {
		return basketNonDiscountableAmount;
	}

	public void setTransactionBasketNonDiscountableAmount(
			final BigDecimal transactionBasketNonDiscountableAmount) {
		this.basketNonDiscountableAmount = transactionBasketNonDiscountableAmount;
	}
	
	@Override
	public BigDecimal getTransactionBasketNonBonuspointRelatedAmount() {
		return basketNonBonuspointRelatedAmount;
	}

	public void setTransactionBasketNonBonuspointRelatedAmount(
			final BigDecimal transactionBasketNonBonuspointRelatedAmount) {
		this.basketNonBonuspointRelatedAmount = transactionBasketNonBonuspointRelatedAmount;
	}

	@Override
	public BigDecimal getTransactionBasketDiscountableAmount() {
		return basketDiscountableAmount;
	}
	
	@Override
	public void setTransactionBasketDiscountableAmount(
			final BigDecimal transactionBasketDiscountableAmount) {
		this.basketDiscountableAmount = transactionBasketDiscountableAmount;
	}
	
	@Override
	public BigDecimal getTransactionBasketBonuspointRelatedAmount() {
		return basketBonuspointRelatedAmount;
	}
	
	@Override
	public void setTransactionBasketBonuspointRelatedAmount(
			final BigDecimal transactionBasketBonuspointRelatedAmount) {
		this.basketBonuspointRelatedAmount = transactionBasketBonuspointRelatedAmount;
	}
	
	@Override
	public BigDecimal getTransactionBasketDiscountableAmountWithoutReturnLineItems() {
		return basketDiscountableAmountWithoutReturnLineItems;
	}
	
	@Override
	public void setTransactionBasketDiscountableAmountWithoutReturnLineItems(
			final BigDecimal transactionBasketAmountWithoutReturnLineItems) {
		this.basketDiscountableAmountWithoutReturnLineItems = transactionBasketAmountWithoutReturnLineItems;
	}
	
	@Override
	public BigDecimal getTransactionBasketBonuspointRelatedAmountWithoutReturnLineItems() {
		return basketBonuspointRelatedAmountWithoutReturnLineItems;
	}
	
	@Override
	public void setTransactionBasketBonuspointRelatedAmountWithoutReturnLineItems(
			final BigDecimal transactionBasketBonuspointRelatedAmountWithoutReturnLineItems) {
		this.basketBonuspointRelatedAmountWithoutReturnLineItems = transactionBasketBonuspointRelatedAmountWithoutReturnLineItems;
	}

	/**
	 * Returns only the deprecated single value, never a map entry.
	 */
	public BigDecimal getMaximumPossibleTransactionBasketAmount() {
		return maximumPossibleTransactionBasketAmount;
	}
	
	public void setMaximumPossibleTransactionBasketAmount(
			final BigDecimal maximumPossibleTransactionBasketAmount) {
		this.maximumPossibleTransactionBasketAmount = maximumPossibleTransactionBasketAmount;
	}

	@Override
	public BigDecimal getMaximumPossibleTransactionBasketAmount(
			EligibilityActivationType eligibilityActivationType) {
		// A missing type and a type mapped to null both fall back to ZERO: after
		// setMaximumPossibleTransactionBasketAmount(RETURNS, null), this still returns
		// NumberUtils.ZERO for RETURNS.
		BigDecimal maximumBasketAmount = maximumPossibleBasketAmountMap.get(eligibilityActivationType);
		return (maximumBasketAmount != null) ? maximumBasketAmount : NumberUtils.ZERO;
	}

	public void setMaximumPossibleTransactionBasketAmount(
			final EligibilityActivationType eligibilityActivationType,
			final BigDecimal maximumPossibleTransactionBasketAmount) {
		// Overwrites any earlier entry for the same type and leaves the deprecated single field
		// unchanged.
		this.maximumPossibleBasketAmountMap.put(eligibilityActivationType,
				maximumPossibleTransactionBasketAmount);
	}

	@Override
	public String toString() {
		// Labels basketDiscountableAmountWithoutReturnLineItems as
		// transactionDiscountableAmountWithoutReturnLineItems and leaves out the deprecated single
		// maximum.
		return "MarketBasketAnalyzerResultImpl [transactionBasketAmount="
				+ transactionBasketAmount + ", maximumPossibleBasketAmountMap="
				+ maximumPossibleBasketAmountMap
				+ ", transactionDiscountableAmountWithoutReturnLineItems="
				+ basketDiscountableAmountWithoutReturnLineItems
				+ ", basketNonDiscountableAmount=" + basketNonDiscountableAmount
				+ ", basketNonBonuspointRelatedAmount="
				+ basketNonBonuspointRelatedAmount
				+ ", basketDiscountableAmount=" + basketDiscountableAmount
				+ ", basketBonuspointRelatedAmount="
				+ basketBonuspointRelatedAmount
				+ ", basketBonuspointRelatedAmountWithoutReturnLineItems="
				+ basketBonuspointRelatedAmountWithoutReturnLineItems + "]";
	}

}
