/*
 * Parses a GS1 coupon string into a manufacturer coupon by passing it through a list of field
 * parsers in list order. Each parser that supports the string fills fields on one shared coupon
 * object and receives the previous parser's result. An invalid result stops parsing and returns
 * null; otherwise the raw string is stored as the barcode.
 */
package com.mimetec.pricing_engine.core.manufacturercoupon.parser;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.impl.promotion.mapper.GS1ParsingResult;
import com.mimetec.pricing_engine.common.manufacturercoupon.parser.GS1FieldParser;
import com.mimetec.pricing_engine.common.manufacturercoupon.parser.ManufacturerCouponParserService;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of service which is used for parsing of coupon which is using GS1 definition.
 * This service consists of group of parsers and implementation of this service will use all registered parsers. 
 */
public class GS1CouponParserServiceImpl implements ManufacturerCouponParserService {
	private static final Logger LOGGER = LoggerFactory.getLogger(GS1CouponParserServiceImpl.class);
	/**
	 * Iteration order decides which parser sees which earlier result.
	 */
	private List<GS1FieldParser> gs1FieldParsers;
	private IPromotionSOFactory promotionFactory;

	public GS1CouponParserServiceImpl(List<GS1FieldParser> gs1FieldParsers, IPromotionSOFactory promotionFactory) {
		this.gs1FieldParsers = gs1FieldParsers;
		this.promotionFactory = promotionFactory;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ManufacturerCouponSO parseRetailTransactionManufacturerCoupon(Context context, String gs1Coupon) {
		ManufacturerCouponSO manufacturerCoupon = promotionFactory.createManufacturerCouponSO();
		// The first supporting parser receives null as its previous result.
		GS1ParsingResult parsingResult = null;

		for (GS1FieldParser gs1FieldParser : gs1FieldParsers) {
			if (gs1FieldParser.supports(gs1Coupon)) {
				// Each result replaces the last, so later parsers build on earlier ones.
				parsingResult = gs1FieldParser.parseGS1Value(gs1Coupon, manufacturerCoupon, parsingResult);

				// If no parser supports the string, this check never runs and the coupon returns
				// with only its barcode set.
				if (!parsingResult.isResultValid()) {
					SecureLogger.error(LOGGER, "GS1 coupon parsing has failed due to unexpected content: {}", gs1Coupon);
					return null;
				}
			}
		}

		manufacturerCoupon.setBarcode(gs1Coupon);
		return manufacturerCoupon;
	}

	public List<GS1FieldParser> getGs1FieldParsers() {
		return gs1FieldParsers;
	}
}
