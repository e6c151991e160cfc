/*
 * Holds the settings of the pricing engine as one mutable bean whose every field starts with a
 * default, so a new instance can be used without calling any setter. Callers read the values
 * through getters and may replace them at any time through setters, and no call order is needed.
 * Getters and setters pass object references straight through, so lists and the properties map are
 * shared with whoever supplies or reads them. The properties map is the one field that is only
 * ever merged into and never replaced. toString prints every field, for logging the effective
 * settings.
 */
package com.mimetec.pricing_engine.common.impl.configuration;

import com.mimetec.pricing_engine.api.configuration.CalculationMode;
import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.api.configuration.ConflictHandlerStrategy;
import com.mimetec.pricing_engine.api.configuration.IncrementalCalculationMode;
import com.mimetec.pricing_engine.api.configuration.RequestResponseProcessingMode;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.typecodes.DiscountVectorMethodCode;
import com.mimetec.pricing_engine.model.typecodes.DiscountVectorMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.RebateShareCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethod;
import com.mimetec.pricing_engine.model.typecodes.RoundingMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCode;
import com.mimetec.pricing_engine.model.typecodes.RoundingPercentualPointsMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.TimeValidationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.TimeValidationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.TransactionRebateCalculationMethodCode;
import com.mimetec.pricing_engine.model.typecodes.TransactionRebateCalculationMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCodeEnum;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Configuration; values are plain fields with no checks, so a setter accepts any value,
 * null included for object types, and the getter hands it back as given.
 */
public class ConfigurationImpl implements Configuration {

	private boolean enabled = true;

	/**
	 * Created once and never reassigned, because no setter exists for it;
	 * addConfigurationProperties is the only shown way to change its content.
	 */
	private Map<String, String> configurationProperties = new HashMap<String, String>();
	
	private RequestResponseProcessingMode processingMode = RequestResponseProcessingMode.SERVICE;
	
	/**
	 * Charset.forName with "UTF-8" cannot fail at class load, since the Java platform must support
	 * that charset.
	 */
	private Charset charset = Charset.forName("UTF-8");

	private IncrementalCalculationMode incrementalCalculationMode = IncrementalCalculationMode.RECALCULATE_ALL;

	private boolean userActionProhibited = true;
	
	private boolean allowZeroRebate = false;
	
	private boolean enableExternalActionElgibilities = false;
	
	private boolean nonPieceRebatePerPosition = false;
	
	private boolean localMasterdataCacheEnabled = true;
	
	private boolean checkApiVersion = false;
	
	/**
	 * The numeric defaults below are fixed literals; setters store any value, including zero or
	 * negative ones, without range checks.
	 */
	private long conditionLimit = 100;

	/**
	 * Both points defaults are built through NumberUtils.toBigDecimal from double literals rather
	 * than with new BigDecimal(double), so their exact scale depends on that helper.
	 */
	private BigDecimal pointsRating = NumberUtils.toBigDecimal(0.01);
	
	private BigDecimal pointsFactor = NumberUtils.toBigDecimal(1.0);

	private RoundingPercentualPointsMethodCode roundingPercentualPointsMethod = RoundingPercentualPointsMethodCodeEnum.BEFORE;

	private TimeValidationMethodCode timeValidationMethod = TimeValidationMethodCodeEnum.PROMOTION;
	
	private TransactionRebateCalculationMethodCode transactionRebateMethod = TransactionRebateCalculationMethodCodeEnum.TRIGGER;
	
	private RebateShareCalculationMethodCode rebateShareMethod = RebateShareCalculationMethodCodeEnum.SHARE;

	private ChooseItemMethod chooseItemMethod = ChooseItemMethodEnum.LOWEST_FIRST;
	
	private DiscountVectorMethodCode discountVectorMethod = DiscountVectorMethodCodeEnum.COMMON;
	
	private boolean discountVectorForItemEligibilities = false;
	
	/**
	 * Starts empty as a mutable ArrayList, so with no setter call no price type code is listed
	 * here.
	 */
	private List<String> priceTypeCodesWithoutDiscounts = new ArrayList<String>();
	
