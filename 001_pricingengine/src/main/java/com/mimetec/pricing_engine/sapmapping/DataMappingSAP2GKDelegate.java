/*
 * Forwards every SAP-to-model mapping call, unchanged, to another DataMappingSAP2GK held in the
 * delegate field, and returns whatever that target returns. The target must be installed through
 * setDelegate before any mapping method runs; until then each call dereferences a null field and
 * throws NullPointerException. The field is protected and the methods are public and non-final, so
 * a subclass can override single mappings while the rest still pass through to the wrapped
 * implementation. Besides the target no state is kept, so behaviour depends entirely on which
 * implementation is installed.
 */
package com.mimetec.pricing_engine.sapmapping;

import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CustomerGroupPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.sap.ppengine.dataaccess.promotion.entities.CombinationPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.CouponPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.CustomerPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ExternalActionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ManualPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseHierarchyPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseSetPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationItem;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.Promotion;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.TotalPurchaseMarketBasketPriceDerivationRuleEligibility;

import java.util.List;

/**
 * Wraps another implementation of the same interface, so it can stand wherever a DataMappingSAP2GK
 * is expected.
 */
public class DataMappingSAP2GKDelegate implements DataMappingSAP2GK{

    /**
     * Target of every forwarded call; it stays null until setDelegate runs, and replacing it
     * redirects every later call.
     */
    protected DataMappingSAP2GK delegate;
    
    /**
     * Single-item form; the argument goes straight through with no null check, so null handling is
     * the target's.
     */
    public MatchingItemSO mapMixAndMatchPriceDerivationItem(MixAndMatchPriceDerivationItem sapItem) {
        return delegate.mapMixAndMatchPriceDerivationItem(sapItem);
    }

    /**
     * The whole list is forwarded in one call, so whether it reuses the single-item mapping above,
     * and what an empty or null list yields, is up to the target.
     */
    public List<MatchingItemSO> mapMixAndMatchPriceDerivationItems(List<MixAndMatchPriceDerivationItem> mixAndMatchItemListSAP) {
        return delegate.mapMixAndMatchPriceDerivationItems(mixAndMatchItemListSAP);
    }

    /**
     * Builds the mix-and-match rule model only through the target; nothing here combines it with
     * the item mappings above.
     */
    public MixAndMatchPromotionConditionRuleSO mapMixAndMatchPriceDerivationRule(
            MixAndMatchPriceDerivationRule mixAndMatchRuleSAP) {

        return delegate.mapMixAndMatchPriceDerivationRule(mixAndMatchRuleSAP);
    }

    public ExternalActionPromotionConditionRuleSO mapExternalActionRule(
            ExternalActionPriceDerivationRule externalActionRuleSAP) {
        return delegate.mapExternalActionRule(externalActionRuleSAP);
    }

    public List<CustomerGroupPromotionConditionEligibilitySO> mapCustomerPriceDerivationRuleEligibilities(
            List<CustomerPriceDerivationRuleEligibility> eligibilityListSAP) {
        return delegate.mapCustomerPriceDerivationRuleEligibilities(eligibilityListSAP);
    }

    public CustomerGroupPromotionConditionEligibilitySO mapCustomerPriceDerivationRuleEligibility(
            CustomerPriceDerivationRuleEligibility eligibilitySAP) {
        return delegate.mapCustomerPriceDerivationRuleEligibility(eligibilitySAP);
    }

    public PromotionSO mapPromotion(Promotion promotionSAP) {
        return delegate.mapPromotion(promotionSAP);
    }

    /**
     * The link entity and the rule entity are passed together, so the target sees both when it
     * builds one condition model.
     */
    public PromotionConditionSO mapPromotionPriceDerivationRule(
            PromotionPriceDerivationRule promotionConditionSAP, PriceDerivationRule priceDerivationRuleSAP) {
        return delegate.mapPromotionPriceDerivationRule(promotionConditionSAP, priceDerivationRuleSAP);
    }

    /**
     * Takes the base eligibility type, so any choice of a subtype-specific mapping is left to the
     * target.
     */
    public PromotionConditionEligibilitySO mapPriceDerivationRuleEligibility(PriceDerivationRuleEligibility eligibility) {
        return delegate.mapPriceDerivationRuleEligibility(eligibility);
    }

    /**
     * Returns base-typed models, so callers needing a subtype must cast or use the typed list
     * mappings below.
     */
    public List<PromotionConditionEligibilitySO> mapPriceDerivationRuleEligibilities(
            List<PriceDerivationRuleEligibility> eligibilities) {
        return delegate.mapPriceDerivationRuleEligibilities(eligibilities);
    }

    public List<ItemPromotionConditionEligibilitySO> mapItemPriceDerivationRuleEligibilities(
            List<ItemPriceDerivationRuleEligibility> eligibilities) {
        return delegate.mapItemPriceDerivationRuleEligibilities(eligibilities);
    }

    public ItemPromotionConditionEligibilitySO mapItemPriceDerivationRuleEligibility(
            ItemPriceDerivationRuleEligibility eligibility) {
        return delegate.mapItemPriceDerivationRuleEligibility(eligibility);
    }

