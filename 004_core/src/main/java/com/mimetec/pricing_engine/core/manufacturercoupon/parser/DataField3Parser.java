package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import java.time.LocalDate;

import org.springframework.core.annotation.Order;

/**
 * Implementation of parser for the expiration date.
 * This is an optional field (data field indicator value 3) and consists of: 
 *  <ul> 
 *  <li>1. Expiration date value, format is YYMMDD
 *  </ul>
 */
@Order(7000)
public class DataField3Parser extends AbstractGS1FieldParser {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GS1ParsingResult parseGS1Value(String gs1Coupon, ManufacturerCouponSO manufacturerCoupon,
			GS1ParsingResult previousParsingResult) {
		GS1ParsingResult parsingResult =
				parseOptionalElement(gs1Coupon, previousParsingResult, "3", false, OFFSET, 0);
		final LocalDate expirationDate = convertCouponValidityDate(parsingResult.getParsedValue());
		mapParsingResultToManufacturerCoupon(manufacturerCoupon, expirationDate);
		return parsingResult;
	}

	protected void mapParsingResultToManufacturerCoupon(ManufacturerCouponSO manufacturerCoupon, LocalDate expirationDate) {
		manufacturerCoupon.setExpirationDate(expirationDate);
	}
}
