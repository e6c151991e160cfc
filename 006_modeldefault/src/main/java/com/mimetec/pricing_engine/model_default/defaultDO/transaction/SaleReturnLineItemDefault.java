/*
 * Holds one line of a retail transaction as a plain data object whose identity is a three-part
 * key: business unit group ID, transaction ID and line sequence number. The nested key class
 * carries those three values, compares them field by field and caches its hash. The outer object's
 * equals and hashCode depend only on that key, so two line items with the same key count as the
 * same line whatever their prices, quantities or attached lists. The key is set only by the
 * three-argument constructor; the no-argument constructor leaves it null. Everything else is
 * getter and setter pairs over prices, codes, flags and lists of modifiers, coupons, promotion
 * triggers and hierarchy groups, which store and return the very objects they are given.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemAdditionalPrice;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemMerchandiseHierarchyGroup;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemSalesOrder;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.math.BigDecimal;
import java.util.List;

public class SaleReturnLineItemDefault extends TxModelDtoBase implements SaleReturnLineItem {

    /**
     * Copies any Key implementation into a new SaleReturnLineItemDefaultKey by reading its three
     * getters. The Long, String and Short values are carried over as the same instances, which is
     * harmless because those types are immutable. The key's equals requires the exact class, so
     * converting a foreign Key this way is what lets it compare equal to keys of this class. A
     * null argument throws NullPointerException on the first getter call.
     */
    public static Key cloneSaleReturnLineItemKey(Key original) {
        return new SaleReturnLineItemDefaultKey(original.getBusinessUnitGroupID(), original.getTransactionID(), original.getRetailTransactionLineItemSequenceNumber());
    }

    /**
     * Returns the stored key instance itself rather than a copy. It is null when the object was
     * built with the no-argument constructor, and passing that null to cloneSaleReturnLineItemKey
     * would throw.
     */
    public Key getKey() {
        return key;
    }

    /**
     * Only field read by equals and hashCode; there is no setter for it, so it is fixed at
     * construction.
     */
    private SaleReturnLineItemDefaultKey key;
    /**
     * Each list field holds whatever list reference its setter was given, with no copy, and stays
     * null until set, so readers must check for null as well as for empty.
     */
    private List<FrequentShopperPointsModifier> frequentShopperPointsModifierList;
    private List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferenceList;
    private List<RetailPriceModifier> retailPriceModifierList;
    private List<SaleReturnLineItemMerchandiseHierarchyGroup> saleReturnLineItemMerchandiseHierarchyGroupList;
    private SaleReturnLineItemSalesOrder saleReturnLineItemSalesOrder;
    private List<SaleReturnLineItemPromotionTrigger> saleReturnLineItemPromotionTriggerList;
    private List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList;
    private List<SaleReturnLineItemAdditionalPrice> saleReturnLineItemAdditionalPriceList;

    private String itemID;
    private Integer quantity;
    private BigDecimal extendedAmount;
    private BigDecimal extendedDiscountAmount;//total discount applicable to this line extended as per quantity
    private String actionCode;
    private String itemType;
    private BigDecimal units;
    /**
     * The three Boolean flags start as false, but their setters accept null, so a getter can still
     * return null after an explicit set.
     */
    private Boolean notConsideredByLoyaltyEngineFlag = false;
    private String priceTypeCode;
    private Boolean discountFlag = false;
    private BigDecimal grandExtendedAmount;
    private String discountTypeCode;
    private Boolean frequentShopperPointsEligibilityFlag = false;
    private String quantityInputMethod;
    private String mainMerchandiseHierarchyGroupIDQualifier;
    private String mainMerchandiseHierarchyGroupID;
    private String unitOfMeasureCode;
    private BigDecimal regularUnitPrice;
    private BigDecimal actualUnitPrice;
    private boolean isReturnLineItem = false; //needed since this object can be a normal line item or return line item.
    private String familyCode;
    private String companyCode;

    /**
     * Leaves key null; all such instances are equal to one another under equals and share hash
     * code 0.
     */
    public SaleReturnLineItemDefault() {
    }

    /**
     * Wraps the three identifying values in a new key; nulls are accepted and take part in
     * comparison as values.
     */
    public SaleReturnLineItemDefault(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber) {
        this.key = new SaleReturnLineItemDefaultKey(businessUnitGroupID, transactionID, retailTransactionLineItemSequenceNumber);
    }

    /**
     * Compares only the key, so prices, quantities and lists are ignored; getClass rather than
     * instanceof means a subclass instance with the same key is never equal to this one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SaleReturnLineItemDefault that = (SaleReturnLineItemDefault) o;

        // Null-safe key comparison: two null keys match, while a null and a non-null key do not.
        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        // Uses the key's cached hash, or 0 when there is no key, which keeps hashCode consistent
        // with equals.
        return key != null ? key.hashCode() : 0;
    }


    /**
     * Three-part identity of a line item; unlike the outer key field, its parts can be changed
     * through setters.
     */
    public static class SaleReturnLineItemDefaultKey implements Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Short retailTransactionLineItemSequenceNumber;


        /**
         * Leaves all three parts null, to be filled in by the setters.
         */
        public SaleReturnLineItemDefaultKey() {
        }

        /**
         * Package-private, so code outside this package builds keys through the outer constructor
         * or cloneSaleReturnLineItemKey.
         */
        SaleReturnLineItemDefaultKey(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
        }

        @Override
        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }

        /**
         * None of the key setters clears the cached hash, so all three parts must be set before
         * the key is first hashed; after that the cached value no longer follows changes.
         */
        public void setBusinessUnitGroupID(Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }

        @Override
        public String getTransactionID() {
            return transactionID;
        }

        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        @Override
        public Short getRetailTransactionLineItemSequenceNumber() {
            return retailTransactionLineItemSequenceNumber;
        }

        public void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber) {
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact-class check: a different Key implementation holding the same three values is
            // not equal, so convert it with cloneSaleReturnLineItemKey first.
            if (o == null || getClass() != o.getClass()) return false;

            SaleReturnLineItemDefaultKey that = (SaleReturnLineItemDefaultKey) o;

            // Each part is compared null-safely with equals, so null matches only null, and the
            // first difference returns false.
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
                return false;
            return retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber == null;

        }

        /**
         * Cached result of hashCode; -1 marks it as not yet computed.
         */
        private transient int hashCode = -1;

        @Override
        public int hashCode() {
            // If the combined hash happens to be -1 it is never cached and is recomputed on each
            // call, giving the same result every time.
            if (hashCode != -1) {
                return hashCode;
            }
            // Standard 31-multiplier combination with 0 for a null part: for businessUnitGroupID
            // 1, transactionID null and sequence number 2 the steps give 1, then 31*1+0 = 31, then
            // 31*31+2 = 963.
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
            hashCode = result;
            return result;
        }

        @Override
        public String toString() {
            // Prints the three parts by name; null parts appear as the text null.
            return "SaleReturnLineItemDefaultKey [businessUnitGroupID="
                    + businessUnitGroupID
                    + ", transactionID="
                    + transactionID
                    + ", retailTransactionLineItemSequenceNumber="
                    + retailTransactionLineItemSequenceNumber
                    + "]";
        }
    }

    /**
     * Plain accessors follow; none of them validates or copies its argument.
     */
    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getExtendedAmount() {
        return extendedAmount;
    }

    public void setExtendedAmount(BigDecimal extendedAmount) {
        this.extendedAmount = extendedAmount;
    }

    public BigDecimal getExtendedDiscountAmount() {
        return extendedDiscountAmount;
    }

    public void setExtendedDiscountAmount(BigDecimal extendedDiscountAmount) {
        this.extendedDiscountAmount = extendedDiscountAmount;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public BigDecimal getUnits() {
        return units;
    }

    public void setUnits(BigDecimal units) {
        this.units = units;
    }

    public Boolean getNotConsideredByLoyaltyEngineFlag() {
        return notConsideredByLoyaltyEngineFlag;
    }

    /**
     * Accepts null, overwriting the false default.
     */
    public void setNotConsideredByLoyaltyEngineFlag(Boolean notConsideredByLoyaltyEngineFlag) {
        this.notConsideredByLoyaltyEngineFlag = notConsideredByLoyaltyEngineFlag;
    }

    public String getPriceTypeCode() {
        return priceTypeCode;
    }

    public void setPriceTypeCode(String priceTypeCode) {
        this.priceTypeCode = priceTypeCode;
    }

    public Boolean getDiscountFlag() {
        return discountFlag;
    }

    public void setDiscountFlag(Boolean discountFlag) {
        this.discountFlag = discountFlag;
    }

    public BigDecimal getGrandExtendedAmount() {
        return grandExtendedAmount;
    }

    public void setGrandExtendedAmount(BigDecimal grandExtendedAmount) {
        this.grandExtendedAmount = grandExtendedAmount;
    }

    public String getDiscountTypeCode() {
        return discountTypeCode;
    }

    public void setDiscountTypeCode(String discountTypeCode) {
        this.discountTypeCode = discountTypeCode;
    }

    public Boolean getFrequentShopperPointsEligibilityFlag() {
        return frequentShopperPointsEligibilityFlag;
    }

    public void setFrequentShopperPointsEligibilityFlag(Boolean frequentShopperPointsEligibilityFlag) {
        this.frequentShopperPointsEligibilityFlag = frequentShopperPointsEligibilityFlag;
    }

    /**
     * Returns the stored list itself, so items added through it are seen by this line item and by
     * anyone else holding the same list.
     */
    public List<FrequentShopperPointsModifier> getFrequentShopperPointsModifierList() {
        return frequentShopperPointsModifierList;
    }

    public void setFrequentShopperPointsModifierList(List<FrequentShopperPointsModifier> frequentShopperPointsModifierList) {
        this.frequentShopperPointsModifierList = frequentShopperPointsModifierList;
    }

    public List<SaleReturnLineItemModifierReference> getSaleReturnLineItemModifierReferenceList() {
        return saleReturnLineItemModifierReferenceList;
    }

    public void setSaleReturnLineItemModifierReferenceList(List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferenceList) {
        this.saleReturnLineItemModifierReferenceList = saleReturnLineItemModifierReferenceList;
    }


    public List<RetailPriceModifier> getRetailPriceModifierList() {
        return retailPriceModifierList;
    }

    public void setRetailPriceModifierList(List<RetailPriceModifier> retailPriceModifierList) {
        this.retailPriceModifierList = retailPriceModifierList;
    }


    public String getQuantityInputMethod() {
        return quantityInputMethod;
    }

    public void setQuantityInputMethod(String quantityInputMethod) {
        this.quantityInputMethod = quantityInputMethod;
    }

    public List<SaleReturnLineItemModifierCoupon> getSaleReturnLineItemModifierCouponList() {
        return saleReturnLineItemModifierCouponList;
    }

    public void setSaleReturnLineItemModifierCouponList(List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList) {
        this.saleReturnLineItemModifierCouponList = saleReturnLineItemModifierCouponList;
    }


    public String getMainMerchandiseHierarchyGroupIDQualifier() {
        return mainMerchandiseHierarchyGroupIDQualifier;
    }

    public void setMainMerchandiseHierarchyGroupIDQualifier(String mainMerchandiseHierarchyGroupIDQualifier) {
        this.mainMerchandiseHierarchyGroupIDQualifier = mainMerchandiseHierarchyGroupIDQualifier;
    }

    public String getMainMerchandiseHierarchyGroupID() {
        return mainMerchandiseHierarchyGroupID;
    }

    public void setMainMerchandiseHierarchyGroupID(String mainMerchandiseHierarchyGroupID) {
        this.mainMerchandiseHierarchyGroupID = mainMerchandiseHierarchyGroupID;
    }

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

    public BigDecimal getRegularUnitPrice() {
        return regularUnitPrice;
    }

    public void setRegularUnitPrice(BigDecimal regularUnitPrice) {
        this.regularUnitPrice = regularUnitPrice;
    }

    public BigDecimal getActualUnitPrice() {
        return actualUnitPrice;
    }

    public void setActualUnitPrice(BigDecimal actualUnitPrice) {
        this.actualUnitPrice = actualUnitPrice;
    }

    public List<SaleReturnLineItemMerchandiseHierarchyGroup> getSaleReturnLineItemMerchandiseHierarchyGroupList() {
        return saleReturnLineItemMerchandiseHierarchyGroupList;
    }

    public void setSaleReturnLineItemMerchandiseHierarchyGroupList(List<SaleReturnLineItemMerchandiseHierarchyGroup> saleReturnLineItemMerchandiseHierarchyGroupList) {
        this.saleReturnLineItemMerchandiseHierarchyGroupList = saleReturnLineItemMerchandiseHierarchyGroupList;
    }

    /**
     * A single object rather than a list, null until set.
     */
    public SaleReturnLineItemSalesOrder getSaleReturnLineItemSalesOrder() {
        return saleReturnLineItemSalesOrder;
    }

    public void setSaleReturnLineItemSalesOrder(SaleReturnLineItemSalesOrder saleReturnLineItemSalesOrder) {
        this.saleReturnLineItemSalesOrder = saleReturnLineItemSalesOrder;
    }

    public List<SaleReturnLineItemPromotionTrigger> getSaleReturnLineItemPromotionTriggerList() {
        return saleReturnLineItemPromotionTriggerList;
    }

    public void setSaleReturnLineItemPromotionTriggerList(List<SaleReturnLineItemPromotionTrigger> saleReturnLineItemPromotionTriggerList) {
        this.saleReturnLineItemPromotionTriggerList = saleReturnLineItemPromotionTriggerList;
    }

    /**
     * Because the field name starts with is, the accessor pair is isReturnLineItem and
     * setReturnLineItem; being a primitive boolean it can never be null, unlike the Boolean flags.
     */
    public boolean isReturnLineItem() {
        return isReturnLineItem;
    }

    public void setReturnLineItem(boolean returnLineItem) {
        isReturnLineItem = returnLineItem;
    }

    public String getFamilyCode() {
        return familyCode;
    }

    public void setFamilyCode(String familyCode) {
        this.familyCode = familyCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public List<SaleReturnLineItemAdditionalPrice> getSaleReturnLineItemAdditionalPriceList() {
        return saleReturnLineItemAdditionalPriceList;
    }

    public void setSaleReturnLineItemAdditionalPriceList(List<SaleReturnLineItemAdditionalPrice> saleReturnLineItemAdditionalPriceList) {
        this.saleReturnLineItemAdditionalPriceList = saleReturnLineItemAdditionalPriceList;
    }

    /**
     * Prints the key and most fields; the additional-price list, familyCode and companyCode are
     * not included. Lists are printed through their own toString, so the output grows with the
     * number of attached modifiers, coupons and triggers.
     */
    @Override
    public String toString() {
        return "SaleReturnLineItemDefault{" +
                "key=" + key +
                ", frequentShopperPointsModifierList=" + frequentShopperPointsModifierList +
                ", saleReturnLineItemModifierReferenceList=" + saleReturnLineItemModifierReferenceList +
                ", retailPriceModifierList=" + retailPriceModifierList +
                ", saleReturnLineItemMerchandiseHierarchyGroupList=" + saleReturnLineItemMerchandiseHierarchyGroupList +
                ", saleReturnLineItemSalesOrder=" + saleReturnLineItemSalesOrder +
                ", saleReturnLineItemPromotionTriggerList=" + saleReturnLineItemPromotionTriggerList +
                ", saleReturnLineItemModifierCouponList=" + saleReturnLineItemModifierCouponList +
                ", itemID='" + itemID + '\'' +
                ", quantity=" + quantity +
                ", extendedAmount=" + extendedAmount +
                ", extendedDiscountAmount=" + extendedDiscountAmount +
                ", actionCode='" + actionCode + '\'' +
                ", itemType='" + itemType + '\'' +
                ", units=" + units +
                ", notConsideredByLoyaltyEngineFlag=" + notConsideredByLoyaltyEngineFlag +
                ", priceTypeCode='" + priceTypeCode + '\'' +
                ", discountFlag=" + discountFlag +
                ", grandExtendedAmount=" + grandExtendedAmount +
                ", discountTypeCode='" + discountTypeCode + '\'' +
                ", frequentShopperPointsEligibilityFlag=" + frequentShopperPointsEligibilityFlag +
                ", quantityInputMethod='" + quantityInputMethod + '\'' +
                ", mainMerchandiseHierarchyGroupIDQualifier='" + mainMerchandiseHierarchyGroupIDQualifier + '\'' +
                ", mainMerchandiseHierarchyGroupID='" + mainMerchandiseHierarchyGroupID + '\'' +
                ", unitOfMeasureCode='" + unitOfMeasureCode + '\'' +
                ", regularUnitPrice=" + regularUnitPrice +
                ", actualUnitPrice=" + actualUnitPrice +
                ", isReturnLineItem=" + isReturnLineItem +
                '}';
    }
}
