package com.mimetec.pricing_engine.api.result.customizer;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.model.transaction.TxModelDto;

/**
 * Generic {@link ResultDtoCustomizer} plugin interface.
 * @param <T> the specific type of {@link TxModelDto} to be customized
 * @see RetailPriceModifierCustomizer
 * @see RetailTransactionPromotionPriceDerivationRuleCustomizer
 * @see FrequentShopperPointsModifierCustomizer
 * @see LoyaltyRewardLineItemCustomizer
 * @see PriceModificationLineItemCustomizer
 */
@Api
public interface ResultDtoCustomizer<T extends TxModelDto> extends PCEPlugin<PartialResult<?>> {}
