/*
 * Holds a rebate share amount together with the quantity it applies to; both start at zero, so an
 * untouched result reads as no share instead of null.
 */
package com.mimetec.pricing_engine.common.impl.rules;

import com.mimetec.pricing_engine.api.rules.RebateShareResult;
import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

public class RebateShareResultImpl implements RebateShareResult {

    private BigDecimal rebateShare = NumberUtils.ZERO;

    private BigDecimal shareQuantity = NumberUtils.ZERO;

    public BigDecimal getRebateShare() {
        return rebateShare;
    }

    public void setRebateShare(BigDecimal rebateShare) {
        this.rebateShare = rebateShare;
    }

    public BigDecimal getShareQuantity() {
        return shareQuantity;
    }

    public void setShareQuantity(BigDecimal shareQuantity) {
        this.shareQuantity = shareQuantity;
    }


    /**
     * Shows both values; BigDecimal.toString can print scientific notation for some scales, such
     * as 1E+3.
     */
    @Override
    public String toString() {
        return "RebateShareResultImpl [rebateShare=" + rebateShare + ", shareQuantity=" + shareQuantity + "]";
    }
}
