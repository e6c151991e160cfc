package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.result.PartialResult;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.Serializable;
import java.util.Comparator;

@SuppressFBWarnings(value = "SE_COMPARATOR_SHOULD_BE_SERIALIZABLE")
public abstract class AbstractCalculatedAmountComparator
		implements Comparator<PartialResult<?>>, Serializable {

	private static final long serialVersionUID = -286501662098588561L;
	
	/**
	 * Compares two results by their benefit type: results without bonus points come before bonus point results,
	 * and among results without bonus points a cash monetary discount comes first.
	 */
	protected int compareBenefitType(PartialResult<?> p1, PartialResult<?> p2) {
		
		if (p1.isBonusPointsCondition() && !p2.isBonusPointsCondition()) {
			
			return 1;
		}
		else if (!p1.isBonusPointsCondition() && p2.isBonusPointsCondition()) {
			
			return -1;
		}
		else if (!p1.isBonusPointsCondition() && !p2.isBonusPointsCondition())
		{
			if (p1.isCashMonetaryDiscountFlag() && !p2.isCashMonetaryDiscountFlag()) {
				return -1;
			}
			else if (!p1.isCashMonetaryDiscountFlag() && p2.isCashMonetaryDiscountFlag()) {
				return 1;
			}
			else {
				return 0;
			}
		}
		else //Both p1 and p2 are BonusPoints, return 0
			return 0;
	}
}
