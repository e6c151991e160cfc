/*
 * Orders line items by the first element of their sequence-number lists, placing null items, empty
 * lists and null first elements after present ones. compare resolves null items first:
 * compareLineItemBase returns null only when both items are non-null, and in that case the lists
 * are compared. compareSeqNumberList handles empty or null lists, and compareSeqNumber handles
 * null first elements.
 */
package com.mimetec.pricing_engine.psi.comparator;

import com.sap.ppengine.client.dto.LineItemBase;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class ShoppingBasketLineItemComparator implements Comparator<LineItemBase>, Serializable {

    public static final long serialVersionUID = 45641354348542L;

    @Override
    public int compare(final LineItemBase o1, final LineItemBase o2) {
        // Null here means neither item is null. Either way, the order has already been fixed when
        // a value is returned, e.g. null vs item gives 1, so the null item sorts last.
        final Integer x = this.compareLineItemBase(o1, o2);
        if (x != null) {
            return x;
        }
        return this.compareSeqNumberList(o1, o2);
    }

    private int compareSeqNumberList(final LineItemBase o1, final LineItemBase o2) {
        final List<BigInteger> seqNo1List = o1.getSequenceNumber();
        final List<BigInteger> seqNo2List = o2.getSequenceNumber();
        if (!CollectionUtils.isEmpty(seqNo1List) && !CollectionUtils.isEmpty(seqNo2List)) {
            return this.compareSeqNumber(seqNo1List, seqNo2List);
        } else if (CollectionUtils.isEmpty(seqNo1List) && CollectionUtils.isEmpty(seqNo2List)) {
            return 0;
        } else if (CollectionUtils.isEmpty(seqNo1List)) {
            // Only o1's list is empty, so o1 sorts after o2. For example, [] vs [5] gives 1 and
            // [5] vs [] gives -1.
            return 1;
        } else {
            return -1;
        }

    }

    private int compareSeqNumber(final List<BigInteger> seqNo1List, final List<BigInteger> seqNo2List) {
        // Only index 0 is compared, so [1, 9] and [1, 2] compare equal. Both lists are non-empty
        // here, which the caller guarantees.
        final BigInteger seqNo1 = seqNo1List.get(0);
        final BigInteger seqNo2 = seqNo2List.get(0);
        if (seqNo1 != null && seqNo2 != null) {
            return seqNo1.compareTo(seqNo2);
        } else if (seqNo1 == null && seqNo2 == null) {
            return 0;
        } else if (seqNo1 == null) {
            return 1;
        } else {
            return -1;
        }
    }

    private Integer compareLineItemBase(final LineItemBase o1, final LineItemBase o2) {
        if (o1 != null && o2 != null) {
            return null;
        } else if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return 1;
        } else {
            return -1;
        }
    }
}
