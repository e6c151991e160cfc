package com.mimetec.pricing_engine.model.typecodes.promotion;

import com.mimetec.pricing_engine.model.typecodes.ValueTypeEnum;

/**
 * Reduction Method (Mix&Match)
 * Code    Name Description Company code
 * RS  RebateSingle Merchandise X
 * RP  PctRebatForQty Merchandise X
 * PS  PriceSingle Attribute X
 * MP  AllocationPct Attribute X
 */
public interface ReductionMethodMixAndMatch extends ValueTypeEnum<ReductionMethodMixAndMatch> {}
