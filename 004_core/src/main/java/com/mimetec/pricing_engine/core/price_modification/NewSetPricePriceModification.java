package com.mimetec.pricing_engine.core.price_modification;

import com.mimetec.pricing_engine.common.services.CalculationBaseService;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;

import org.springframework.core.annotation.Order;

/**
 * New price calculations of price modification calculations for the condition values and the reward point bucket.
 */
@Order(value = 7000)
public class NewSetPricePriceModification extends NewTotalPricePriceModification {

    public NewSetPricePriceModification(CalculationBaseService calculationBaseService) {
        super(calculationBaseService);
    }

    @Override
    public PriceModificationMethod getPriceModificationMethod() {
        return PriceModificationMethodEnum.SET_PRICE_TOTAL;
    }
}
