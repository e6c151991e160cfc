/*
 * Orders partial results by calculated amount per real interval, largest first, and uses the
 * inherited benefit-type comparison when they tie. A null result sorts after any non-null one, and
 * two nulls are equal.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

public class BestPriceGreedyCalculatedAmountComparator extends AbstractCalculatedAmountComparator {

	private static final long serialVersionUID = -1669858210689092999L;

	@Override
	public int compare(PartialResult<?> p1, PartialResult<?> p2) {
		
		int result;
		
		if (p1 != null && p2 != null) {
			// Example: 10 over 4 intervals gives 2.5 and 9 over 3 gives 3, so the 9/3 result sorts
			// first.
			BigDecimal amountP1 = NumberUtils.divide(p1.getCalculatedAmount(), NumberUtils.toBigDecimal(p1.getRealIntervalCount()));
			BigDecimal amountP2 = NumberUtils.divide(p2.getCalculatedAmount(), NumberUtils.toBigDecimal(p2.getRealIntervalCount()));
			
			// The operands are swapped so that a larger per-interval amount gives a negative
			// result and sorts first.
			result = amountP2.compareTo(amountP1);
			
			if(result == 0) {
				result = compareBenefitType(p1, p2);
			}
			return result;
		} else if (p1 == null && p2 == null) {
			result = 0;
		} else if (p1 == null) {
			result = 1;
		} else {
			result = -1;
		}
		
		return result;
	}

}
