/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class PromotionManualTriggerType {

    private BigInteger manualTriggerSequenceNumber;
    private BigInteger manualTriggerSequenceAddend;
    private String manualTriggerType;
    private String manualTriggerValue;
    private String privilegeType;
    private AmountCommonData privilegeValue;
    private List<Object> any;

    public BigInteger getManualTriggerSequenceNumber() {
        return manualTriggerSequenceNumber;
    }

    public void setManualTriggerSequenceNumber(BigInteger manualTriggerSequenceNumber) {
        this.manualTriggerSequenceNumber = manualTriggerSequenceNumber;
    }

    public BigInteger getManualTriggerSequenceAddend() {
        return manualTriggerSequenceAddend;
    }

    public void setManualTriggerSequenceAddend(BigInteger manualTriggerSequenceAddend) {
        this.manualTriggerSequenceAddend = manualTriggerSequenceAddend;
    }

    public String getManualTriggerType() {
        return manualTriggerType;
    }

    public void setManualTriggerType(String manualTriggerType) {
        this.manualTriggerType = manualTriggerType;
    }

    public String getManualTriggerValue() {
        return manualTriggerValue;
    }

    public void setManualTriggerValue(String manualTriggerValue) {
        this.manualTriggerValue = manualTriggerValue;
    }

    public String getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    public AmountCommonData getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(AmountCommonData privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
