/*
 * Orders line item summary results by effective trigger amount, which is the actual trigger amount
 * minus the rebate value of the lost trigger amount. A smaller effective amount sorts first. Equal
 * amounts are passed to the inherited comparison, which is built with descending order. Null
 * results, and results without a line item, sort last.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;

@SuppressFBWarnings("SE_COMPARATOR_SHOULD_BE_SERIALIZABLE")
public class TriggerAmountComparator extends LineItemSummariesSequenceNumberComparator {

    private static final long serialVersionUID = 3258767616436037223L;

    public TriggerAmountComparator() {
        super(ComparatorSortOrder.DESCENDING);
    }

    @Override
    public int compare(LineItemSummaryResult pos1Result, LineItemSummaryResult pos2Result) {
        // Here nulls sort last, unlike the null-first ordering of the other comparators.
        if (pos1Result == null) {
            return pos2Result == null ? 0 : 1;
        }

        if (pos2Result == null) {
            return -1;
        }

        final SaleReturnLineItem pos1 = pos1Result.getLineItem();
        final SaleReturnLineItem pos2 = pos2Result.getLineItem();

        if (pos1 == null) {
            return pos2 == null ? 0 : 1;
        }

        if (pos2 == null) {
            return -1;
        }

        // Example: the first has actual 100 and lost 20, giving 80. The second has actual 90 and
        // lost 0, giving 90. The difference is -10, so the first sorts before the second.
        final BigDecimal amount = NumberUtils.subtract(pos2Result.getConditionValues()
                .getActualTriggerAmount(), pos2Result.getLostTriggerAmount()
                .getValueForRebate());
        final BigDecimal difference = NumberUtils.subtract(NumberUtils.subtract(pos1Result.getConditionValues()
                .getActualTriggerAmount(), pos1Result.getLostTriggerAmount()
                .getValueForRebate()), amount);
        final int compResult = difference.compareTo(NumberUtils.ZERO);
        if (compResult != 0) {
            return compResult;
        }

        // Only equal effective amounts reach the inherited comparison.
        return super.compare(pos1Result, pos2Result);
    }
}
