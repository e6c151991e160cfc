package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import java.math.BigDecimal;

import org.springframework.core.annotation.Order;

/**
 * Implementation of parser for GS1 coupon save value, value as string representation and Save Value code
 * This is an optional field (data field indicator value 9) and consists of: 
 *  <ul> 
 *  <li>1. Save Value Code - single numeric character.
 *  <li>2. Save Value Applies To - single character.
 *  <li>3. Store Coupon Flag - single character.
 *  <li>4. Do not multiply flag - single numeric character, value 1 means that buy rule cannot be multiplied,
 *  any other value means that it can be multiplied.
 *  </ul>
 * 
 * Depending on the Save Value Code we need to properly convert save value as string to its BigDecimal representation.
 */
@Order(11000)
public class DataField9Parser extends AbstractGS1FieldParser {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GS1ParsingResult parseGS1Value(String gs1Coupon, ManufacturerCouponSO manufacturerCoupon,
			GS1ParsingResult previousParsingResult) {
		GS1ParsingResult parsingResult = getOptionalFieldIndicator(gs1Coupon, previousParsingResult);

		String saveValueCode = null;
		String saveValueAppliesTo = null;
		String storeCouponFlag = null;
		boolean doNotMultiplyFlag = false;
		BigDecimal convertedSaveValue;

		if ("9".equals(parsingResult.getParsedValue())) {
			parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), FIELD_INDICATOR_LENGTH);
			saveValueCode = parsingResult.getParsedValue();
			parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), FIELD_INDICATOR_LENGTH);
			saveValueAppliesTo = parsingResult.getParsedValue();
			parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), FIELD_INDICATOR_LENGTH);
			storeCouponFlag = parsingResult.getParsedValue();
			parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), FIELD_INDICATOR_LENGTH);
			String parsedValue = parsingResult.getParsedValue();
			doNotMultiplyFlag = parsedValue != null && parsedValue.equals("1");
		} else {
			parsingResult.setResultValid(true);
		}

		convertedSaveValue = convertSaveValue(manufacturerCoupon.getSaveValueStringRepresentation(), saveValueCode);
		if (convertedSaveValue == null) {
			return createFailedParsingResult(0);
		}

		mapParsingResultToManufacturerCoupon(manufacturerCoupon, saveValueCode, saveValueAppliesTo, storeCouponFlag,
				doNotMultiplyFlag, convertedSaveValue);
		return parsingResult;
	}

	protected void mapParsingResultToManufacturerCoupon(ManufacturerCouponSO manufacturerCoupon, String saveValueCode,
			String saveValueAppliesTo, String storeCouponFlag, boolean doNotMultiplyFlag, BigDecimal convertedSaveValue) {
		manufacturerCoupon.setSaveValueCode(saveValueCode);
		manufacturerCoupon.setSaveValueAppliesTo(saveValueAppliesTo);
		manufacturerCoupon.setStoreCouponFlag(storeCouponFlag);
		manufacturerCoupon.setDoNotMultiplyFlag(doNotMultiplyFlag);
		manufacturerCoupon.setSaveValue(convertedSaveValue);
	}
}
