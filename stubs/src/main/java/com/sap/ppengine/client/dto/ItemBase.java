/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ItemBase {

    private String itemType;
    private UnitPriceCommonData regularSalesUnitPrice;
    private AmountCommonData extendedDiscountAmount;
    private Boolean fixedPriceFlag;
    private Boolean nonDiscountableFlag;
    private List<ItemID> itemID;
    private List<ItemLink> itemLink;
    private List<MerchandiseHierarchyCommonData> merchandiseHierarchy;
    private List<QuantityCommonData> quantity;
    private List<RetailPriceModifierDomainSpecific> retailPriceModifier;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public UnitPriceCommonData getRegularSalesUnitPrice() {
        return regularSalesUnitPrice;
    }

    public void setRegularSalesUnitPrice(UnitPriceCommonData regularSalesUnitPrice) {
        this.regularSalesUnitPrice = regularSalesUnitPrice;
    }

    public AmountCommonData getExtendedDiscountAmount() {
        return extendedDiscountAmount;
    }

    public void setExtendedDiscountAmount(AmountCommonData extendedDiscountAmount) {
        this.extendedDiscountAmount = extendedDiscountAmount;
    }

    public Boolean isFixedPriceFlag() {
        return fixedPriceFlag;
    }

    public void setFixedPriceFlag(Boolean fixedPriceFlag) {
        this.fixedPriceFlag = fixedPriceFlag;
    }

    public Boolean isNonDiscountableFlag() {
        return nonDiscountableFlag;
    }

    public void setNonDiscountableFlag(Boolean nonDiscountableFlag) {
        this.nonDiscountableFlag = nonDiscountableFlag;
    }

    /** Returns the live list; it is created on first access. */
    public List<ItemID> getItemID() {
        if (itemID == null) {
            itemID = new ArrayList<>();
        }
        return itemID;
    }

    /** Returns the live list; it is created on first access. */
    public List<ItemLink> getItemLink() {
        if (itemLink == null) {
            itemLink = new ArrayList<>();
        }
        return itemLink;
    }

    /** Returns the live list; it is created on first access. */
    public List<MerchandiseHierarchyCommonData> getMerchandiseHierarchy() {
        if (merchandiseHierarchy == null) {
            merchandiseHierarchy = new ArrayList<>();
        }
        return merchandiseHierarchy;
    }

    /** Returns the live list; it is created on first access. */
    public List<QuantityCommonData> getQuantity() {
        if (quantity == null) {
            quantity = new ArrayList<>();
        }
        return quantity;
    }

    /** Returns the live list; it is created on first access. */
    public List<RetailPriceModifierDomainSpecific> getRetailPriceModifier() {
        if (retailPriceModifier == null) {
            retailPriceModifier = new ArrayList<>();
        }
        return retailPriceModifier;
    }

    public static class ItemID {

        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class ItemLink {

        private BigInteger value;

        public BigInteger getValue() {
            return value;
        }

        public void setValue(BigInteger value) {
            this.value = value;
        }
    }
}
