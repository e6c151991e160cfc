/*
 * Declares the settings contract of the pricing engine: rebate sharing and rounding, points, item
 * and price type exclusions, sale and return type codes, calculation limits and modes, caching,
 * charset and manufacturer-coupon settings. The interface is mutable, and each typed getter is
 * paired with a setter. The free-form string map is instead fed through
 * addConfigurationProperties. Several mode getters return the enums declared in this package,
 * whose string forms are the values accepted in configuration text.
 */
package com.mimetec.pricing_engine.api.configuration;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.model.typecodes.DiscountVectorMethodCode;
import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCode;
import com.mimetec.pricing_engine.model.typecodes.TimeValidationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.TransactionRebateCalculationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

@Api
public interface Configuration {
	/**
	 * Every Java platform is required to support this charset, so resolving it by name does not
	 * throw UnsupportedCharsetException.
	 */
	public static final String DEFAULT_CHARSET_NAME = "UTF-8";

	boolean isUserActionProhibited();

	ChooseItemMethod getChooseItemMethod();

	boolean isAllowZeroRebate();

	long getConditionLimit();

	void setConditionLimit(long conditionLimit);

	BigDecimal getPointsRating();

	RoundingPercentualPointsMethodCode getRoundingPercentualPointsMethod();

	void setRoundingPercentualPointsMethod(RoundingPercentualPointsMethodCode roundingPercentualPointsMethod);

	BigDecimal getPointsFactor();

	boolean isNonPieceRebatePerPosition();

	DiscountVectorMethodCode getDiscountVectorMethod();

	void setDiscountVectorMethod(DiscountVectorMethodCode discountVectorMethod);

	boolean isDiscountVectorForItemEligibilities();

	void setDiscountVectorForItemEligibilities(boolean discountVectorForItemEligibilities);

	List<String> getPriceTypeCodesWithoutDiscounts();

	void setPriceTypeCodesWithoutDiscounts(List<String> priceTypeCodesWithoutDiscounts);

	TimeValidationMethodCode getTimeValidationMethod();

	void setTimeValidationMethod(TimeValidationMethodCode timeValidationMethod);

	TransactionRebateCalculationMethodCode getTransactionRebateMethod();

	void setTransactionRebateMethod(TransactionRebateCalculationMethodCode transactionRebateMethod);

	/**
	 * Sales and returns each get their own SaleReturnTypeCode list, so one code can be classified
	 * independently for each direction.
	 */
	List<SaleReturnTypeCode> getSaleReturnTypeCodesForSales();

	void setSaleReturnTypeCodesForSales(List<SaleReturnTypeCode> saleReturnTypeCodesForSales);

	List<SaleReturnTypeCode> getSaleReturnTypeCodesForReturns();

	void setSaleReturnTypeCodesForReturns(List<SaleReturnTypeCode> saleReturnTypeCodesForReturns);

	RebateShareCalculationMethodCode getRebateShareMethod();

	void setRebateShareMethod(RebateShareCalculationMethodCode rebateShareMethod);

	List<String> getItemTypesWithoutReceiptRelatedDiscounts();

	void setItemTypesWithoutReceiptRelatedDiscounts(List<String> itemTypesWithoutReceiptRelatedDiscounts);

	List<String> getItemTypesWithoutReceiptRelatedPoints();

	void setItemTypesWithoutReceiptRelatedPoints(List<String> itemTypesWithoutReceiptRelatedPoints);

	long getCalculationTimeLimit();

	int getCalculationQuantityLimit();

	void setCalculationQuantityLimit(int calculationQuantityLimit);

	int getMinimumQuantityForSingleNormalizedItemCreation();

	void setMinimumQuantityForSingleNormalizedItemCreation(int minimumQuantityForSingleNormalizedItemCreation);

	void setPointsRating(BigDecimal rating);

	void setPointsFactor(BigDecimal factor);

	void setChooseItemMethod(ChooseItemMethod chooseItemMethod);

	boolean isEnabled();

	void setEnabled(boolean enabled);

	/**
	 * Takes one of RequestResponseProcessingMode's values, Service or POS.
	 */
	RequestResponseProcessingMode getProcessingMode();

