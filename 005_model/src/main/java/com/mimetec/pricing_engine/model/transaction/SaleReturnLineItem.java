/*
 * Declares one sale or return line of a transaction. It holds the item, quantity and units,
 * amounts and unit prices, type and discount codes, loyalty flags, and lists of child records.
 * Those lists link the line to modifiers, coupons, merchandise hierarchy groups, promotion
 * triggers, additional prices and a single sales order. The Key places the line inside a
 * transaction by a sequence number, and the shown child types repeat that number in their keys.
 * Whether the line is a return is held in a primitive flag, not by a separate type.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.mimetec.pricing_engine.model.KeyDto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Jackson serializes this type with the concrete class name in "_class", as it does for the other
 * annotated transaction types here.
 */
@SuppressWarnings("unused")
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        include = JsonTypeInfo.As.PROPERTY,
        property = "_class"
)
public interface SaleReturnLineItem extends TxModelDto {
    Key getKey();

    /**
     * A Short line sequence number is added to the transaction's two key fields, so the number
     * cannot exceed 32767. The merchandise hierarchy group, modifier coupon, modifier reference,
     * promotion trigger and sales order keys all repeat these three fields.
     */
    interface Key extends KeyDto<SaleReturnLineItem> {
        Long getBusinessUnitGroupID();
        void setBusinessUnitGroupID(Long businessUnitGroupID);
        String getTransactionID();
        void setTransactionID(String transactionID);
        Short getRetailTransactionLineItemSequenceNumber();
        void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber);
    }

    String getItemID();
    void setItemID(String itemID);
    /**
     * Quantity is a whole Integer while units is a BigDecimal, so a fractional measure such as
     * 0.75 fits only in units.
     */
    Integer getQuantity();
    void setQuantity(Integer quantity);
    /**
     * Extended, discount and grand extended amounts are separate stored values, and this interface
     * derives none of them from another.
     */
    BigDecimal getExtendedAmount();
    void setExtendedAmount(BigDecimal extendedAmount);
    BigDecimal getExtendedDiscountAmount();
    void setExtendedDiscountAmount(BigDecimal extendedDiscountAmount);
    String getActionCode();
    void setActionCode(String actionCode);
    String getItemType();
    void setItemType(String itemType);
    BigDecimal getUnits();
    void setUnits(BigDecimal units);
    Boolean getNotConsideredByLoyaltyEngineFlag();
    void setNotConsideredByLoyaltyEngineFlag(Boolean notConsideredByLoyaltyEngineFlag);
    String getPriceTypeCode();
    void setPriceTypeCode(String priceTypeCode);
    Boolean getDiscountFlag();
    void setDiscountFlag(Boolean discountFlag);
    BigDecimal getGrandExtendedAmount();
    void setGrandExtendedAmount(BigDecimal grandExtendedAmount);
    String getDiscountTypeCode();
    void setDiscountTypeCode(String discountTypeCode);
    Boolean getFrequentShopperPointsEligibilityFlag();
    void setFrequentShopperPointsEligibilityFlag(Boolean frequentShopperPointsEligibilityFlag);
    List<FrequentShopperPointsModifier> getFrequentShopperPointsModifierList();
    void setFrequentShopperPointsModifierList(List<FrequentShopperPointsModifier> frequentShopperPointsModifierList);
    /**
     * The modifier reference and modifier coupon children carry this line's three key fields in
     * their own keys. That lets them be matched back to the line outside these lists.
     */
    List<SaleReturnLineItemModifierReference> getSaleReturnLineItemModifierReferenceList();
    void setSaleReturnLineItemModifierReferenceList(List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferenceList);
    List<RetailPriceModifier> getRetailPriceModifierList();
    void setRetailPriceModifierList(List<RetailPriceModifier> retailPriceModifierList);
    String getQuantityInputMethod();
    void setQuantityInputMethod(String quantityInputMethod);
    List<SaleReturnLineItemModifierCoupon> getSaleReturnLineItemModifierCouponList();
    void setSaleReturnLineItemModifierCouponList(List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList);
    String getMainMerchandiseHierarchyGroupIDQualifier();
    void setMainMerchandiseHierarchyGroupIDQualifier(String mainMerchandiseHierarchyGroupIDQualifier);
    String getMainMerchandiseHierarchyGroupID();
    void setMainMerchandiseHierarchyGroupID(String mainMerchandiseHierarchyGroupID);
    String getUnitOfMeasureCode();
    void setUnitOfMeasureCode(String unitOfMeasureCode);
    BigDecimal getRegularUnitPrice();
    void setRegularUnitPrice(BigDecimal regularUnitPrice);
    BigDecimal getActualUnitPrice();
    void setActualUnitPrice(BigDecimal actualUnitPrice);
    List<SaleReturnLineItemMerchandiseHierarchyGroup> getSaleReturnLineItemMerchandiseHierarchyGroupList();
    void setSaleReturnLineItemMerchandiseHierarchyGroupList(List<SaleReturnLineItemMerchandiseHierarchyGroup> saleReturnLineItemMerchandiseHierarchyGroupList);
    List<SaleReturnLineItemPromotionTrigger> getSaleReturnLineItemPromotionTriggerList();
    void setSaleReturnLineItemPromotionTriggerList(List<SaleReturnLineItemPromotionTrigger> saleReturnLineItemPromotionTriggerList);
    /**
     * This is a single sales order record rather than a list, so a line links to at most one
     * through this reference.
     */
    SaleReturnLineItemSalesOrder getSaleReturnLineItemSalesOrder();
    void setSaleReturnLineItemSalesOrder(SaleReturnLineItemSalesOrder saleReturnLineItemSalesOrder);
    /**
     * This is a primitive boolean, so it defaults to false and cannot be null. With the
     * is-prefixed getter, bean tools such as Jackson see it as the property returnLineItem.
     */
    boolean isReturnLineItem();
    void setReturnLineItem(boolean isReturnLineItem);
    /**
     * Family and company codes have only getters here, so they are read-only through this
     * interface.
     */
    String getFamilyCode();
    String getCompanyCode();
    /**
     * The additional price list can only be read through this interface; no setter is declared for
     * it.
     */
    List<SaleReturnLineItemAdditionalPrice> getSaleReturnLineItemAdditionalPriceList();
}
