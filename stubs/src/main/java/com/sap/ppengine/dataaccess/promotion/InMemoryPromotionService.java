/*
 * The working replacement for SAP's promotion master-data server, which no registry serves. It is not SAP's
 * code: it answers the PromotionService calls of 001_pricingengine from entities held in memory.
 */
package com.sap.ppengine.dataaccess.promotion;

import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.dataaccess.promotion.entities.CombinationPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.CouponPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.CustomerPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ExternalActionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ManualPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseGroupFilter;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseHierarchyPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseSetPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationItem;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.Promotion;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.TotalPurchaseMarketBasketPriceDerivationRuleEligibility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A {@link PromotionService} over promotion master data held in memory.
 * <p>
 * It keeps one list per entity kind. Each getter returns the live list, so a host fills the service in code
 * ({@code getPromotions().add(...)}) or lets Jackson fill it from a JSON object with one array per kind
 * ({@code "promotions": [...], "itemEligibilities": [...]}, ...). The service is not synchronized: fill it
 * before the first request.
 * <p>
 * How the entities hang together (as 001 DataAccessServiceSAP and DataMappingSAP2GKImpl read them):
 * <ul>
 * <li>An eligibility names its {@link PromotionPriceDerivationRule} by {@code promotionPriceDerivationRuleID};
 * that one names the {@link PriceDerivationRule} by {@code priceDerivationRuleID} and the {@link Promotion} by
 * {@code promotionID}.</li>
 * <li>A top-level eligibility is its own parent and root (the engine expects that; a missing root is read
 * as the eligibility itself); a child of a {@link CombinationPriceDerivationRuleEligibility} has that combination
 * as parent and the top-level eligibility as root. Only the root needs the link to the promotion price
 * derivation rule; a child's promotion is the one of its root.</li>
 * <li>A {@link MixAndMatchPriceDerivationItem} belongs to the mix-and-match rule named by its
 * {@code priceDerivationRuleID}.</li>
 * <li>A merchandise set is described by its {@link MerchandiseSetMember}s: items and merchandise hierarchy
 * groups.</li>
 * </ul>
 * The {@code find*} methods return an eligibility when
 * <ul>
 * <li>its own fields match the arguments of that look-up (item and unit of measure, customer group, coupon
 * number, ...),</li>
 * <li>its status code equals the given one,</li>
 * <li>the given date lies within its effective and expiry dates and within those of its promotion (a missing
 * date leaves that end open), and</li>
 * <li>its promotion runs in the given business unit: a promotion without business unit runs in all of
 * them.</li>
 * </ul>
 * An eligibility whose promotion cannot be reached through these links is never found. A {@code null} status
 * code or date argument does not narrow the answer.
 */
public class InMemoryPromotionService implements PromotionService {

    private List<Promotion> promotions;
    private List<PromotionPriceDerivationRule> promotionPriceDerivationRules;
    private List<PriceDerivationRule> priceDerivationRules;
    private List<ItemPriceDerivationRule> itemPriceDerivationRules;
    private List<MixAndMatchPriceDerivationRule> mixAndMatchPriceDerivationRules;
    private List<ExternalActionPriceDerivationRule> externalActionPriceDerivationRules;
    private List<MixAndMatchPriceDerivationItem> mixAndMatchPriceDerivationItems;
    private List<ItemPriceDerivationRuleEligibility> itemEligibilities;
    private List<MerchandiseHierarchyPriceDerivationRuleEligibility> merchandiseHierarchyEligibilities;
    private List<MerchandiseSetPriceDerivationRuleEligibility> merchandiseSetEligibilities;
    private List<CombinationPriceDerivationRuleEligibility> combinationEligibilities;
    private List<CouponPriceDerivationRuleEligibility> couponEligibilities;
    private List<CustomerPriceDerivationRuleEligibility> customerEligibilities;
    private List<ManualPriceDerivationRuleEligibility> manualEligibilities;
    private List<TotalPurchaseMarketBasketPriceDerivationRuleEligibility> totalPurchaseEligibilities;
    private List<MerchandiseSetMember> merchandiseSetMembers;

    /**
     * Nothing here depends on the request: every look-up is answered from the lists as they stand.
     */
    @Override
    public void initialize(PriceCalculate request) {
        // no per-request state
    }

