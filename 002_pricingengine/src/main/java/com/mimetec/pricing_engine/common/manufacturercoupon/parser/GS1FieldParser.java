/*
 * Contract for a plugin that reads one GS1 value, updating the given manufacturer coupon and
 * parsing result and returning a parsing result.
 */
package com.mimetec.pricing_engine.common.manufacturercoupon.parser;

import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

public interface GS1FieldParser extends PCEPlugin<String> {
	GS1ParsingResult parseGS1Value(String gs1Value, ManufacturerCouponSO manufacturerCoupon,
								   GS1ParsingResult parsingResult);
}
