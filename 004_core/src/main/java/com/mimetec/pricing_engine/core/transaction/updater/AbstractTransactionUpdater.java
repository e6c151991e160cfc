/*
 * Provides the shared steps that transaction updaters use to write pricing results back into a
 * Transaction: recording the promotion price derivation rules that were applied, and attaching
 * coupon records to them. createPriceDerivationRules walks a SummaryResult's line item summaries
 * from the highest sequence number down. For each retail price modifier and each frequent shopper
 * points modifier, it resolves the promotion condition by eligibility ID and passes it to
 * createPriceDerivationRule. That method asks the domain object service to add a rule and maps the
 * result only when a rule comes back. applyTransactionRebateConditionCouponInfo copies matching
 * coupon info from the transaction summary into transaction-level coupon modifiers.
 */
package com.mimetec.pricing_engine.core.transaction.updater;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.PricingEngineObjectFactoryProvider;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.LineItemSummaryResult;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.result.TransactionSummaryResult;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.api.transaction.TransactionUpdater;
import com.mimetec.pricing_engine.common.impl.comparator.ComparatorSortOrder;
import com.mimetec.pricing_engine.common.transaction.TransactionDomainObjectService;
import com.mimetec.pricing_engine.common.transaction.TransactionMapper;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.Transaction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply execute and supports from TransactionUpdater and call the protected helpers
 * here; the two collaborators are fixed at construction and read through the getters.
 */
public abstract class AbstractTransactionUpdater implements TransactionUpdater {

    /**
     * Fills a newly added transaction rule from the promotion condition, the promotion and the
     * summary result.
     */
    private final TransactionMapper transactionMapper;
    /**
     * Creates domain objects such as rules and coupons and adds them to the given transaction.
     */
    private final TransactionDomainObjectService transactionDomainObjectService;

    protected AbstractTransactionUpdater(final TransactionMapper transactionMapper,
                                         final TransactionDomainObjectService transactionDomainObjectService) {
        this.transactionMapper = transactionMapper;
        this.transactionDomainObjectService = transactionDomainObjectService;
    }

    /**
     * Uses the transaction and summary result held by the context, not a transaction argument. A
     * coupon info entry matches when its key has the same eligibility ID, the same rule ID, and a
     * modifier sequence number equal to lineItemSequenceNumber; promotionID is only passed
     * through. equals is called on eligibilityID, ruleID and lineItemSequenceNumber, so all three
     * must be non-null. For example, entries keyed (eligibility 5, rule 9, modifier 2) and (5, 9,
     * 3), called with 5, 9 and 2, yield one coupon.
     */
    protected void applyTransactionRebateConditionCouponInfo(final Context context,
                                                             final Long promotionID,
                                                             final Long eligibilityID,
                                                             final Long ruleID,
                                                             final Short lineItemSequenceNumber) {
        final Transaction transaction = context.getTransaction();
        final TransactionSummaryResult result = context.getTransactionSummaryResult();
        // Without a transaction summary result there is no coupon info to copy, so nothing is
        // added.
        if (result == null) {
            return;
        }
        for (SaleReturnLineItemModifierCoupon saleReturnLineItemModifierCoupon : result.getCouponInfo()) {
            if (eligibilityID.equals(saleReturnLineItemModifierCoupon.getKey().getPriceDerivationRuleEligibilityID())
                    && ruleID.equals(saleReturnLineItemModifierCoupon.getKey().getPriceDerivationRuleID())
                    && lineItemSequenceNumber.equals(saleReturnLineItemModifierCoupon.getKey().getModifierSequenceNumber())) {
                // Every matching entry produces its own transaction coupon; no duplicate check is
                // made here.
                createRetailTransactionModifierCoupon(transaction, promotionID, eligibilityID, ruleID, saleReturnLineItemModifierCoupon);
            }
        }
    }

    /**
     * Receives eligibilityID before ruleID but hands them to the service as rule then eligibility,
     * which is the order that service takes. The coupon sequence number comes from the coupon info
     * key, and the coupon number is set on the returned coupon afterwards, so the service must
     * return a non-null coupon.
     */
    protected void createRetailTransactionModifierCoupon(final Transaction transaction,
                                                         final Long promotionID,
                                                         final Long eligibilityID,
                                                         final Long ruleID,
                                                         final SaleReturnLineItemModifierCoupon saleReturnLineItemModifierCoupon) {
        final RetailTransactionModifierCoupon coupon = transactionDomainObjectService
                .createAndAddRetailTransactionModifierCoupon(transaction,
                                                             promotionID,
                                                             ruleID,
                                                             eligibilityID,
                                                             saleReturnLineItemModifierCoupon.getKey().getCouponSequenceNumber());
        coupon.setCouponNumber(saleReturnLineItemModifierCoupon.getCouponNumber());
    }

