package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import org.springframework.core.annotation.Order;

/**
 * Implementation of parser for the second qualifying purchase, additional purchase rules, second family code, and second company code.
 * This is an optional field (data field indicator value 1) and it consists of: 
 *  <ul> 
 *  <li>1. Additional Purchase Rules - single alphanumeric character, 01 represents 2nd qualifying purchase + family code without smc, 02 represents 2nd qualifying purchase + family code without smc and electronic redemption can occur in any order 
 *  <li>2. purchase requirement code - 1 numeric character, how purchase requirements are encoded in AI (391n and 393n)
 *  <li>3. Family Code - 3 alphanumeric character, part of Registered Application Identifiers (RAI)
 *  <li>4. Company Code - optional company code for second qualifying purchase, which can be filled with VLI info, if prefix is 9 then company ID can be found in the headers of the random weight message format
 *  </ul>
 */
@Order(5000)
public class DataField1Parser extends AbstractGS1FieldParser {
	private IPromotionSOFactory promotionFactory;

	public DataField1Parser(IPromotionSOFactory promotionFactory) {
		this.promotionFactory = promotionFactory;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GS1ParsingResult parseGS1Value(String gs1Coupon, ManufacturerCouponSO manufacturerCoupon,
			GS1ParsingResult previousParsingResult) {

		GS1ParsingResult parsingResult;
		String additionalPurchaseRulesCode = null;
		ManufacturerCouponQualifyingPurchaseSO secondQualifyingPurchase = null;

		parsingResult = getOptionalFieldIndicator(gs1Coupon, previousParsingResult);

		if (!parsingResult.isResultValid()) {
			parsingResult.setResultValid(true);
			return parsingResult;
		}

		if ("1".equals(parsingResult.getParsedValue())) {
			parsingResult = parseNextElementFixedLength(gs1Coupon, parsingResult.getParsingIndex(), FIELD_INDICATOR_LENGTH);
			additionalPurchaseRulesCode = parsingResult.getParsedValue();
			secondQualifyingPurchase = promotionFactory.createManufacturerCouponQualifyingPurchaseSO();
			parsingResult = parseQualifyingPurchase(gs1Coupon, parsingResult.getParsingIndex(), secondQualifyingPurchase,
					manufacturerCoupon.getPrimaryQualifyingPurchase().getCompanyCode());

			if (!parsingResult.isResultValid()) {
				secondQualifyingPurchase = null;
			}

		} else if (parsingResult.getParsedValue() != null) {
			parsingResult.setParsedValue(null);
			// parsing index should be set back to previous field
			parsingResult.setParsingIndex(parsingResult.getParsingIndex() - FIELD_INDICATOR_LENGTH);
		}

		mapParsingResultToManufacturerCoupon(manufacturerCoupon, additionalPurchaseRulesCode, secondQualifyingPurchase);
		return parsingResult;
	}

	protected void mapParsingResultToManufacturerCoupon(ManufacturerCouponSO manufacturerCoupon, String additionalPurchaseRulesCode,
			ManufacturerCouponQualifyingPurchaseSO secondQualifyingPurchase) {
		manufacturerCoupon.setAdditionalPurchaseRulesCode(additionalPurchaseRulesCode);
		manufacturerCoupon.setSecondQualifyingPurchase(secondQualifyingPurchase);
	}
}
