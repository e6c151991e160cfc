/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine makes on it; it is not SAP's code.
 */
package com.sap.ppengine.dataaccess.promotion.entities;

public class PromotionText extends AbstractEntity {

    private String name;
    private String description;
    private String languageCode;
    private String receiptText;
    private String customerDisplayText;
    private String operatorDisplayText;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getReceiptText() {
        return receiptText;
    }

    public void setReceiptText(String receiptText) {
        this.receiptText = receiptText;
    }

    public String getCustomerDisplayText() {
        return customerDisplayText;
    }

    public void setCustomerDisplayText(String customerDisplayText) {
        this.customerDisplayText = customerDisplayText;
    }

    public String getOperatorDisplayText() {
        return operatorDisplayText;
    }

    public void setOperatorDisplayText(String operatorDisplayText) {
        this.operatorDisplayText = operatorDisplayText;
    }
}
