/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

public class ObjectFactory {

    public ARTSCommonHeaderType createARTSCommonHeaderType() {
        return new ARTSCommonHeaderType();
    }

    public ARTSCommonHeaderType.DateTime createARTSCommonHeaderTypeDateTime() {
        return new ARTSCommonHeaderType.DateTime();
    }

    public ARTSCommonHeaderType.MessageID createARTSCommonHeaderTypeMessageID() {
        return new ARTSCommonHeaderType.MessageID();
    }

    public ARTSCommonHeaderType.Response createARTSCommonHeaderTypeResponse() {
        return new ARTSCommonHeaderType.Response();
    }

    public AmountCommonData createAmountCommonData() {
        return new AmountCommonData();
    }

    public BusinessUnitCommonData createBusinessUnitCommonData() {
        return new BusinessUnitCommonData();
    }

    public CustomerOrderForDeliveryBase createCustomerOrderForDeliveryBase() {
        return new CustomerOrderForDeliveryBase();
    }

    public CustomerOrderForPickupBase createCustomerOrderForPickupBase() {
        return new CustomerOrderForPickupBase();
    }

    public DescriptionCommonData createDescriptionCommonData() {
        return new DescriptionCommonData();
    }

    public DiscountBase createDiscountBase() {
        return new DiscountBase();
    }

    public ExtendedAmountType createExtendedAmountType() {
        return new ExtendedAmountType();
    }

    public ExternalActionParameterType createExternalActionParameterType() {
        return new ExternalActionParameterType();
    }

    public ExternalActionTextType createExternalActionTextType() {
        return new ExternalActionTextType();
    }

    public ExternalActionType createExternalActionType() {
        return new ExternalActionType();
    }

    public FrequentShopperPointsModifierType createFrequentShopperPointsModifierType() {
        return new FrequentShopperPointsModifierType();
    }

    public IDCommonData createIDCommonData() {
        return new IDCommonData();
    }

    public ItemBase.ItemID createItemBaseItemID() {
        return new ItemBase.ItemID();
    }

    public ItemBase.ItemLink createItemBaseItemLink() {
        return new ItemBase.ItemLink();
    }

    public LineItemDomainSpecific createLineItemDomainSpecific() {
        return new LineItemDomainSpecific();
    }

    public LoyaltyAccountCommonData createLoyaltyAccountCommonData() {
        return new LoyaltyAccountCommonData();
    }

    public LoyaltyAccountType createLoyaltyAccountType() {
        return new LoyaltyAccountType();
    }

    public LoyaltyProgramIDType createLoyaltyProgramIDType() {
        return new LoyaltyProgramIDType();
    }

    public LoyaltyRewardBase createLoyaltyRewardBase() {
        return new LoyaltyRewardBase();
    }

    public LoyaltyRewardBase.PointsAwarded createLoyaltyRewardBasePointsAwarded() {
        return new LoyaltyRewardBase.PointsAwarded();
    }

    public PriceCalculateBase createPriceCalculateBase() {
        return new PriceCalculateBase();
    }

    public PriceCalculateResponse createPriceCalculateResponse() {
        return new PriceCalculateResponse();
    }

    public PriceDerivationRuleBase createPriceDerivationRuleBase() {
        return new PriceDerivationRuleBase();
    }

    public PriceDerivationRuleEligibility createPriceDerivationRuleEligibility() {
        return new PriceDerivationRuleEligibility();
    }

    public PromotionExternalTriggerType createPromotionExternalTriggerType() {
        return new PromotionExternalTriggerType();
    }

    public PromotionManualTriggerType createPromotionManualTriggerType() {
        return new PromotionManualTriggerType();
    }

    public PromotionPriceDerivationRuleReferenceType createPromotionPriceDerivationRuleReferenceType() {
        return new PromotionPriceDerivationRuleReferenceType();
    }

    public QuantityCommonData createQuantityCommonData() {
        return new QuantityCommonData();
    }

    public ResponseCommonData.BusinessError createResponseCommonDataBusinessError() {
        return new ResponseCommonData.BusinessError();
    }

    public RetailPriceModifierBase.Amount createRetailPriceModifierBaseAmount() {
        return new RetailPriceModifierBase.Amount();
    }

    public RetailPriceModifierBase.NewPrice createRetailPriceModifierBaseNewPrice() {
        return new RetailPriceModifierBase.NewPrice();
    }

    public RetailPriceModifierBase.Percent createRetailPriceModifierBasePercent() {
        return new RetailPriceModifierBase.Percent();
    }

    public RetailPriceModifierBase.PreviousPrice createRetailPriceModifierBasePreviousPrice() {
        return new RetailPriceModifierBase.PreviousPrice();
    }

    public RetailPriceModifierBase.PromotionID createRetailPriceModifierBasePromotionID() {
        return new RetailPriceModifierBase.PromotionID();
    }

    public RetailPriceModifierDomainSpecific createRetailPriceModifierDomainSpecific() {
        return new RetailPriceModifierDomainSpecific();
    }

    public ReturnBase createReturnBase() {
        return new ReturnBase();
    }

    public ReturnForDeliveryBase createReturnForDeliveryBase() {
        return new ReturnForDeliveryBase();
    }

    public ReturnForPickupBase createReturnForPickupBase() {
        return new ReturnForPickupBase();
    }

    public RoundingCommonData createRoundingCommonData() {
        return new RoundingCommonData();
    }

    public SaleBase createSaleBase() {
        return new SaleBase();
    }

    public SaleForDeliveryBase createSaleForDeliveryBase() {
        return new SaleForDeliveryBase();
    }

    public SaleForPickupBase createSaleForPickupBase() {
        return new SaleForPickupBase();
    }

    public ShoppingBasketBase createShoppingBasketBase() {
        return new ShoppingBasketBase();
    }

    public UnitPriceCommonData createUnitPriceCommonData() {
        return new UnitPriceCommonData();
    }
}
