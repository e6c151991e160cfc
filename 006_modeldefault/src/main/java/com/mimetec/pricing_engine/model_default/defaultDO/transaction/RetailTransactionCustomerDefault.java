/*
 * Mutable data object for a customer attached to a retail transaction. It carries first and last
 * name, gender, a birth date held as separate day, month and year numbers, an address type
 * description and a list of customer group assignments. Its identity is a nested four-part key of
 * business unit group ID, transaction ID, customer ID and address type code, and equals and
 * hashCode depend on that key alone. The key is created in the constructors and kept final, while
 * its parts remain settable through getKey. It follows the same pattern as
 * PriceModificationLineItemDefault, with one more key part.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomer;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomerGroupAssignment;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.util.List;

/**
 * Default implementation of the data object for 'RetailTransactionCustomer'
 */
public class RetailTransactionCustomerDefault extends TxModelDtoBase implements RetailTransactionCustomer {

    private String firstName;
    private String lastName;
    private String genderType;
    /**
     * The birth date is kept as three independent Integers, and nothing here checks that they form
     * a real date. Day 31 with month 2 is stored as given, and any part may be null.
     */
    private Integer birthDayNumber;
    private Integer birthMonthNumber;
    private Integer birthYearNumber;
    /**
     * A description only; the address type code itself is part of the key. One customer ID under
     * two address type codes therefore gives two unequal objects.
     */
    private String addressTypeDescription;
    /**
     * Declared as a plain List rather than a wildcard, so elements can be added through the
     * getter's result. The setter keeps the caller's list reference.
     */
    private List<RetailTransactionCustomerGroupAssignment> retailTransactionCustomerGroupAssignmentList;
    final RetailTransactionCustomerDefaultKey key;

    /**
     * No-arg constructor.
     */
    public RetailTransactionCustomerDefault() {
        super();
        // Leaves all four key parts null until they are set through getKey.
        key = new RetailTransactionCustomerDefaultKey();
    }

    /**
     * Constructor.
     * @param businessUnitGroupID the Business Unit Group ID
     * @param transactionID the transaction ID
     * @param customerID the customer ID
     * @param addressTypeCode the address type code
     */
    public RetailTransactionCustomerDefault(Long businessUnitGroupID, String transactionID, String customerID, String addressTypeCode) {
        super();
        // Key parts are stored as given, null included.
        key = new RetailTransactionCustomerDefaultKey(businessUnitGroupID, transactionID, customerID, addressTypeCode);
    }

    @Override
    public RetailTransactionCustomer.Key getKey() {
        // Returns the live key, so changing its parts changes this object's equality and hash
        // code. Such changes must not be made while the object sits in a hash-based collection.
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        final RetailTransactionCustomerDefault that = (RetailTransactionCustomerDefault) o;
        // The constructors always set key, so this compares keys only; names, birth date and group
        // list are ignored.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Four-part mutable key; two keys are equal only when all four parts match, with null matching
     * only null.
     */
    static class RetailTransactionCustomerDefaultKey implements RetailTransactionCustomer.Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private String customerID;
        private String addressTypeCode;

        public RetailTransactionCustomerDefaultKey() {
            super();
        }

        RetailTransactionCustomerDefaultKey(Long businessUnitGroupID, String transactionID, String customerID, String addressTypeCode) {
            super();
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.customerID = customerID;
            this.addressTypeCode = addressTypeCode;
        }

        @Override
        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }

        @Override
        public void setBusinessUnitGroupID(Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }

        @Override
        public String getTransactionID() {
            return transactionID;
        }

        @Override
        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }

        @Override
        public String getCustomerID() {
            return customerID;
        }

        @Override
        public void setCustomerID(String customerID) {
            this.customerID = customerID;
        }

        @Override
        public String getAddressTypeCode() {
            return addressTypeCode;
        }

        @Override
        public void setAddressTypeCode(String addressTypeCode) {
            this.addressTypeCode = addressTypeCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final RetailTransactionCustomerDefaultKey that = (RetailTransactionCustomerDefaultKey) o;
            // Each part is checked in turn, with null equal only to null, and the first mismatch
            // returns false.
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null) return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null) return false;
            if (customerID != null ? !customerID.equals(that.customerID) : that.customerID != null) return false;
            return addressTypeCode != null ? addressTypeCode.equals(that.addressTypeCode) : that.addressTypeCode == null;
        }

        @Override
        public int hashCode() {
            // Folds the four parts with multiplier 31, with null counting as 0. For parts (2,
            // null, null, null) the running result is 2, 62, 1922, then 59582.
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (customerID != null ? customerID.hashCode() : 0);
            result = 31 * result + (addressTypeCode != null ? addressTypeCode.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Prints the four key parts; the outer toString appends this text at its end.
            return "RetailTransactionCustomerDefaultKey [businessUnitGroupID=" + businessUnitGroupID
                    + ", transactionID=" + transactionID
                    + ", customerID=" + customerID
                    + ", addressTypeCode=" + addressTypeCode
                    + "]";
        }
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getGenderType() {
        return genderType;
    }

    @Override
    public void setGenderType(String genderType) {
        this.genderType = genderType;
    }

    @Override
    public Integer getBirthDayNumber() {
        return birthDayNumber;
    }

    @Override
    public void setBirthDayNumber(Integer birthDayNumber) {
        this.birthDayNumber = birthDayNumber;
    }

    @Override
    public Integer getBirthMonthNumber() {
        return birthMonthNumber;
    }

    @Override
    public void setBirthMonthNumber(Integer birthMonthNumber) {
        this.birthMonthNumber = birthMonthNumber;
    }

    @Override
    public Integer getBirthYearNumber() {
        return birthYearNumber;
    }

    @Override
    public void setBirthYearNumber(Integer birthYearNumber) {
        this.birthYearNumber = birthYearNumber;
    }

    @Override
    public String getAddressTypeDescription() {
        return addressTypeDescription;
    }

    @Override
    public void setAddressTypeDescription(String addressTypeDescription) {
        this.addressTypeDescription = addressTypeDescription;
    }

    @Override
    public List<RetailTransactionCustomerGroupAssignment> getRetailTransactionCustomerGroupAssignmentList() {
        return retailTransactionCustomerGroupAssignmentList;
    }

    @Override
    public void setRetailTransactionCustomerGroupAssignmentList(List<RetailTransactionCustomerGroupAssignment> retailTransactionCustomerGroupAssignmentList) {
        this.retailTransactionCustomerGroupAssignmentList = retailTransactionCustomerGroupAssignmentList;
    }

    @Override
    public String toString() {
        // Includes first and last name and birth date in plain text, then the group assignment
        // list through its own toString, and the key at the end.
        return "RetailTransactionCustomerDefault [firstName=" + firstName
                + ", lastName=" + lastName
                + ", genderType=" + genderType
                + ", birthDayNumber=" + birthDayNumber
                + ", birthMonthNumber=" + birthMonthNumber
                + ", birthYearNumber=" + birthYearNumber
                + ", addressTypeDescription=" + addressTypeDescription
                + ", retailTransactionCustomerGroupAssignmentList=" + retailTransactionCustomerGroupAssignmentList
                + ", key=" + key + "]";
    }
}
