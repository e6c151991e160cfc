/*
 * Mutable data holder for the texts of a promotion: a name and description, a language code, and
 * separate texts for the receipt, the customer display and the operator display. All six are plain
 * strings stored and returned as given, with no length limit, trimming or language check.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.PromotionTextSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

public class PromotionTextDefaultSO extends ModelDtoBase implements PromotionTextSO {

    private String name;
    private String description;
    /**
     * Stored as one free string alongside the texts. The class neither ties the other five fields
     * to it nor checks its format.
     */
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

    @Override
    public String toString() {
        // Prints all six strings verbatim, receipt and display texts included, so long texts
        // produce long output.
        return "PromotionTextDefaultSO [name=" + name
            + ", description=" + description
            + ", languageCode=" + languageCode
            + ", receiptText=" + receiptText
            + ", customerDisplayText=" + customerDisplayText
            + ", operatorDisplayText=" + operatorDisplayText
            + "]";
    }
}
