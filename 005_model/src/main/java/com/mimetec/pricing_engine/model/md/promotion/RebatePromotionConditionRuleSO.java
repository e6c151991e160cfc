/*
 * Extends the condition rule contract with rebate price settings: a price modification method
 * code, a modification amount, a modification percent, a new price amount and an adjustment method
 * code.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;

import java.math.BigDecimal;

public interface RebatePromotionConditionRuleSO extends PromotionConditionRuleSO {

    PriceModificationMethod getPriceModificationMethodCode();

    void setPriceModificationMethodCode(PriceModificationMethod priceModificationMethodCode);

    /**
     * Amount, percent and new price are three independent BigDecimal fields, each settable on its
     * own.
     */
    BigDecimal getPriceModificationAmount();

    void setPriceModificationAmount(BigDecimal priceModificationAmount);

    BigDecimal getPriceModificationPercent();

    void setPriceModificationPercent(BigDecimal priceModificationPercent);

    BigDecimal getNewPriceAmount();

    void setNewPriceAmount(BigDecimal newPriceAmount);

    AdjustmentMethodCode getAdjustmentMethodCode();

    void setAdjustmentMethodCode(AdjustmentMethodCode adjustmentMethodCode);
}
