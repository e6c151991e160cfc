/*
 * Plugin contract, typed by PCEPlugin on Context, that judges whether one ManufacturerCouponSO is
 * valid and answers with a boolean.
 */
package com.mimetec.pricing_engine.common.adhoc.mapper;

import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;

public interface ManufacturerCouponValidator extends PCEPlugin<Context> {
	
	public boolean isManufacturerCouponValid(final Context context, final ManufacturerCouponSO manufacturerCoupon);
	
}
