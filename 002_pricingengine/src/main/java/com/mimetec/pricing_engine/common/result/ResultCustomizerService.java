/*
 * Hooks for adjusting the transaction model objects built from calculation results. Retail price
 * modifiers and frequent shopper points modifiers are adjusted with both the partial result and a
 * line item summary result. Price modification and loyalty reward line items get only the partial
 * result. The transaction promotion price derivation rule is adjusted from the condition wrapper
 * and summary result rather than from a partial result.
 */
package com.mimetec.pricing_engine.common.result;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;

public interface ResultCustomizerService {

	void customizeRetailPriceModifier(Context context, RetailPriceModifier retailPriceModifier,
			PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult);

	void customizeFrequentShopperPointsModifier(Context context, FrequentShopperPointsModifier frequentShopperPointsModifier,
			PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult);

	void customizePriceModificationLineItem(Context context, PriceModificationLineItem priceModificationLineItem,
			PartialResult<?> partialResult);

	void customizeLoyaltyRewardLineItem(Context context, LoyaltyRewardLineItem loyaltyRewardLineItem,
			PartialResult<?> partialResult);

	void customizeRetailTransactionPromotionPriceDerivationRule(Context context,
			RetailTransactionPromotionPriceDerivationRule rtpprule,
			PromotionConditionWrapper conditionWrapper, SummaryResult summaryResult);
}
