package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import org.springframework.core.annotation.Order;

/**
 * Implementation of parser for the ECR Product Code.
 * This is an optional field (data field indicator value 5) and consists of: 
 *  <ul> 
 *  <li>1. ECR Product Code with VLI
 *  </ul>
 * 
 * The parsed value is not mapped to the manufacturer coupon; the element is only consumed so that
 * parsing can continue with the following fields.
 */
@Order(9000)
public class DataField5Parser extends AbstractGS1FieldParser {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GS1ParsingResult parseGS1Value(String gs1Coupon, ManufacturerCouponSO manufacturerCoupon,
			GS1ParsingResult previousParsingResult) {
		GS1ParsingResult parsingResult = parseOptionalElement(gs1Coupon, previousParsingResult, "5", true, 0, OFFSET);
		return parsingResult;
	}
}
