/*
 * Contract for copying promotion results into transaction objects. The first four operations move
 * master data from promotion, condition rule and external action sources into price derivation
 * rule records. The last four copy fields from a source modifier or line item onto a target of the
 * same type. Every method is void, so results land only in the passed targets or lists. Each takes
 * a Context except the external action parameter and text mappers.
 */
package com.mimetec.pricing_engine.common.transaction;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionParameterSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionTextSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;

import java.util.List;

public interface TransactionMapper {

    /**
     * Also receives the scope SummaryResult, making it the only mapper given calculation results
     * as well as master data.
     */
    void mapRetailTransactionPromotionPriceDerivationRule(Context context, RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule, PromotionConditionWrapper promotionConditionWrapper, PromotionSO promotionExtension, SummaryResult scopeSummaryResult);

    void mapExternalActionRule(Context context, RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule, PromotionConditionRuleSO promotionConditionRule);

    /**
     * Takes the destination list and the owning rule's key instead of the rule itself; the text
     * mapper below has the same shape.
     */
    void mapExternalActionParameter(ExternalActionParameterSO externalActionParameter, List<RetailTransactionPromotionExternalActionParameter> parameterList, RetailTransactionPromotionPriceDerivationRule.Key key);

    void mapExternalActionText(ExternalActionTextSO externalActionTextSO, List<RetailTransactionPromotionExternalActionText> textList, RetailTransactionPromotionPriceDerivationRule.Key key);

    void mapPointsModifier(Context context, FrequentShopperPointsModifier sourceModifier, FrequentShopperPointsModifier targetModifier);

    void mapRetailPriceModifier(Context context, RetailPriceModifier sourceModifier, RetailPriceModifier targetModifier);

    void mapLoyaltyRewardLineItem(final Context context, final LoyaltyRewardLineItem sourceLoyaltyRewardLineItem, final LoyaltyRewardLineItem targetLoyaltyRewardLineItem);

    void mapPriceModificationLineItem(Context context, PriceModificationLineItem source, PriceModificationLineItem target);

}