    /**
     * Returns at once for a null summary, which lets callers invoke it before their own null
     * checks. For line items with sequence numbers 1, 2 and 3, the order of processing is 3, 2, 1,
     * and for each line item the retail price modifiers are handled before the points modifiers. A
     * rule met again on a later line item is passed on again, and createPriceDerivationRule
     * decides from the service's reply whether anything is mapped.
     */
    protected void createPriceDerivationRules(final Context context,
                                              final Transaction transaction,
                                              final SummaryResult summaryResult) {
        if (summaryResult == null) {
            return;
        }
        // Modifiers carry only an eligibility ID, so this map, keyed by eligibility ID, is the way
        // back to their promotion condition.
        final Map<Long, PromotionConditionWrapper> conditionMap = context.getPromotionConditionContext().getPromotionConditionMapByEligibilityID();
        // Sorting a copy leaves the order of the summary's own bucket unchanged.
        final List<LineItemSummaryResult> resultList = new ArrayList<>(summaryResult.getLineItemSummaryResultBucket());
        final PricingEngineObjectFactory objectFactory = PricingEngineObjectFactoryProvider.getPricingEngineObjectFactory();
        final Comparator<LineItemSummaryResult> comparator = objectFactory.createLineItemSummariesSequenceNumberComparator(ComparatorSortOrder.DESCENDING);
        resultList.sort(comparator);
        for (LineItemSummaryResult lineItemSummaryResult : resultList) {
            createPriceDerivationRuleForRetailPriceModifiers(context, transaction, summaryResult, conditionMap, lineItemSummaryResult);
            createPriceDerivationRuleForFrequentShopperPoints(context, transaction, summaryResult, conditionMap, lineItemSummaryResult);
        }
    }

    /**
     * A null modifier list is skipped. Every modifier's eligibility ID must be present in
     * conditionMap, because a missing key yields a null wrapper that createPriceDerivationRule
     * dereferences at once.
     */
    protected void createPriceDerivationRuleForRetailPriceModifiers(final Context context,
                                                                    final Transaction transaction,
                                                                    final SummaryResult summaryResult,
                                                                    final Map<Long, PromotionConditionWrapper> conditionMap,
                                                                    final LineItemSummaryResult lineItemSummaryResult) {
        final List<RetailPriceModifier> modifierList = lineItemSummaryResult.getRetailPriceModifiers();
        if (modifierList != null) {
            for (RetailPriceModifier modifier : modifierList) {
                final PromotionConditionWrapper promotionConditionWrapper = conditionMap.get(modifier.getPriceDerivationRuleEligibilityID());
                createPriceDerivationRule(context, transaction, promotionConditionWrapper, summaryResult);
            }
        }
    }

    /**
     * Same walk as for retail price modifiers, over the frequent shopper points modifiers, with
     * the same need for each eligibility ID to be in conditionMap.
     */
    protected void createPriceDerivationRuleForFrequentShopperPoints(final Context context,
                                                                     final Transaction transaction,
                                                                     final SummaryResult summaryResult,
                                                                     final Map<Long, PromotionConditionWrapper> conditionMap,
                                                                     final LineItemSummaryResult lineItemSummaryResult) {
        final List<FrequentShopperPointsModifier> pointsModifierList = lineItemSummaryResult.getFrequentShopperPointsModifiers();
        if (pointsModifierList != null) {
            for (FrequentShopperPointsModifier modifier : pointsModifierList) {
                final PromotionConditionWrapper promotionConditionWrapper = conditionMap.get(modifier.getPriceDerivationRuleEligibilityID());
                createPriceDerivationRule(context, transaction, promotionConditionWrapper, summaryResult);
            }
        }
    }

    /**
     * The IDs added to the transaction come from the promotion condition's promotion ID and its
     * internal rule and eligibility IDs, not from the modifier that led here.
     */
    protected void createPriceDerivationRule(final Context context,
                                             final Transaction transaction,
                                             final PromotionConditionWrapper promotionConditionWrapper,
                                             final SummaryResult summaryResult) {
        final PromotionConditionSO promotionCondition = promotionConditionWrapper.getPromotionCondition();
        // The promotion is looked up by the condition's promotion ID; when the map lacks it, null
        // is handed to the mapper.
        final PromotionSO promotion = context.getPromotionConditionContext().getPromotionMapByPromotionID().get(promotionCondition.getPromotionID());
        final Long promotionID = promotionCondition.getPromotionID();
        final Long priceDerivationRuleID = promotionCondition.getInternalRuleID();
        final Long priceDerivationRuleEligibilityID = promotionCondition.getInternalEligibilityID();
        // Arguments follow the service's order of promotion, rule and eligibility ID.
        final RetailTransactionPromotionPriceDerivationRule txRule = getTransactionDomainObjectService().createAndAddRetailTransactionPromotionPriceDerivationRule(transaction,
                                                                                                                                                                  promotionID,
                                                                                                                                                                  priceDerivationRuleID,
                                                                                                                                                                  priceDerivationRuleEligibilityID,
                                                                                                                                                                  false);
        // null when no new rule was added to the transaction
        if (txRule != null) {
            getTransactionMapper().mapRetailTransactionPromotionPriceDerivationRule(context,
                                                                                    txRule,
                                                                                    promotionConditionWrapper,
                                                                                    promotion,
                                                                                    summaryResult);
        }
    }

    /**
     * Public as well as available to subclasses, which read the mapper only through this getter.
     */
    public TransactionMapper getTransactionMapper() {
        return transactionMapper;
    }

    /**
     * Subclasses reach the domain object service through this getter.
     */
    public TransactionDomainObjectService getTransactionDomainObjectService() {
        return transactionDomainObjectService;
    }
}
