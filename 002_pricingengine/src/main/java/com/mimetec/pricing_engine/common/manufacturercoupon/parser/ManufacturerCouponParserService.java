/*
 * Contract for turning a coupon code from a retail transaction into a manufacturer coupon object,
 * with the calculation context available.
 */
package com.mimetec.pricing_engine.common.manufacturercoupon.parser;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

public interface ManufacturerCouponParserService {

	ManufacturerCouponSO parseRetailTransactionManufacturerCoupon(Context context, String couponCode);
}
