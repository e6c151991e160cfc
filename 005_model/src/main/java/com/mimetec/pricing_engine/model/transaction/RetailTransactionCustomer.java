/*
 * Records a customer's details as captured on a transaction, together with the customer's group
 * assignments. The birth date is split into separate day, month and year numbers. The key includes
 * the address type code, so the same customer ID under two address types makes two distinct
 * records.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

import java.util.List;

public interface RetailTransactionCustomer extends TxModelDto {
    Key getKey();

    String getFirstName();
    void setFirstName(String firstName);

    String getLastName();
    void setLastName(String lastName);

    String getGenderType();
    void setGenderType(String gender);

    /**
     * Day, month and year are independent nullable Integers, so a partial date such as month 5
     * with no year can be stored. Nothing here checks that the day and month form a real date.
     */
    Integer getBirthDayNumber();
    void setBirthDayNumber(Integer birthDay);

    Integer getBirthMonthNumber();
    void setBirthMonthNumber(Integer birthMonth);

    Integer getBirthYearNumber();
    void setBirthYearNumber(Integer birthYear);

    String getAddressTypeDescription();
    void setAddressTypeDescription(String address);

    List<RetailTransactionCustomerGroupAssignment> getRetailTransactionCustomerGroupAssignmentList();

    void setRetailTransactionCustomerGroupAssignmentList(
        List<RetailTransactionCustomerGroupAssignment> retailTransactionCustomerGroupAssignmentList
    );

    interface Key extends KeyDto<RetailTransactionCustomer> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        String getCustomerID();

        void setCustomerID(String customerID);

        String getAddressTypeCode();

        void setAddressTypeCode(String addressTypeCode);
    }
}