    @Override
    public Promotion getPromotion(long promotionID) {
        for (Promotion promotion : getPromotions()) {
            if (promotion.getPromotionID() == promotionID) {
                return promotion;
            }
        }
        return null;
    }

    @Override
    public PromotionPriceDerivationRule getPromotionPriceDerivationRule(long promotionPriceDerivationRuleId) {
        for (PromotionPriceDerivationRule rule : getPromotionPriceDerivationRules()) {
            if (rule.getPromotionPriceDerivationRuleID() == promotionPriceDerivationRuleId) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Looks in all rule lists. The item list of a mix-and-match rule is rebuilt from the stored
     * mix-and-match items that name the rule.
     */
    @Override
    public PriceDerivationRule getPriceDerivationRule(long priceDerivationRuleID) {
        for (PriceDerivationRule rule : allPriceDerivationRules()) {
            if (rule.getPriceDerivationRuleID() == priceDerivationRuleID) {
                if (rule instanceof MixAndMatchPriceDerivationRule) {
                    List<MixAndMatchPriceDerivationItem> items =
                            ((MixAndMatchPriceDerivationRule) rule).getMixAndMatchPriceDerivationItems();
                    items.clear();
                    items.addAll(getMixAndMatchPriceDerivationItems(priceDerivationRuleID));
                }
                return rule;
            }
        }
        return null;
    }

    /**
     * Looks in all eligibility lists. The child list of a combination eligibility is rebuilt from the stored
     * eligibilities whose parent it is.
     */
    @Override
    public PriceDerivationRuleEligibility getPriceDerivationRuleEligibility(long priceDerivationRuleEligibilityID) {
        PriceDerivationRuleEligibility eligibility = findEligibility(priceDerivationRuleEligibilityID);
        if (eligibility instanceof CombinationPriceDerivationRuleEligibility) {
            List<PriceDerivationRuleEligibility> children =
                    ((CombinationPriceDerivationRuleEligibility) eligibility).getChildEligibilities();
            children.clear();
            for (PriceDerivationRuleEligibility candidate : allEligibilities()) {
                if (isChildOf(candidate, priceDerivationRuleEligibilityID)) {
                    children.add(candidate);
                }
            }
        }
        return eligibility;
    }

    /**
     * Counts the eligibilities of all kinds whose parent is the given one (not counting the eligibility itself,
     * which is its own parent when it is top-level) and whose status code is the given one.
     */
    @Override
    public long getChildEligibilitiesCount(long eligibilityID, String statusCode) {
        long count = 0;
        for (PriceDerivationRuleEligibility candidate : allEligibilities()) {
            if (isChildOf(candidate, eligibilityID) && hasStatus(candidate, statusCode)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public List<MixAndMatchPriceDerivationItem> getMixAndMatchPriceDerivationItems(long priceDerivationRuleID) {
        List<MixAndMatchPriceDerivationItem> result = new ArrayList<>();
        for (MixAndMatchPriceDerivationItem item : getMixAndMatchPriceDerivationItems()) {
            if (item.getPriceDerivationRuleID() == priceDerivationRuleID) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Item ID must be equal; the unit of measure must be equal unless the eligibility has none, which is taken
     * to mean every unit of measure of the item.
     */
    @Override
    public List<ItemPriceDerivationRuleEligibility> findItemEligibilities(String itemID, String businessUnitID,
            String unitOfMeasure, Timestamp validForDate, String statusCode) {
        return find(getItemEligibilities(),
                e -> equal(e.getItemID(), itemID)
                        && (e.getUnitOfMeasureCode() == null || e.getUnitOfMeasureCode().equals(unitOfMeasure)),
                businessUnitID, validForDate, statusCode);
    }

    @Override
    public List<CustomerPriceDerivationRuleEligibility> findCustomerGroupEligibilities(String customerGroupID,
            String businessUnitID, Timestamp validForDate, String statusCode) {
        return find(getCustomerEligibilities(), e -> equal(e.getCustomerGroupID(), customerGroupID),
                businessUnitID, validForDate, statusCode);
    }

    @Override
    public List<CouponPriceDerivationRuleEligibility> findCouponEligibilities(String couponNumber,
            String businessUnitID, Timestamp validForDate, String statusCode) {
        return find(getCouponEligibilities(), e -> equal(e.getCouponNumber(), couponNumber),
                businessUnitID, validForDate, statusCode);
    }

    @Override
    public List<MerchandiseHierarchyPriceDerivationRuleEligibility> findMerchandiseGroupEligibilities(
            String merchandiseHierarchyGroupIDQualifier, String merchandiseHierarchyGroupID, String businessUnitID,
            Timestamp validForDate, String statusCode) {
        return find(getMerchandiseHierarchyEligibilities(),
                e -> equal(e.getMerchandiseHierarchyGroupID(), merchandiseHierarchyGroupID)
                        && equal(e.getMerchandiseHierarchyGroupIDQualifier(), merchandiseHierarchyGroupIDQualifier),
                businessUnitID, validForDate, statusCode);
    }

    @Override
    public List<TotalPurchaseMarketBasketPriceDerivationRuleEligibility> findTotalPurchaseEligibilities(
            String businessUnitID, Timestamp validForDate, String statusCode) {
        return find(getTotalPurchaseEligibilities(), e -> true, businessUnitID, validForDate, statusCode);
    }

    @Override
    public List<ManualPriceDerivationRuleEligibility> findManualPromoEligibilities(String triggerType,
            String triggerValue, String businessUnitID, Timestamp validForDate, String statusCode) {
        return find(getManualEligibilities(),
                e -> equal(e.getTriggerType(), triggerType) && equal(e.getTriggerValue(), triggerValue),
                businessUnitID, validForDate, statusCode);
    }

    /**
     * Finds the eligibilities of the merchandise sets that hold the item itself or one of its merchandise
     * hierarchy groups (the filter list).
     */
    @Override
    public List<MerchandiseSetPriceDerivationRuleEligibility> findMerchandiseSetEligibilities(String itemID,
            List<MerchandiseGroupFilter> mhgFilter, String businessUnitID, Timestamp validForDate,
            String statusCode) {
        Set<Long> merchandiseSetIDs = merchandiseSetIDs(itemID, mhgFilter);
        return find(getMerchandiseSetEligibilities(), e -> merchandiseSetIDs.contains(e.getMerchandiseSetID()),
                businessUnitID, validForDate, statusCode);
    }

    /**
     * Returns the IDs of the merchandise sets that hold the item itself or one of its merchandise hierarchy
     * groups (the filter list). A merchandise set has no business unit, validity or status of its own here, so
     * those arguments do not narrow this answer.
     */
    @Override
    public List<Long> getMerchandiseSetIdsForItem(String itemID, List<MerchandiseGroupFilter> mhgFilter,
            String businessUnitID, Timestamp validForDate, String statusCode) {
        return new ArrayList<>(merchandiseSetIDs(itemID, mhgFilter));
    }

    private <T extends PriceDerivationRuleEligibility> List<T> find(List<T> eligibilities, Predicate<T> matches,
            String businessUnitID, Timestamp validForDate, String statusCode) {
        List<T> result = new ArrayList<>();
        for (T eligibility : eligibilities) {
            if (matches.test(eligibility) && hasStatus(eligibility, statusCode)
                    && isValid(eligibility.getEffectiveDate(), eligibility.getExpiryDate(), validForDate)
                    && isPromotionValid(eligibility, businessUnitID, validForDate)) {
                result.add(eligibility);
            }
        }
        return result;
    }

    private boolean isPromotionValid(PriceDerivationRuleEligibility eligibility, String businessUnitID,
            Timestamp validForDate) {
        PriceDerivationRuleEligibility root = eligibility;
        Long rootID = eligibility.getRootPriceDerivationRuleEligibilityID();
        if (rootID != null && rootID != eligibility.getPriceDerivationRuleEligibilityID()) {
            root = findEligibility(rootID);
            if (root == null) {
                return false;
            }
        }
        PromotionPriceDerivationRule promotionRule =
                getPromotionPriceDerivationRule(root.getPromotionPriceDerivationRuleID());
        Promotion promotion = promotionRule == null ? null : getPromotion(promotionRule.getPromotionID());
        return promotion != null
                && (promotion.getBusinessUnitID() == null || promotion.getBusinessUnitID().equals(businessUnitID))
                && isValid(promotion.getEffectiveDate(), promotion.getExpiryDate(), validForDate);
    }

    private Set<Long> merchandiseSetIDs(String itemID, List<MerchandiseGroupFilter> mhgFilter) {
        Set<Long> result = new LinkedHashSet<>();
        for (MerchandiseSetMember member : getMerchandiseSetMembers()) {
            if (member.getItemID() != null && member.getItemID().equals(itemID)
                    || isInFilter(member, mhgFilter)) {
                result.add(member.getMerchandiseSetID());
            }
        }
        return result;
    }

    private static boolean isInFilter(MerchandiseSetMember member, List<MerchandiseGroupFilter> mhgFilter) {
        if (member.getMerchandiseHierarchyGroupID() == null || mhgFilter == null) {
            return false;
        }
        for (MerchandiseGroupFilter filter : mhgFilter) {
            if (member.getMerchandiseHierarchyGroupID().equals(filter.getMerchandiseHierarchyGroupID())
                    && equal(member.getMerchandiseHierarchyGroupIDQualifier(),
                            filter.getMerchandiseHierarchyGroupIDQualifier())) {
                return true;
            }
        }
        return false;
    }

    private PriceDerivationRuleEligibility findEligibility(long priceDerivationRuleEligibilityID) {
        for (PriceDerivationRuleEligibility eligibility : allEligibilities()) {
            if (eligibility.getPriceDerivationRuleEligibilityID() == priceDerivationRuleEligibilityID) {
                return eligibility;
            }
        }
        return null;
    }

    private static boolean isChildOf(PriceDerivationRuleEligibility candidate, long parentID) {
        Long candidateParentID = candidate.getParentPriceDerivationRuleEligibilityID();
        return candidateParentID != null && candidateParentID == parentID
                && candidate.getPriceDerivationRuleEligibilityID() != parentID;
    }

    private static boolean hasStatus(PriceDerivationRuleEligibility eligibility, String statusCode) {
        return statusCode == null || statusCode.equals(eligibility.getStatusCode());
    }

    private static boolean isValid(Timestamp effectiveDate, Timestamp expiryDate, Timestamp validForDate) {
        return validForDate == null
                || (effectiveDate == null || !validForDate.before(effectiveDate))
                        && (expiryDate == null || !validForDate.after(expiryDate));
    }

    private static boolean equal(String value, String argument) {
        return value != null && value.equals(argument);
    }

    private List<PriceDerivationRule> allPriceDerivationRules() {
        List<PriceDerivationRule> result = new ArrayList<>(getPriceDerivationRules());
        result.addAll(getItemPriceDerivationRules());
        result.addAll(getMixAndMatchPriceDerivationRules());
        result.addAll(getExternalActionPriceDerivationRules());
        return result;
    }

    private List<PriceDerivationRuleEligibility> allEligibilities() {
        List<PriceDerivationRuleEligibility> result = new ArrayList<>(getItemEligibilities());
        result.addAll(getMerchandiseHierarchyEligibilities());
        result.addAll(getMerchandiseSetEligibilities());
        result.addAll(getCombinationEligibilities());
        result.addAll(getCouponEligibilities());
        result.addAll(getCustomerEligibilities());
        result.addAll(getManualEligibilities());
        result.addAll(getTotalPurchaseEligibilities());
        return result;
    }

    public List<Promotion> getPromotions() {
        if (promotions == null) {
            promotions = new ArrayList<>();
        }
        return promotions;
    }

    public List<PromotionPriceDerivationRule> getPromotionPriceDerivationRules() {
        if (promotionPriceDerivationRules == null) {
            promotionPriceDerivationRules = new ArrayList<>();
        }
        return promotionPriceDerivationRules;
    }

    /** Rules of no special kind (the engine loads them for conditions without rule type). */
    public List<PriceDerivationRule> getPriceDerivationRules() {
        if (priceDerivationRules == null) {
            priceDerivationRules = new ArrayList<>();
        }
        return priceDerivationRules;
    }

    public List<ItemPriceDerivationRule> getItemPriceDerivationRules() {
        if (itemPriceDerivationRules == null) {
            itemPriceDerivationRules = new ArrayList<>();
        }
        return itemPriceDerivationRules;
    }

    public List<MixAndMatchPriceDerivationRule> getMixAndMatchPriceDerivationRules() {
        if (mixAndMatchPriceDerivationRules == null) {
            mixAndMatchPriceDerivationRules = new ArrayList<>();
        }
        return mixAndMatchPriceDerivationRules;
    }

    public List<ExternalActionPriceDerivationRule> getExternalActionPriceDerivationRules() {
        if (externalActionPriceDerivationRules == null) {
            externalActionPriceDerivationRules = new ArrayList<>();
        }
        return externalActionPriceDerivationRules;
    }

    public List<MixAndMatchPriceDerivationItem> getMixAndMatchPriceDerivationItems() {
        if (mixAndMatchPriceDerivationItems == null) {
            mixAndMatchPriceDerivationItems = new ArrayList<>();
        }
        return mixAndMatchPriceDerivationItems;
    }

    public List<ItemPriceDerivationRuleEligibility> getItemEligibilities() {
        if (itemEligibilities == null) {
            itemEligibilities = new ArrayList<>();
        }
        return itemEligibilities;
    }

    public List<MerchandiseHierarchyPriceDerivationRuleEligibility> getMerchandiseHierarchyEligibilities() {
        if (merchandiseHierarchyEligibilities == null) {
            merchandiseHierarchyEligibilities = new ArrayList<>();
        }
        return merchandiseHierarchyEligibilities;
    }

    public List<MerchandiseSetPriceDerivationRuleEligibility> getMerchandiseSetEligibilities() {
        if (merchandiseSetEligibilities == null) {
            merchandiseSetEligibilities = new ArrayList<>();
        }
        return merchandiseSetEligibilities;
    }

    public List<CombinationPriceDerivationRuleEligibility> getCombinationEligibilities() {
        if (combinationEligibilities == null) {
            combinationEligibilities = new ArrayList<>();
        }
        return combinationEligibilities;
    }

    public List<CouponPriceDerivationRuleEligibility> getCouponEligibilities() {
        if (couponEligibilities == null) {
            couponEligibilities = new ArrayList<>();
        }
        return couponEligibilities;
    }

    public List<CustomerPriceDerivationRuleEligibility> getCustomerEligibilities() {
        if (customerEligibilities == null) {
            customerEligibilities = new ArrayList<>();
        }
        return customerEligibilities;
    }

    public List<ManualPriceDerivationRuleEligibility> getManualEligibilities() {
        if (manualEligibilities == null) {
            manualEligibilities = new ArrayList<>();
        }
        return manualEligibilities;
    }

    public List<TotalPurchaseMarketBasketPriceDerivationRuleEligibility> getTotalPurchaseEligibilities() {
        if (totalPurchaseEligibilities == null) {
            totalPurchaseEligibilities = new ArrayList<>();
        }
        return totalPurchaseEligibilities;
    }

    public List<MerchandiseSetMember> getMerchandiseSetMembers() {
        if (merchandiseSetMembers == null) {
            merchandiseSetMembers = new ArrayList<>();
        }
        return merchandiseSetMembers;
    }

    /**
     * One member of a merchandise set: an item ({@code itemID}) or a merchandise hierarchy group
     * ({@code merchandiseHierarchyGroupID} and {@code merchandiseHierarchyGroupIDQualifier}). SAP's entities as
     * 001 reads them do not say what a merchandise set holds, so this server keeps it itself.
     */
    public static class MerchandiseSetMember {

        private long merchandiseSetID;
        private String itemID;
        private String merchandiseHierarchyGroupID;
        private String merchandiseHierarchyGroupIDQualifier;

        public long getMerchandiseSetID() {
            return merchandiseSetID;
        }

        public void setMerchandiseSetID(long merchandiseSetID) {
            this.merchandiseSetID = merchandiseSetID;
        }

        public String getItemID() {
            return itemID;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        public String getMerchandiseHierarchyGroupID() {
            return merchandiseHierarchyGroupID;
        }

        public void setMerchandiseHierarchyGroupID(String merchandiseHierarchyGroupID) {
            this.merchandiseHierarchyGroupID = merchandiseHierarchyGroupID;
        }

        public String getMerchandiseHierarchyGroupIDQualifier() {
            return merchandiseHierarchyGroupIDQualifier;
        }

        public void setMerchandiseHierarchyGroupIDQualifier(String merchandiseHierarchyGroupIDQualifier) {
            this.merchandiseHierarchyGroupIDQualifier = merchandiseHierarchyGroupIDQualifier;
        }
    }
}
