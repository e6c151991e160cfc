/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyAccountCommonData {

    private String customerID;
    private Boolean customerIsEmployeeFlag;
    private List<LoyaltyAccountType> loyaltyProgram;

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public Boolean isCustomerIsEmployeeFlag() {
        return customerIsEmployeeFlag;
    }

    public void setCustomerIsEmployeeFlag(Boolean customerIsEmployeeFlag) {
        this.customerIsEmployeeFlag = customerIsEmployeeFlag;
    }

    /** Returns the live list; it is created on first access. */
    public List<LoyaltyAccountType> getLoyaltyProgram() {
        if (loyaltyProgram == null) {
            loyaltyProgram = new ArrayList<>();
        }
        return loyaltyProgram;
    }
}
