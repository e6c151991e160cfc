/*
 * Orders partial results by raw calculated amount, highest first, and uses the inherited
 * benefit-type comparison when amounts are equal. Null results go last, and two nulls are equal.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.result.PartialResult;

import java.math.BigDecimal;

public class CalculatedAmountComparator extends AbstractCalculatedAmountComparator {

    private static final long serialVersionUID = 1250310517552231400L;

	@Override
	public int compare(PartialResult<?> p1, PartialResult<?> p2) {
	
		int result;
		
		if (p1 != null && p2 != null) {
			
			BigDecimal amountP1 = p1.getCalculatedAmount();
			BigDecimal amountP2 = p2.getCalculatedAmount();
			
			// The operands are swapped for descending order. For example, amounts 5 and 3 give -1,
			// so the 5 sorts first.
			result = amountP2.compareTo(amountP1);
			
			if(result == 0) {

				//Equal calculated amounts: order by benefit type
				return compareBenefitType(p1, p2);
			}
			
			return result;
		}
		else if (p1 == null && p2 == null) {
			
			return 0;
		}
		else if (p1 == null) {
			
			return 1;
		}
		else {
			
			return -1;
		}
	}
}
