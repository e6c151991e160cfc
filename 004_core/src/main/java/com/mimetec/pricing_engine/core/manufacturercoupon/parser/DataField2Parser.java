package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponQualifyingPurchaseSO;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import org.springframework.core.annotation.Order;

/**
 * Implementation of parser for the third qualifying purchase, third family code, and third company code.
 * This is an optional field (data field indicator value 2) and if this element is present, single qualifying purchase element
 * should be also present (which is stored by first data field). 
 * 
 * This element consists of: 
 *  <ul> 
 *  <li>1. purchase requirement code - 1 numeric character, how purchase requirements are encoded in AI (391n and 393n)
 *  <li>2. Family Code - 3 alphanumeric character, part of Registered Application Identifiers (RAI)
 *  <li>3. Company Code - optional company code for third qualifying purchase, which can be filled with VLI info, 
 *  if prefix is 9 then company ID can be found in the headers of the random weight message format
 *  </ul>
 */
@Order(6000)
public class DataField2Parser extends AbstractGS1FieldParser {
	private IPromotionSOFactory promotionFactory;

	public DataField2Parser(IPromotionSOFactory promotionFactory) {
		this.promotionFactory = promotionFactory;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GS1ParsingResult parseGS1Value(String gs1Coupon, ManufacturerCouponSO manufacturerCoupon,
			GS1ParsingResult previousParsingResult) {
		GS1ParsingResult parsingResult;
		ManufacturerCouponQualifyingPurchaseSO thirdQualifyingPurchase = null;

		parsingResult = getOptionalFieldIndicator(gs1Coupon, previousParsingResult);

		if (!parsingResult.isResultValid()) {
			parsingResult.setResultValid(true);
			return parsingResult;
		}

		if ("2".equals(parsingResult.getParsedValue())) {
			thirdQualifyingPurchase = promotionFactory.createManufacturerCouponQualifyingPurchaseSO();
			parsingResult = parseQualifyingPurchase(gs1Coupon, parsingResult.getParsingIndex(), thirdQualifyingPurchase,
					manufacturerCoupon.getPrimaryQualifyingPurchase().getCompanyCode());
			if (!parsingResult.isResultValid()) {
				thirdQualifyingPurchase = null;
			}
		} else {
			parsingResult.setParsedValue(null);
			// parsing index should be set back to previous field
			parsingResult.setParsingIndex(parsingResult.getParsingIndex() - FIELD_INDICATOR_LENGTH);
		}

		mapParsingResultToManufacturerCoupon(manufacturerCoupon, thirdQualifyingPurchase);
		parsingResult.setResultValid(true);
		return parsingResult;
	}

	protected void mapParsingResultToManufacturerCoupon(ManufacturerCouponSO manufacturerCoupon,
			ManufacturerCouponQualifyingPurchaseSO thirdQualifyingPurchase) {
		manufacturerCoupon.setThirdQualifyingPurchase(thirdQualifyingPurchase);
	}
}
