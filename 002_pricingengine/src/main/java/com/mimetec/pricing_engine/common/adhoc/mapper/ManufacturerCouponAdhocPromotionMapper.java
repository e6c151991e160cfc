/*
 * Plugin contract, typed by PCEPlugin on Context, that maps a ManufacturerCouponSO into a supplied
 * PromotionSO. It returns a boolean whose meaning implementations define.
 */
package com.mimetec.pricing_engine.common.adhoc.mapper;

import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.model.md.promotion.ManufacturerCouponSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;

public interface ManufacturerCouponAdhocPromotionMapper extends PCEPlugin<Context> {

	public boolean mapManufacturerCouponAdHocPromotion(final Context context, final ManufacturerCouponSO manufacturerCouponSO, final PromotionSO promotionSO);

}
