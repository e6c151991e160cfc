/*
 * Sorts line item summary results by the short sequence number of their line items, putting null
 * results and missing sequence numbers last. When both numbers match and both items carry a
 * normalized item key, the key's integer sequence number breaks the tie.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.common.utils.LineItemUtils;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Comparator;

@SuppressFBWarnings(value = "SE_COMPARATOR_SHOULD_BE_SERIALIZABLE")
public class SequenceNumberComparator
    implements Comparator<LineItemSummaryResult>
{
  @Override
  public int compare(LineItemSummaryResult aPos1Result, LineItemSummaryResult aPos2Result)
  {
    // A null result sorts after any non-null one, and two nulls count as equal.
    if (aPos1Result == null)
    {
      return (aPos2Result == null ? 0 : 1);
    }
    if (aPos2Result == null)
    {
      return -1;
    }

    SaleReturnLineItem pos1 = aPos1Result.getLineItem();
    SaleReturnLineItem pos2 = aPos2Result.getLineItem();

    Short pos1SeqNumber = LineItemUtils.getSequenceNumberAsShort(pos1);
    Short pos2SeqNumber = LineItemUtils.getSequenceNumberAsShort(pos2);
    if (pos1SeqNumber == null)
    {
      return (pos2SeqNumber == null ? 0 : 1);
    }
    if (pos2SeqNumber == null)
    {
      return -1;
    }

    if (pos1SeqNumber.equals(pos2SeqNumber) && hasNormalizedKey(pos1) && hasNormalizedKey(pos2))
    {
      Integer sequence1 = ((NormalizedItem) pos1).getNormalizedItemKey().getSequenceNumber();
      Integer sequence2 = ((NormalizedItem) pos2).getNormalizedItemKey().getSequenceNumber();
      // Unlike the checks above, a missing key sequence sorts first: with equal sequence numbers
      // 3, key sequences null and 5 give -1.
      if (sequence1 == null)
      {
        return (sequence2 == null ? 0 : -1);
      }
      if (sequence2 == null)
      {
        return 1;
      }
      return sequence1.compareTo(sequence2);
    }
    return pos1SeqNumber.compareTo(pos2SeqNumber);
  }

  /**
   * Guards the casts above, so items without a key fall back to the plain sequence number
   * comparison.
   */
  protected boolean hasNormalizedKey(SaleReturnLineItem aLineItem)
  {
    return aLineItem instanceof NormalizedItem && ((NormalizedItem) aLineItem).getNormalizedItemKey() != null;
  }
}