	void setProcessingMode(RequestResponseProcessingMode processingMode);

	/**
	 * Typed as Charset rather than a name, so an invalid charset name is rejected when the Charset
	 * is created, not when the setting is used.
	 */
	Charset getCharset();

	void setCharset(Charset charset);

	RoundingMethod getRebateShareRoundingMethod();

	void setRebateShareRoundingMethod(RoundingMethod rebateShareRoundingMethod);

	int getRebateShareRoundingDestinationValue();

	void setRebateShareRoundingDestinationValue(int destinationValue);
	
	RoundingMethod getPointsShareRoundingMethod();

	void setPointsShareRoundingMethod(RoundingMethod pointsShareRoundingMethod);
	
	int getPointsShareDecimalPlacesCount();
	
	void setPointsShareDecimalPlacesCount(int pointsShareDecimalPlacesCount);

	int getRebateShareDecimalPlacesCount();
	
	void setRebateShareDecimalPlacesCount(int rebateShareDecimalPlacesCount);

	List<String> getItemTypesWithoutDiscounts();

	void setItemTypesWithoutDiscounts(List<String> itemTypesWithoutDiscounts);

	void setUserActionProhibited(boolean userActionProhibited);

	void setAllowZeroRebate(boolean allowZeroRebate);

	void setNonPieceRebatePerPosition(boolean nonPieceRebatePerPosition);

	void setCalculationTimeLimit(long calculationTimeLimit);

	/**
	 * CalculationMode offers LineItem and Basket, and its getByValue is case-sensitive, so
	 * configured text must match exactly or it yields null.
	 */
	CalculationMode getCalculationMode();

	void setCalculationMode(CalculationMode calculationMode);

	long getDefaultBusinessUnitGroupId();

	void setDefaultBusinessUnitGroupId(long defaultBusinessUnitGroupId);

	boolean isCheckApiVersion();

	void setCheckApiVersion(boolean checkApiVersion);

	/**
	 * IncrementalCalculationMode offers Disabled, RecalculateAll and Incremental, parsed by
	 * fromValue ignoring case, with null for unknown text.
	 */
	IncrementalCalculationMode getIncrementalCalculationMode();

	void setIncrementalCalculationMode(IncrementalCalculationMode incrementalCalculationMode);

	boolean isLocalMasterdataCacheEnabled();

	void setLocalMasterdataCacheEnabled(boolean localMasterdataCacheEnabled);

	long getCacheSize();

	void setCacheSize(long cacheSize);

	/**
	 * Takes raw string pairs; a key can be turned into a ConfigKey with ConfigKeyEnum.fromValue,
	 * which falls back to ConfigKeyImpl for names without a constant.
	 */
	void addConfigurationProperties(Map<String, String> confProperties);

	Map<String, String> getConfigurationProperties();

	boolean isMerchandiseSetsEnabled();

	void setMerchandiseSetsEnabled(boolean merchandiseSetsEnabled);

	/**
	 * ConflictHandlerStrategy.fromValue accepts BruteForce or Greedy in any letter case and
	 * returns null otherwise.
	 */
	ConflictHandlerStrategy getConflictHandlerStrategy();

	void setConflictHandlerStrategy(ConflictHandlerStrategy conflictHandlerStrategy);

	/**
	 * Unlike the primitive settings, these boxed Integer and Long values can be null, so callers
	 * must check before unboxing them into arithmetic.
	 */
	Integer getManufacturerCouponGracePeriod();

	void setManufacturerCouponGracePeriod(Integer manufacturerCouponGracePeriod);

	Long getManufacturerCouponPromotionSequence();

	void setManufacturerCouponPromotionSequence(Long manufacturerCouponPromotionSequence);

	Long getAdHocPromotionID();

	void setAdHocPromotionID(Long adHocPromotionID);

	String getManufacturerCouponPromotionTenderTypeCode();

	void setManufacturerCouponPromotionTenderTypeCode(String manufacturerCouponPromotionTenderTypeCode);

	boolean isEnableExternalActionEligibilities();

	void setEnableExternalActionEligibilities(boolean enableExternalActionEligibilities);

}
