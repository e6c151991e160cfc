/*
 * Lists the known configuration keys, each paired with its external property name, and turns
 * arbitrary names back into ConfigKey values. Keys are compared with is, which compares names
 * ignoring case rather than comparing objects, so an enum constant and a ConfigKeyImpl that carry
 * the same name match each other. fromValue first asks StringENUM for a matching constant. If
 * there is none, it wraps the name in a ConfigKeyImpl, so unknown names become custom keys instead
 * of being rejected.
 */
package com.mimetec.pricing_engine.api.configuration;

import com.mimetec.pricing_engine.model.typecodes.StringENUM;

public enum ConfigKeyEnum implements ConfigKey {
	//@formatter:off
	ALLOW_ZERO_REBATE("allowZeroRebate"),
	CALCULATION_MODE("calculationMode"),
	CALCULATION_TIME_LIMIT("calculationTimeLimit"),
	CALCULATION_QUANTITY_LIMIT("calculationQuantityLimit"),
	CHECK_API_VERSION("checkApiVersion"),
	CONDITION_LIMIT("conditionLimit"),
	DEFAULT_BUSINESS_UNIT_GROUP_ID("defaultBusinessUnitGroupId"),
	DISCOUNT_VECTOR_FOR_ITEM_ELIGIBILITIES("discountVectorForItemEligibilities"),
	DISCOUNT_VECTOR_METHOD("discountVectorMethod"),
	ENABLED("enabled"),
	INCREMENTAL_CALCULATION_MODE("incrementalCalculationMode"),
	ITEM_CHOOSE_METHOD("itemChooseMethod"),
	ITEM_TYPES_WITHOUT_DISCOUNTS("itemTypesWithoutDiscounts"),
	ITEM_TYPES_WITHOUT_RECEIPT_RELATED_DISCOUNTS("itemTypesWithoutReceiptRelatedDiscounts"),
	ITEM_TYPES_WITHOUT_RECEIPT_RELATED_POINTS("itemTypesWithoutReceiptRelatedPoints"),
	NON_PIECE_ITEM_PER_POSITION("nonPieceItemPerPosition"),
	PERCENTUAL_POINTS_METHOD("percentualPointsMethod"),
	POINTS_FACTOR("pointsFactor"),
	POINTS_RATING("pointsRating"),
	POINTS_SHARE_DECIMAL_PLACES_COUNT("pointsShareDecimalPlacesCount"),
	POINTS_SHARE_ROUNDING_METHOD("pointsShareRoundingMethod"),
	PRICE_TYPE_CODES_WITHOUT_DISCOUNTS("priceTypeCodesWithoutDiscounts"),
	REBATE_SHARE_DECIMAL_PLACES_COUNT("rebateShareDecimalPlacesCount"),
	REBATE_SHARE_METHOD("rebateShareMethod"),
	REBATE_SHARE_ROUNDING_DESTINATION_VALUE("rebateShareRoundingDestinationValue"),
	REBATE_SHARE_ROUNDING_METHOD("rebateShareRoundingMethod"),
	SALE_RETURN_TYPE_CODES_FOR_RETURNS("saleReturnTypeCodesForReturns"),
	SALE_RETURN_TYPE_CODES_FOR_SALES("saleReturnTypeCodesForSales"),
	TIME_VALIDATION_METHOD("timeValidationMethod"),
	TRANSACTION_REBATE_METHOD("transactionRebateMethod"),
	USER_ACTION_PROHIBITED("userActionProhibited"),

	LOCAL_MASTERDATA_CACHE_ENABLED("localMasterdataCacheEnabled"),
	CACHE_SIZE("cacheSize"),
	PROCESSING_MODE("processingMode"),
	CHARSET("charset"),

	MERCHANDISE_SETS_ENABLED("merchandiseSetsEnabled"),

	MINIMUM_QUANTITY_FOR_SINGLE_NORMALIZED_ITEM_CREATION("minimumQuantityForSingleNormalizedItemCreation"),

	ENABLE_EXTERNAL_ACTION_ELIGIBILITIES("enableExternalActionEligibilities"),

	CONFLICT_HANDLER_STRATEGY("conflictHandlerStrategy"),
	MANUFACTURER_COUPON_GRACE_PERIOD("manufacturerCouponGracePeriod"),
	MANUFACTURER_COUPON_PROMOTION_SEQUENCE("manufacturerCouponPromotionSequence"),
	AD_HOC_PROMOTION_ID("adHocPromotionID"),
	MANUFACTURER_COUPON_PROMOTION_TENDER_TYPE_CODE("manufacturerCouponPromotionTenderTypeCode")
	//@formatter:on
	;

	/**
	 * The external property name, which is the key's identity both for is comparisons and for
	 * lookup in fromValue.
	 */
	private final String value;

	private ConfigKeyEnum(String value) {
		this.value = value;
	}

	@Override
	public String value() {
		return value;
	}

	/**
	 * Ignores case, so "CALCULATIONMODE" matches CALCULATION_MODE; a null argument yields false,
	 * because String.equalsIgnoreCase returns false for null.
	 */
	public boolean is(String value) {
		return this.value.equalsIgnoreCase(value);
	}

	@Override
	public boolean is(ConfigKey other) {
		// Compares by name, so a ConfigKeyImpl built from "enabled" satisfies ENABLED.is(it), and
		// a null key gives false rather than throwing.
		return other != null ? is(other.value()) : false;
	}

	/**
	 * A null key yields null instead of a NullPointerException.
	 */
	public static String getValue(ConfigKey e) {
		return e != null ? e.value() : null;
	}

	public static ConfigKey fromValue(String value) {
		ConfigKey code = (ConfigKey) StringENUM.fromValue(value, ConfigKeyEnum.class);
		// A name with no constant, for example "myKey", becomes a ConfigKeyImpl holding "myKey",
		// so callers receive a key object instead of null.
		if (code == null) {
			code = new ConfigKeyImpl(value);
		}

		return code;
	}

}
