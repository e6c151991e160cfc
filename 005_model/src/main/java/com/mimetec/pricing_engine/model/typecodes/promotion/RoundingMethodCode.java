package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * <pre>
 * /Retail/PosTransaction/SaleLine/DiscountLine/PriceDerivation/Amount/@rounding_method_code
 * Rounding Method
 *         String [1..1]
 *         Loyalty (Discount) ENG "00" 00 00:Commercial Rounding x
 *                                 "01" 01 01:Down (Across Zero for Negatives) x
 *                                 "02" 02 02:Up (To Infinity for Negatives) x
 * </pre>
 */
public interface RoundingMethodCode extends ValueTypeEnum<RoundingMethodCode> {}