	/**
	 * Guava's Lists.newArrayList returns a mutable ArrayList, so callers of the getter can add or
	 * remove codes in this default list directly.
	 */
	private List<SaleReturnTypeCode> saleReturnTypeCodesForSales = Lists.newArrayList(SaleReturnTypeCodeEnum.SALES,SaleReturnTypeCodeEnum.SALES_RETURNS);
	
	/**
	 * SALES_RETURNS sits in both this list and the sales list, so a code of that type is found by
	 * a lookup in either list.
	 */
	private List<SaleReturnTypeCode> saleReturnTypeCodesForReturns = Lists.newArrayList(SaleReturnTypeCodeEnum.RETURNS,SaleReturnTypeCodeEnum.SALES_RETURNS);
	
	/**
	 * Stores the string from PositionTypeEnum.SALES_ORDER.value(), not the enum constant, so
	 * compared values must be those strings.
	 */
	private List<String> itemTypesWithoutReceiptRelatedDiscounts = Lists.newArrayList(PositionTypeEnum.SALES_ORDER.value());

	private List<String> itemTypesWithoutDiscounts = new ArrayList<String>();

	/**
	 * A separate list from the discounts one above, so changing one of the two leaves the other
	 * with its SALES_ORDER default.
	 */
	private List<String> itemTypesWithoutReceiptRelatedPoints = Lists.newArrayList(PositionTypeEnum.SALES_ORDER.value());
	
	private long calculationTimeLimit = 1000;

	private int calculationQuantityLimit = 50000;
	
	private int minimumQuantityForSingleNormalizedItemCreation = 30000;

	private int rebateShareDecimalPlacesCount = 2;
	
	private long cacheSize = 5000;
	
	private boolean merchandiseSetsEnabled = true;

	private ConflictHandlerStrategy conflictHandlerStrategy = ConflictHandlerStrategy.GREEDY;

	private RoundingMethod rebateShareRoundingMethod = RoundingMethodEnum.HALF_UP;

	private int rebateShareRoundingDestinationValue = 1;
	
	private RoundingMethod pointsShareRoundingMethod = RoundingMethodEnum.HALF_UP;
	
	private int pointsShareDecimalPlacesCount = 0;
	
	private CalculationMode calculationMode = CalculationMode.BASKET;
	
	/**
	 * Kept as a primitive long, unlike the boxed Long fields further down, so it can never be
	 * null.
	 */
	private long defaultBusinessUnitGroupId = 100000000000000014L;
	
	/**
	 * Boxed Integer and Long fields can be set to null through their setters, and a caller that
	 * unboxes the getter result would then throw NullPointerException.
	 */
	private Integer manufacturerCouponGracePeriod = 0;
	
	private Long manufacturerCouponPromotionSequence = -10000L;
	
	private Long adHocPromotionID = -10000L;
	
	private String manufacturerCouponPromotionTenderTypeCode = "ZTPR";
	
	public boolean isUserActionProhibited() {
		return userActionProhibited;
	}

	@Override
	public ChooseItemMethod getChooseItemMethod() {
		return chooseItemMethod;
	}

	public boolean isAllowZeroRebate() {
		return allowZeroRebate;
	}

	@Override
	public long getConditionLimit() {
		return conditionLimit;
	}

	/**
	 * Overwrites the default of 100 with no check, so zero or negative values reach every reader
	 * of getConditionLimit.
	 */
	public void setConditionLimit(long conditionLimit) {
		this.conditionLimit = conditionLimit;
	}

	@Override
	public BigDecimal getPointsRating() {
		return pointsRating;
	}

	@Override
	public RoundingPercentualPointsMethodCode getRoundingPercentualPointsMethod() {
		return roundingPercentualPointsMethod;
	}

	public void setRoundingPercentualPointsMethod(RoundingPercentualPointsMethodCode roundingPercentualPointsMethod) {
		this.roundingPercentualPointsMethod = roundingPercentualPointsMethod;
	}

	@Override
	public BigDecimal getPointsFactor() {
		return pointsFactor;
	}

	public boolean isNonPieceRebatePerPosition() {
		return nonPieceRebatePerPosition;
	}

