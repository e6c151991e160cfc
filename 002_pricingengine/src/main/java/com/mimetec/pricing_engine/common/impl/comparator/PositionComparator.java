/*
 * Orders normalized items by the amount per piece of their matching line item summary result,
 * looked up in the bucket by each item's key. The amount per piece is trigger amount divided by
 * trigger quantity, using the points values when bonusPoints is set and the rebate values
 * otherwise. A non-zero amount comparison is scaled by the sort order modifier. Ties fall back to
 * item ID and then to the inherited sequence comparison, neither of which is scaled.
 */
package com.mimetec.pricing_engine.common.impl.comparator;

import com.mimetec.pricing_engine.api.bucket.Bucket;
import com.mimetec.pricing_engine.api.bucket.NormalizedItem;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.Comparator;

@SuppressFBWarnings("SE_COMPARATOR_SHOULD_BE_SERIALIZABLE")
public class PositionComparator extends AbstractNormalizedItemComparator implements Comparator<NormalizedItem> {

	protected boolean bonusPoints = false;
	private final ComparatorSortOrder amountSortOrder;
	private final Bucket<LineItemSummaryResult> lineItemSummaryResultBucket;

	public PositionComparator(boolean bonusPoints, ComparatorSortOrder amountSortOrder,
			Bucket<LineItemSummaryResult> lineItemSummaryResultBucket) {
		super();
		this.amountSortOrder = amountSortOrder;
		this.bonusPoints = bonusPoints;
		this.lineItemSummaryResultBucket = lineItemSummaryResultBucket;
	}

	@Override
	public int compare(NormalizedItem lineItem1, NormalizedItem lineItem2) {
		// A null item gives a null summary, so it is ordered by the same branches as an item whose
		// key has no summary.
		final LineItemSummaryResult pos1 = lineItem1 != null ? lineItemSummaryResultBucket.getItemByLineItemKey(lineItem1.getKey()) : null;
		final LineItemSummaryResult pos2 = lineItem2 != null ? lineItemSummaryResultBucket.getItemByLineItemKey(lineItem2.getKey()) : null;

		if ((pos1 != null && pos2 != null)) {
			final int result = compareLineItems(pos1, pos2);

			// Equal amounts per piece are broken by item ID, then by sequence. Both ignore
			// amountSortOrder, so these tie-breaks keep one direction whichever amount order is
			// chosen.
			if (result == 0) {
				final int itemIDResult = compareItemID(lineItem1, lineItem2);
				if (itemIDResult != 0)
					return itemIDResult;

				return compareSequence(lineItem1, lineItem2);
			} else {
				/*
				 * value > 0 ==> 1 value == 0 ==> 0 valuw < 0 ==> -1
				 */
				return amountSortOrder.getSortOrderModifier() * result;
			}
		} else if (pos1 == null && pos2 == null) {
			return 0;
		} else if (pos1 == null) {
			// Only the first item lacks a summary, so the result is the negated modifier; the
			// mirror case below returns the modifier itself.
			return amountSortOrder.getSortOrderModifier() * -1;
		}

		return amountSortOrder.getSortOrderModifier();
	}

	protected int compareItemID(NormalizedItem lineItem1, NormalizedItem lineItem2) {
		if (lineItem1.getItemID() != null && lineItem2.getItemID() != null) {
			// The arguments are reversed so the higher item ID sorts first; if either ID is null
			// the items count as equal here.
			return lineItem2.getItemID().compareTo(lineItem1.getItemID());
		}

		return 0;
	}

	public int compareLineItems(LineItemSummaryResult result1, LineItemSummaryResult result2) {
		BigDecimal amountPerPiece1;
		BigDecimal amountPerPiece2;

		if (bonusPoints) {
			amountPerPiece1 = calculateAmountPerPieceForPoints(result1);
			amountPerPiece2 = calculateAmountPerPieceForPoints(result2);
		} else {
			amountPerPiece1 = calculateAmountPerPieceForRebate(result1);
			amountPerPiece2 = calculateAmountPerPieceForRebate(result2);
		}

		// BigDecimal.compareTo ignores scale, so 2.0 and 2.00 tie. Example: amount 10 over
		// quantity 4 gives 2.5, and 9 over 3 gives 3, so this returns -1 before the sort order
		// modifier is applied.
		return amountPerPiece1.compareTo(amountPerPiece2);
	}

	private BigDecimal calculateAmountPerPieceForRebate(LineItemSummaryResult posResult) {
		return NumberUtils.divideSilentMode(
				posResult.getTriggerAmount().getValueForRebateExcludeNoInflu(),
				posResult.getTriggerQuantity().getValueForRebateExcludeNoInflu());
	}

	private BigDecimal calculateAmountPerPieceForPoints(LineItemSummaryResult posResult) {
		return NumberUtils.divideSilentMode(
				posResult.getTriggerAmount().getValueForPointsExcludeNoInflu(),
				posResult.getTriggerQuantity().getValueForPointsExcludeNoInflu());
	}

	public Bucket<LineItemSummaryResult> getLineItemSummaryResultBucket() {
		return lineItemSummaryResultBucket;
	}
}
