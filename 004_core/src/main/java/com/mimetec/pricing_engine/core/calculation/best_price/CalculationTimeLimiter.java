/*
 * Time based calculation limiter: it applies only when the configured time limit is positive,
 * stores the lookup start time in the context on initialization, and throws
 * CalculationLimitException once the elapsed milliseconds exceed the limit.
 */
package com.mimetec.pricing_engine.core.calculation.best_price;

import com.mimetec.pricing_engine.api.calculation.CalculationLimiter;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.exceptions.CalculationLimitException;

import org.springframework.core.annotation.Order;

/**
 * Limiter to restrict calculation time of the best price lookup
 */
@Order(1000)
public class CalculationTimeLimiter implements CalculationLimiter {

	@Override
	public boolean supports(Context context) {
		return context.getConfiguration().getCalculationTimeLimit() > 0;
	}

	@Override
	public void initializeCalculationLimit(Context context) {
		context.setBestPriceLookupStartTime(System.currentTimeMillis());
	}

	@Override
	public void checkCalculationLimit(Context context) throws CalculationLimitException {
		long calculationTimeLimit = context.getConfiguration().getCalculationTimeLimit();
		// Strictly greater: with a limit of 500, a check at 500 ms passes and one at 501 ms
		// throws.
		if (System.currentTimeMillis() - context.getBestPriceLookupStartTime() > calculationTimeLimit) {
			throw new CalculationLimitException(3);
		}
	}
}
