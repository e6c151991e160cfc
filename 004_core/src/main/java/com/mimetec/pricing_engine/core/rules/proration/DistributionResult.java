/*
 * Holds the outcome of a distribution step: the quantity handed out and whether a limit was
 * reached.
 */
package com.mimetec.pricing_engine.core.rules.proration;

import com.mimetec.pricing_engine.common.utils.NumberUtils;

import java.math.BigDecimal;

public class DistributionResult {
    /**
     * The constructor always overwrites this zero default, storing whatever is passed.
     */
    private BigDecimal quantity = NumberUtils.ZERO;
    private boolean limitReached = false;
    
    public DistributionResult(BigDecimal quantity, boolean limitReached) {
        this.quantity = quantity;
        this.limitReached = limitReached;
    }
    
    public BigDecimal getQuantity() {
        return quantity;
    }
    
    public boolean isLimitReached() {
        return limitReached;
    }
}
