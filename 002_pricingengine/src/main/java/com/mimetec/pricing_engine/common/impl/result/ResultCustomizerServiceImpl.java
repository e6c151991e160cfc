/*
 * Passes result model objects to lists of customizers, keeping a separate list for each model
 * type. Each customize method walks its list in order and calls every customizer that reports
 * supports(partialResult) as true, so later customizers see changes made by earlier ones to the
 * same object. The derivation-rule method has no partial result to check, so it calls every entry
 * in its list. All lists start empty, which turns every method into a no-op until customizers are
 * set or added through the getters.
 */
package com.mimetec.pricing_engine.common.impl.result;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.PartialResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.customizer.FrequentShopperPointsModifierCustomizer;
import com.mimetec.pricing_engine.api.result.customizer.LoyaltyRewardLineItemCustomizer;
import com.mimetec.pricing_engine.api.result.customizer.PriceModificationLineItemCustomizer;
import com.mimetec.pricing_engine.api.result.customizer.RetailPriceModifierCustomizer;
import com.mimetec.pricing_engine.api.result.customizer.RetailTransactionPromotionPriceDerivationRuleCustomizer;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.result.ResultCustomizerService;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;

import java.util.ArrayList;
import java.util.List;

public class ResultCustomizerServiceImpl implements ResultCustomizerService {

    /**
     * The order of each list is the order in which its customizers run. A list replaced through
     * its setter must not be null, because its customize method iterates it without a check.
     */
    private List<RetailPriceModifierCustomizer> retailPriceModifierCustomizer = new ArrayList<>();
    private List<FrequentShopperPointsModifierCustomizer> frequentShopperPointsModifierCustomizer = new ArrayList<>();
    private List<LoyaltyRewardLineItemCustomizer> loyaltyRewardItemCustomizer = new ArrayList<>();
    private List<PriceModificationLineItemCustomizer> priceModificationLineItemCustomizer = new ArrayList<>();
    private List<RetailTransactionPromotionPriceDerivationRuleCustomizer> retailTransactionPromotionPriceDerivationRuleCustomizer = new ArrayList<>();

    @Override
    public void customizeRetailPriceModifier(Context context, RetailPriceModifier modelObject,
            PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
        for (RetailPriceModifierCustomizer customizer : retailPriceModifierCustomizer) {
            // The decision is made per partial result. The same customizer may alter one modifier
            // and leave the next one untouched within a single transaction.
            if (customizer.supports(partialResult)) {
                customizer.customize(context, modelObject, partialResult, lineItemSummaryResult);
            }
        }
    }

    @Override
    public void customizeFrequentShopperPointsModifier(Context context, FrequentShopperPointsModifier modelObject,
            PartialResult<?> partialResult, LineItemSummaryResult lineItemSummaryResult) {
        for (FrequentShopperPointsModifierCustomizer customizer : frequentShopperPointsModifierCustomizer) {
            if (customizer.supports(partialResult)) {
                customizer.customize(context, modelObject, partialResult, lineItemSummaryResult);
            }
        }
    }

    @Override
    public void customizePriceModificationLineItem(Context context, PriceModificationLineItem modelObject,
            PartialResult<?> partialResult) {
        // Customizers for price modification line items receive no line item summary, unlike the
        // two modifier kinds above.
        for (PriceModificationLineItemCustomizer customizer : priceModificationLineItemCustomizer) {
            if (customizer.supports(partialResult)) {
                customizer.customize(context, modelObject, partialResult);
            }
        }
    }

    @Override
    public void customizeLoyaltyRewardLineItem(Context context, LoyaltyRewardLineItem modelObject,
            PartialResult<?> partialResult) {
        for (LoyaltyRewardLineItemCustomizer customizer : loyaltyRewardItemCustomizer) {
            if (customizer.supports(partialResult)) {
                customizer.customize(context, modelObject, partialResult);
            }
        }
    }

    @Override
    public void customizeRetailTransactionPromotionPriceDerivationRule(Context context,
            RetailTransactionPromotionPriceDerivationRule resultRule,
            PromotionConditionWrapper promotionConditionWrapper, SummaryResult summaryResult) {
        // There is no supports filter here, so each registered customizer runs for every rule
        // passed in.
        for (RetailTransactionPromotionPriceDerivationRuleCustomizer customizer : retailTransactionPromotionPriceDerivationRuleCustomizer) {
            customizer.customize(context, resultRule, promotionConditionWrapper, summaryResult);
        }
    }

    /**
     * The getters return the live list, so adding to it registers a customizer without calling a
     * setter.
     */
    public List<RetailPriceModifierCustomizer> getRetailPriceModifierCustomizer() {
        return retailPriceModifierCustomizer;
    }

    public void setRetailPriceModifierCustomizer(List<RetailPriceModifierCustomizer> retailPriceModifierCustomizer) {
        // Stores the caller's list itself, so later changes the caller makes to that list change
        // which customizers run.
        this.retailPriceModifierCustomizer = retailPriceModifierCustomizer;
    }

    public List<FrequentShopperPointsModifierCustomizer> getFrequentShopperPointsModifierCustomizer() {
        return frequentShopperPointsModifierCustomizer;
    }

    public void setFrequentShopperPointsModifierCustomizer(
            List<FrequentShopperPointsModifierCustomizer> frequentShopperPointsModifierCustomizer) {
        this.frequentShopperPointsModifierCustomizer = frequentShopperPointsModifierCustomizer;
    }

    public List<LoyaltyRewardLineItemCustomizer> getLoyaltyRewardItemCustomizer() {
        return loyaltyRewardItemCustomizer;
    }

    public void setLoyaltyRewardItemCustomizer(List<LoyaltyRewardLineItemCustomizer> loyaltyRewardItemCustomizer) {
        this.loyaltyRewardItemCustomizer = loyaltyRewardItemCustomizer;
    }

    public List<PriceModificationLineItemCustomizer> getPriceModificationLineItemCustomizer() {
        return priceModificationLineItemCustomizer;
    }

    public void setPriceModificationLineItemCustomizer(
            List<PriceModificationLineItemCustomizer> priceModificationLineItemCustomizer) {
        this.priceModificationLineItemCustomizer = priceModificationLineItemCustomizer;
    }

    public List<RetailTransactionPromotionPriceDerivationRuleCustomizer> getRetailTransactionPromotionPriceDerivationRuleCustomizer() {
        return retailTransactionPromotionPriceDerivationRuleCustomizer;
    }

    public void setRetailTransactionPromotionPriceDerivationRuleCustomizer(
            List<RetailTransactionPromotionPriceDerivationRuleCustomizer> retailTransactionPromotionPriceDerivationRuleCustomizer) {
        this.retailTransactionPromotionPriceDerivationRuleCustomizer = retailTransactionPromotionPriceDerivationRuleCustomizer;
    }
}
