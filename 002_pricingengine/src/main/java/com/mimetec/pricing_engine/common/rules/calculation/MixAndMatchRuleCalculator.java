/*
 * Contract for calculating a mix-and-match rule for one interval of a partial result, returning a
 * boolean outcome.
 */
package com.mimetec.pricing_engine.common.rules.calculation;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.PartialResult;

public interface MixAndMatchRuleCalculator {

	boolean calculateMixAndMatchRuleForInterval(Context context, PartialResult<?> partialResult);
}
