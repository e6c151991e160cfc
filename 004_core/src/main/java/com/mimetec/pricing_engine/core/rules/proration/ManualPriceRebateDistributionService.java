/*
 * Binds the inherited item rebate distribution to rule type MA and passes the engine and validator
 * to the parent.
 */
package com.mimetec.pricing_engine.core.rules.proration;

import com.mimetec.pricing_engine.common.price_modification.PriceModificationEngine;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;

import org.springframework.core.annotation.Order;

/**
 * Spring ranks this bean at 2000 wherever such beans are sorted by order.
 */
@Order(2000)
public class ManualPriceRebateDistributionService extends AbstractItemRebateDistributionService {

    public ManualPriceRebateDistributionService(PriceModificationEngine priceModificationEngine, RebateValidatorService rebateValidatorService) {
        super(priceModificationEngine, rebateValidatorService);
    }

    @Override
    public RuleType getRuleType() {
        return RuleTypeEnum.MA;
    }

}