	public DiscountVectorMethodCode getDiscountVectorMethod() {
		return discountVectorMethod;
	}

	public void setDiscountVectorMethod(DiscountVectorMethodCode discountVectorMethod) {
		this.discountVectorMethod = discountVectorMethod;
	}

	public boolean isDiscountVectorForItemEligibilities() {
		return discountVectorForItemEligibilities;
	}

	public void setDiscountVectorForItemEligibilities(boolean discountVectorForItemEligibilities) {
		this.discountVectorForItemEligibilities = discountVectorForItemEligibilities;
	}

	/**
	 * Returns the live list, so an item added by the caller changes this configuration for all
	 * later readers.
	 */
	public List<String> getPriceTypeCodesWithoutDiscounts() {
		return priceTypeCodesWithoutDiscounts;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here; passing null replaces the empty default with null.
	 */
	public void setPriceTypeCodesWithoutDiscounts(List<String> priceTypeCodesWithoutDiscounts) {
		this.priceTypeCodesWithoutDiscounts = priceTypeCodesWithoutDiscounts;
	}

	@Override
	public TimeValidationMethodCode getTimeValidationMethod() {
		return timeValidationMethod;
	}

	public void setTimeValidationMethod(TimeValidationMethodCode timeValidationMethod) {
		this.timeValidationMethod = timeValidationMethod;
	}

	@Override
	public TransactionRebateCalculationMethodCode getTransactionRebateMethod() {
		return transactionRebateMethod;
	}

	public void setTransactionRebateMethod(TransactionRebateCalculationMethodCode transactionRebateMethod) {
		this.transactionRebateMethod = transactionRebateMethod;
	}

	/**
	 * Hands out the internal list, the Guava default unless replaced, so callers should copy it
	 * before changing it if the configuration must stay as set.
	 */
	@Override
	public List<SaleReturnTypeCode> getSaleReturnTypeCodesForSales() {
		return saleReturnTypeCodesForSales;
	}

	public void setSaleReturnTypeCodesForSales(List<SaleReturnTypeCode> saleReturnTypeCodesForSales) {
		this.saleReturnTypeCodesForSales = saleReturnTypeCodesForSales;
	}

	@Override
	public List<SaleReturnTypeCode> getSaleReturnTypeCodesForReturns() {
		return saleReturnTypeCodesForReturns;
	}

	public void setSaleReturnTypeCodesForReturns(List<SaleReturnTypeCode> saleReturnTypeCodesForReturns) {
		this.saleReturnTypeCodesForReturns = saleReturnTypeCodesForReturns;
	}

	public RebateShareCalculationMethodCode getRebateShareMethod() {
		return rebateShareMethod;
	}

	public void setRebateShareMethod(RebateShareCalculationMethodCode rebateShareMethod) {
		this.rebateShareMethod = rebateShareMethod;
	}

	@Override
	public List<String> getItemTypesWithoutReceiptRelatedDiscounts() {
		return itemTypesWithoutReceiptRelatedDiscounts;
	}

	public void setItemTypesWithoutReceiptRelatedDiscounts(List<String> itemTypesWithoutReceiptRelatedDiscounts) {
		this.itemTypesWithoutReceiptRelatedDiscounts = itemTypesWithoutReceiptRelatedDiscounts;
	}

	@Override
	public List<String> getItemTypesWithoutReceiptRelatedPoints() {
		return itemTypesWithoutReceiptRelatedPoints;
	}

	public void setItemTypesWithoutReceiptRelatedPoints(List<String> itemTypesWithoutReceiptRelatedPoints) {
		this.itemTypesWithoutReceiptRelatedPoints = itemTypesWithoutReceiptRelatedPoints;
	}

	public long getCalculationTimeLimit() {
		return calculationTimeLimit;
	}

	/**
	 * Replaces the default built by NumberUtils; a null argument is stored as is.
	 */
	public void setPointsRating(BigDecimal pointsRating) {
		this.pointsRating = pointsRating;
	}

	public void setPointsFactor(BigDecimal pointsFactor) {
		this.pointsFactor = pointsFactor;
	}

	public void setChooseItemMethod(ChooseItemMethod chooseItemMethod) {
		this.chooseItemMethod = chooseItemMethod;
	}

	/**
	 * Defaults to true through the field initializer, so an instance counts as enabled until
	 * setEnabled(false) is called.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public RequestResponseProcessingMode getProcessingMode() {
		return processingMode;
	}

	public void setProcessingMode(RequestResponseProcessingMode processingMode) {
		this.processingMode = processingMode;
	}

	public Charset getCharset() {
		return charset;
	}

	/**
	 * Any Charset is stored, null included, which would replace the UTF-8 default.
	 */
	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	@Override
	public RoundingMethod getRebateShareRoundingMethod() {
		return rebateShareRoundingMethod;
	}

	public void setRebateShareRoundingMethod(RoundingMethod rebateShareRoundingMethod) {
		this.rebateShareRoundingMethod = rebateShareRoundingMethod;
	}

	@Override
	public int getRebateShareRoundingDestinationValue() {
		return rebateShareRoundingDestinationValue;
	}

	/**
	 * Paired with getRebateShareRoundingMethod and the decimal places count; this setter changes
	 * only the destination value, default 1, and leaves the other two as they were.
	 */
	public void setRebateShareRoundingDestinationValue(int rebateShareRoundingDestinationValue) {
		this.rebateShareRoundingDestinationValue = rebateShareRoundingDestinationValue;
	}

	@Override
	public RoundingMethod getPointsShareRoundingMethod() {
		return pointsShareRoundingMethod;
	}

	public void setPointsShareRoundingMethod(RoundingMethod pointsShareRoundingMethod) {
		this.pointsShareRoundingMethod = pointsShareRoundingMethod;
	}

	@Override
	public int getPointsShareDecimalPlacesCount() {
		return pointsShareDecimalPlacesCount;
	}

	/**
	 * Default 0, while the rebate share counterpart defaults to 2, so the two shares start with
	 * different decimal settings.
	 */
	public void setPointsShareDecimalPlacesCount(int pointsShareDecimalPlacesCount) {
		this.pointsShareDecimalPlacesCount = pointsShareDecimalPlacesCount;
	}

	@Override
	public int getRebateShareDecimalPlacesCount() {
		return rebateShareDecimalPlacesCount;
	}

	public void setRebateShareDecimalPlacesCount(int rebateShareDecimalPlacesCount) {
		this.rebateShareDecimalPlacesCount = rebateShareDecimalPlacesCount;
	}

	public List<String> getItemTypesWithoutDiscounts() {
		return itemTypesWithoutDiscounts;
	}

	public void setItemTypesWithoutDiscounts(List<String> itemTypesWithoutDiscounts) {
		this.itemTypesWithoutDiscounts = itemTypesWithoutDiscounts;
	}

	public void setUserActionProhibited(boolean userActionProhibited) {
		this.userActionProhibited = userActionProhibited;
	}

	public void setAllowZeroRebate(boolean allowZeroRebate) {
		this.allowZeroRebate = allowZeroRebate;
	}

	public void setNonPieceRebatePerPosition(boolean nonPieceRebatePerPosition) {
		this.nonPieceRebatePerPosition = nonPieceRebatePerPosition;
	}

	public void setCalculationTimeLimit(long calculationTimeLimit) {
		this.calculationTimeLimit = calculationTimeLimit;
	}

	public CalculationMode getCalculationMode() {
		return calculationMode;
	}

	public void setCalculationMode(CalculationMode calculationMode) {
		this.calculationMode = calculationMode;
	}

	public long getDefaultBusinessUnitGroupId() {
		return defaultBusinessUnitGroupId;
	}

	public void setDefaultBusinessUnitGroupId(long defaultBusinessUnitGroupId) {
		this.defaultBusinessUnitGroupId = defaultBusinessUnitGroupId;
	}

	public boolean isCheckApiVersion() {
		return checkApiVersion;
	}

	public void setCheckApiVersion(boolean checkApiVersion) {
		this.checkApiVersion = checkApiVersion;
	}

	public IncrementalCalculationMode getIncrementalCalculationMode() {
		return incrementalCalculationMode;
	}

	public void setIncrementalCalculationMode(IncrementalCalculationMode incrementalCalculationMode) {
		this.incrementalCalculationMode = incrementalCalculationMode;
	}

	@Override
	public boolean isLocalMasterdataCacheEnabled() {
		return localMasterdataCacheEnabled;
	}

	public void setLocalMasterdataCacheEnabled(boolean localMasterdataCacheEnabled) {
		this.localMasterdataCacheEnabled = localMasterdataCacheEnabled;
	}

	@Override
	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public boolean isMerchandiseSetsEnabled() {
		return merchandiseSetsEnabled;
	}

	/**
	 * The parameter has a different name, but the value is written to merchandiseSetsEnabled and
	 * read back by isMerchandiseSetsEnabled.
	 */
	public void setMerchandiseSetsEnabled(boolean complexProductGroupsEnabled) {
		this.merchandiseSetsEnabled = complexProductGroupsEnabled;
	}

	/**
	 * Returns the single internal map itself, so callers see entries merged in later and can also
	 * put or remove entries directly.
	 */
	public Map<String, String> getConfigurationProperties() {
		return configurationProperties;
	}

	/**
	 * Merges through HashMap.putAll, so a key already present gets the new value: with {a=1}
	 * stored, adding {a=2, b=3} leaves {a=2, b=3}. Keys absent from the argument stay, so nothing
	 * is ever removed this way, and a null argument makes putAll throw NullPointerException.
	 */
	public void addConfigurationProperties(Map<String, String> configurationProperties) {
		this.configurationProperties.putAll(configurationProperties);
	}

	public int getCalculationQuantityLimit() {
		return calculationQuantityLimit;
	}

	public void setCalculationQuantityLimit(int calculationQuantityLimit) {
		this.calculationQuantityLimit = calculationQuantityLimit;
	}
	
	public int getMinimumQuantityForSingleNormalizedItemCreation() {
		return minimumQuantityForSingleNormalizedItemCreation;
	}

	public void setMinimumQuantityForSingleNormalizedItemCreation(int minimumQuantityForSingleNormalizedItemCreation) {
		this.minimumQuantityForSingleNormalizedItemCreation = minimumQuantityForSingleNormalizedItemCreation;
	}

	public ConflictHandlerStrategy getConflictHandlerStrategy() {
		return conflictHandlerStrategy;
	}

	public void setConflictHandlerStrategy(ConflictHandlerStrategy conflictHandlerStrategy) {
		this.conflictHandlerStrategy = conflictHandlerStrategy;
	}

	/**
	 * Returns the boxed value, default 0, which is null if null was set.
	 */
	public Integer getManufacturerCouponGracePeriod() {
		return manufacturerCouponGracePeriod;
	}

	public void setManufacturerCouponGracePeriod(Integer manufacturerCouponGracePeriod) {
		this.manufacturerCouponGracePeriod = manufacturerCouponGracePeriod;
	}

	/**
	 * The sequence and the ad hoc promotion ID start at the same -10000 literal but are separate
	 * fields, so setting one leaves the other unchanged.
	 */
	public Long getManufacturerCouponPromotionSequence() {
		return manufacturerCouponPromotionSequence;
	}

	public void setManufacturerCouponPromotionSequence(Long manufacturerCouponPromotionSequence) {
		this.manufacturerCouponPromotionSequence = manufacturerCouponPromotionSequence;
	}

	@Override
	public Long getAdHocPromotionID() {
		return adHocPromotionID;
	}

	/**
	 * The parameter is named after manufacturer coupons, but the value is stored in
	 * adHocPromotionID and returned by getAdHocPromotionID.
	 */
	public void setAdHocPromotionID(Long manufacturerCouponPromotionID) {
		this.adHocPromotionID = manufacturerCouponPromotionID;
	}

	/**
	 * Default is the fixed code string set on the field; the setter accepts any string, null
	 * included.
	 */
	public String getManufacturerCouponPromotionTenderTypeCode() {
		return manufacturerCouponPromotionTenderTypeCode;
	}

	public void setManufacturerCouponPromotionTenderTypeCode(String manufacturerCouponPromotionTenderTypeCode) {
		this.manufacturerCouponPromotionTenderTypeCode = manufacturerCouponPromotionTenderTypeCode;
	}

	/**
	 * The accessor pair spells the word differently from the field it reads and writes, and
	 * toString labels the value with the field's spelling.
	 */
	public boolean isEnableExternalActionEligibilities() {
		return enableExternalActionElgibilities;
	}

	public void setEnableExternalActionEligibilities(boolean enableExternalActionElgibilities) {
		this.enableExternalActionElgibilities = enableExternalActionElgibilities;
	}

	/**
	 * Joins every field of the class by plain concatenation; lists and the map print through their
	 * own toString and null values print as "null". A field added later must be added here by hand
	 * to show up in the output.
	 */
	@Override
	public String toString() {
		return "ConfigurationImpl [enabled=" + enabled + ", configurationProperties=" + configurationProperties
				+ ", processingMode=" + processingMode + ", charset=" + charset + ", incrementalCalculationMode="
				+ incrementalCalculationMode + ", userActionProhibited=" + userActionProhibited + ", allowZeroRebate="
				+ allowZeroRebate + ", enableExternalActionElgibilities=" + enableExternalActionElgibilities
				+ ", nonPieceRebatePerPosition=" + nonPieceRebatePerPosition + ", localMasterdataCacheEnabled="
				+ localMasterdataCacheEnabled + ", checkApiVersion=" + checkApiVersion + ", conditionLimit="
				+ conditionLimit + ", pointsRating=" + pointsRating + ", pointsFactor=" + pointsFactor
				+ ", roundingPercentualPointsMethod=" + roundingPercentualPointsMethod + ", timeValidationMethod="
				+ timeValidationMethod + ", transactionRebateMethod=" + transactionRebateMethod + ", rebateShareMethod="
				+ rebateShareMethod + ", chooseItemMethod=" + chooseItemMethod + ", discountVectorMethod="
				+ discountVectorMethod + ", discountVectorForItemEligibilities=" + discountVectorForItemEligibilities
				+ ", priceTypeCodesWithoutDiscounts=" + priceTypeCodesWithoutDiscounts
				+ ", saleReturnTypeCodesForSales=" + saleReturnTypeCodesForSales + ", saleReturnTypeCodesForReturns="
				+ saleReturnTypeCodesForReturns + ", itemTypesWithoutReceiptRelatedDiscounts="
				+ itemTypesWithoutReceiptRelatedDiscounts + ", itemTypesWithoutDiscounts=" + itemTypesWithoutDiscounts
				+ ", itemTypesWithoutReceiptRelatedPoints=" + itemTypesWithoutReceiptRelatedPoints
				+ ", calculationTimeLimit=" + calculationTimeLimit + ", calculationQuantityLimit="
				+ calculationQuantityLimit + ", minimumQuantityForSingleNormalizedItemCreation="
				+ minimumQuantityForSingleNormalizedItemCreation + ", rebateShareDecimalPlacesCount="
				+ rebateShareDecimalPlacesCount + ", cacheSize=" + cacheSize + ", merchandiseSetsEnabled="
				+ merchandiseSetsEnabled + ", conflictHandlerStrategy=" + conflictHandlerStrategy
				+ ", rebateShareRoundingMethod=" + rebateShareRoundingMethod + ", rebateShareRoundingDestinationValue="
				+ rebateShareRoundingDestinationValue + ", pointsShareRoundingMethod=" + pointsShareRoundingMethod
				+ ", pointsShareDecimalPlacesCount=" + pointsShareDecimalPlacesCount + ", calculationMode="
				+ calculationMode + ", defaultBusinessUnitGroupId=" + defaultBusinessUnitGroupId
				+ ", manufacturerCouponGracePeriod=" + manufacturerCouponGracePeriod
				+ ", manufacturerCouponPromotionSequence=" + manufacturerCouponPromotionSequence + ", adHocPromotionID="
				+ adHocPromotionID + ", manufacturerCouponPromotionTenderTypeCode="
				+ manufacturerCouponPromotionTenderTypeCode + "]";
	}
	
}
