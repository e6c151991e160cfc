package com.mimetec.pricing_engine.api.rules;

import com.mimetec.pricing_engine.api.Api;

import java.math.BigDecimal;

/**
 * Interface to access the results calculated by the {@link MixAndMatchProrationCustomizer}.
 */
@Api
public interface RebateShareResult {
    BigDecimal getRebateShare();

    BigDecimal getShareQuantity();

    void setShareQuantity(BigDecimal shareQuantity);

    void setRebateShare(BigDecimal rebateShare);
}