    public List<CouponPromotionConditionEligibilitySO> mapCouponPriceDerivationRuleEligibilities(
            List<CouponPriceDerivationRuleEligibility> eligibilities) {
        return delegate.mapCouponPriceDerivationRuleEligibilities(eligibilities);
    }

    public CouponPromotionConditionEligibilitySO mapCouponPriceDerivationRuleEligibility(
            CouponPriceDerivationRuleEligibility eligibility) {
        return delegate.mapCouponPriceDerivationRuleEligibility(eligibility);
    }

    /**
     * Overloaded by argument type: a List selects this bulk form and a single entity selects the
     * next method, even though the name has no plural here.
     */
    public List<MHGPromotionConditionEligibilitySO> mapMerchandiseHierarchyPriceDerivationRuleEligibility(
            List<MerchandiseHierarchyPriceDerivationRuleEligibility> eligibilities) {
        return delegate.mapMerchandiseHierarchyPriceDerivationRuleEligibility(eligibilities);
    }

    public MHGPromotionConditionEligibilitySO mapMerchandiseHierarchyPriceDerivationRuleEligibility(
            MerchandiseHierarchyPriceDerivationRuleEligibility eligibility) {
        return delegate.mapMerchandiseHierarchyPriceDerivationRuleEligibility(eligibility);
    }

    /**
     * Combination eligibilities have two list mappings: this one yields base-typed eligibility
     * models, the next one combination-specific models; only the target decides how their contents
     * differ.
     */
    public List<PromotionConditionEligibilitySO> mapCombinationPriceDerivationRuleEligibilitiesSimple(
            List<CombinationPriceDerivationRuleEligibility> eligibilities) {
        return delegate.mapCombinationPriceDerivationRuleEligibilitiesSimple(eligibilities);
    }

    public List<CombinationPromotionConditionEligibilitySO> mapCombinationPriceDerivationRuleEligibilities(
            List<CombinationPriceDerivationRuleEligibility> eligibilities) {
        return delegate.mapCombinationPriceDerivationRuleEligibilities(eligibilities);
    }

    public CombinationPromotionConditionEligibilitySO mapCombinationPriceDerivationRuleEligibility(
            CombinationPriceDerivationRuleEligibility eligibility) {
        return delegate.mapCombinationPriceDerivationRuleEligibility(eligibility);
    }

    public List<MarketBasketAmountEligibilitySO> mapTotalPurchaseMarketBasketPriceDerivationRuleEligibilities(
            List<TotalPurchaseMarketBasketPriceDerivationRuleEligibility> eligibilities) {
        return delegate.mapTotalPurchaseMarketBasketPriceDerivationRuleEligibilities(eligibilities);
    }

    public MarketBasketAmountEligibilitySO mapTotalPurchaseMarketBasketPriceDerivationRuleEligibility(
            TotalPurchaseMarketBasketPriceDerivationRuleEligibility eligibility) {
        return delegate.mapTotalPurchaseMarketBasketPriceDerivationRuleEligibility(eligibility);
    }

    /**
     * An item rule entity maps to a rebate rule model; the return type is fixed here, the
     * construction is the target's.
     */
    public RebatePromotionConditionRuleSO mapItemPriceDerivationRule(ItemPriceDerivationRule rule) {
        return delegate.mapItemPriceDerivationRule(rule);
    }

    /**
     * Void overload: writes into the caller-supplied so object instead of returning a new one, so
     * the caller creates and owns the result and must pass an instance the target can fill.
     */
    public void mapPriceDerivationRule(PriceDerivationRule rule, PromotionConditionRuleSO so) {
        delegate.mapPriceDerivationRule(rule, so);
    }
    
    /**
     * Exposes the current target, which may still be null if setDelegate was never called.
     */
    public DataMappingSAP2GK getDelegate() {
        return delegate;
    }

    /**
     * Installs the forwarding target; call it before any mapping method. Passing this object
     * itself would make every call forward to itself until the stack overflows.
     */
    public void setDelegate(DataMappingSAP2GK delegate) {
        this.delegate = delegate;
    }

    /**
     * Manual-trigger eligibilities go through as a list; there is no single-item counterpart in
     * this class.
     */
    public List<ManualPromotionConditionEligibilitySO> mapManualTriggerEligibilities(
            List<ManualPriceDerivationRuleEligibility> eligibilityListSAP) {
        return delegate.mapManualTriggerEligibilities(eligibilityListSAP);
    }

    /**
     * Returning overload of the rule mapping: here the target creates the result object, unlike
     * the void form above that fills one the caller supplies.
     */
    public PromotionConditionRuleSO mapPriceDerivationRule(PriceDerivationRule rule) {
        return delegate.mapPriceDerivationRule(rule);
    }

    /**
     * List-only mapping for merchandise-set eligibilities, forwarded as the other list mappings
     * are.
     */
    public List<MerchandiseSetPromotionConditionEligibilitySO> mapMerchandiseSetPriceDerivationRuleEligibilities(
            List<MerchandiseSetPriceDerivationRuleEligibility> eligibilityListSAP) {
        return delegate.mapMerchandiseSetPriceDerivationRuleEligibilities(eligibilityListSAP);
    }

}
