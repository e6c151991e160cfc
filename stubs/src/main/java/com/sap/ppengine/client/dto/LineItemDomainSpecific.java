/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.util.ArrayList;
import java.util.List;

public class LineItemDomainSpecific extends LineItemBase {

    private SaleBase sale;
    private SaleForDeliveryBase saleForDelivery;
    private SaleForPickupBase saleForPickup;
    private ReturnBase returnBase;
    private ReturnForDeliveryBase returnForDelivery;
    private ReturnForPickupBase returnForPickup;
    private CustomerOrderForDeliveryBase customerOrderForDelivery;
    private CustomerOrderForPickupBase customerOrderForPickup;
    private DiscountBase discount;
    private LoyaltyRewardBase loyaltyReward;
    private TenderCouponBase coupon;
    private PromotionManualTriggerType promotionManualTrigger;
    private PromotionExternalTriggerType promotionExternalTrigger;
    private Object any;
    private List<MerchandiseHierarchyCommonData> merchandiseHierarchy;

    public SaleBase getSale() {
        return sale;
    }

    public void setSale(SaleBase sale) {
        this.sale = sale;
    }

    public SaleForDeliveryBase getSaleForDelivery() {
        return saleForDelivery;
    }

    public void setSaleForDelivery(SaleForDeliveryBase saleForDelivery) {
        this.saleForDelivery = saleForDelivery;
    }

    public SaleForPickupBase getSaleForPickup() {
        return saleForPickup;
    }

    public void setSaleForPickup(SaleForPickupBase saleForPickup) {
        this.saleForPickup = saleForPickup;
    }

    public ReturnBase getReturn() {
        return returnBase;
    }

    public void setReturn(ReturnBase returnBase) {
        this.returnBase = returnBase;
    }

    public ReturnForDeliveryBase getReturnForDelivery() {
        return returnForDelivery;
    }

    public void setReturnForDelivery(ReturnForDeliveryBase returnForDelivery) {
        this.returnForDelivery = returnForDelivery;
    }

    public ReturnForPickupBase getReturnForPickup() {
        return returnForPickup;
    }

    public void setReturnForPickup(ReturnForPickupBase returnForPickup) {
        this.returnForPickup = returnForPickup;
    }

    public CustomerOrderForDeliveryBase getCustomerOrderForDelivery() {
        return customerOrderForDelivery;
    }

    public void setCustomerOrderForDelivery(CustomerOrderForDeliveryBase customerOrderForDelivery) {
        this.customerOrderForDelivery = customerOrderForDelivery;
    }

    public CustomerOrderForPickupBase getCustomerOrderForPickup() {
        return customerOrderForPickup;
    }

    public void setCustomerOrderForPickup(CustomerOrderForPickupBase customerOrderForPickup) {
        this.customerOrderForPickup = customerOrderForPickup;
    }

    public DiscountBase getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountBase discount) {
        this.discount = discount;
    }

    public LoyaltyRewardBase getLoyaltyReward() {
        return loyaltyReward;
    }

    public void setLoyaltyReward(LoyaltyRewardBase loyaltyReward) {
        this.loyaltyReward = loyaltyReward;
    }

    public TenderCouponBase getCoupon() {
        return coupon;
    }

    public void setCoupon(TenderCouponBase coupon) {
        this.coupon = coupon;
    }

    public PromotionManualTriggerType getPromotionManualTrigger() {
        return promotionManualTrigger;
    }

    public void setPromotionManualTrigger(PromotionManualTriggerType promotionManualTrigger) {
        this.promotionManualTrigger = promotionManualTrigger;
    }

    public PromotionExternalTriggerType getPromotionExternalTrigger() {
        return promotionExternalTrigger;
    }

    public void setPromotionExternalTrigger(PromotionExternalTriggerType promotionExternalTrigger) {
        this.promotionExternalTrigger = promotionExternalTrigger;
    }

    public Object getAny() {
        return any;
    }

    public void setAny(Object any) {
        this.any = any;
    }

    /** Returns the live list; it is created on first access. */
    public List<MerchandiseHierarchyCommonData> getMerchandiseHierarchy() {
        if (merchandiseHierarchy == null) {
            merchandiseHierarchy = new ArrayList<>();
        }
        return merchandiseHierarchy;
    }
}
