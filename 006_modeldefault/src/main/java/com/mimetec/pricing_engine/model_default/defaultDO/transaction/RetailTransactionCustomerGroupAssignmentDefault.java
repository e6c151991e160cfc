/*
 * Represents one assignment of a customer to a customer group within a transaction. It is
 * identified only by a five-part key: business unit group, transaction, customer, address type
 * code and customer group. The object carries no other data, so its equality, hash code and string
 * form all come from the nested key class. Both constructors assign the final key field, so the
 * key reference is never null. The no-arg form starts with all five key values null, to be filled
 * in through the key's setters.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomerGroupAssignment;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

public class RetailTransactionCustomerGroupAssignmentDefault extends TxModelDtoBase implements RetailTransactionCustomerGroupAssignment {

    /**
     * Final and package-visible: the reference cannot be replaced, but its fields stay mutable
     * through the key's setters.
     */
    final RetailTransactionCustomerGroupAssignmentDefaultKey key;

    public RetailTransactionCustomerGroupAssignmentDefault(Long businessUnitGroupID, String transactionID, String customerID, String addressTypeCode, String customerGroupID) {
        key = new RetailTransactionCustomerGroupAssignmentDefaultKey(businessUnitGroupID, transactionID, customerID, addressTypeCode, customerGroupID);
    }

    public RetailTransactionCustomerGroupAssignmentDefault() {
        key = new RetailTransactionCustomerGroupAssignmentDefaultKey();
    }


    @Override
    public RetailTransactionCustomerGroupAssignment.Key getKey() {
        return key;
    }

    @Override
    public boolean equals(final Object o) {
        if(this == o)
            return true;
        // Requires an exact class match, so subclass instances never compare equal to this class.
        if(o == null || getClass() != o.getClass())
            return false;

        final RetailTransactionCustomerGroupAssignmentDefault that = (RetailTransactionCustomerGroupAssignmentDefault) o;

        // Both constructors assign key, so in practice this delegates to the key's equals.
        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    static class RetailTransactionCustomerGroupAssignmentDefaultKey implements RetailTransactionCustomerGroupAssignment.Key {

        private Long businessUnitGroupID;
        private String transactionID;
        private String customerID;
        private String addressTypeCode;
        private String customerGroupID;

        public RetailTransactionCustomerGroupAssignmentDefaultKey() {
        }

        RetailTransactionCustomerGroupAssignmentDefaultKey(final Long businessUnitGroupID, final String transactionID, final String customerID, final String addressTypeCode, final String customerGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.customerID = customerID;
            this.addressTypeCode = addressTypeCode;
            this.customerGroupID = customerGroupID;
        }

        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }

        public void setBusinessUnitGroupID(final Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }

        public String getTransactionID() {
            return transactionID;
        }

        public void setTransactionID(final String transactionID) {
            this.transactionID = transactionID;
        }

        public String getCustomerID() {
            return customerID;
        }

        public void setCustomerID(final String customerID) {
            this.customerID = customerID;
        }

        public String getAddressTypeCode() {
            return addressTypeCode;
        }

        /**
         * The override shows this setter is declared by the Key interface, so callers holding only
         * the interface type returned by getKey can set the address type code.
         */
        @Override
        public void setAddressTypeCode(final String addressTypeCode) {
            this.addressTypeCode = addressTypeCode;
        }

        public String getCustomerGroupID() {
            return customerGroupID;
        }

        public void setCustomerGroupID(final String customerGroupID) {
            this.customerGroupID = customerGroupID;
        }

        @Override
        public boolean equals(final Object o) {
            if(this == o)
                return true;
            if(o == null || getClass() != o.getClass())
                return false;

            final RetailTransactionCustomerGroupAssignmentDefaultKey that = (RetailTransactionCustomerGroupAssignmentDefaultKey) o;

            // Fields are compared in declaration order, and the first mismatch returns false. Null
            // on both sides counts as a match.
            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            if(transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
                return false;
            if(customerID != null ? !customerID.equals(that.customerID) : that.customerID != null)
                return false;
            if(addressTypeCode != null ? !addressTypeCode.equals(that.addressTypeCode) : that.addressTypeCode != null)
                return false;
            return customerGroupID != null ? customerGroupID.equals(that.customerGroupID) : that.customerGroupID == null;

        }

        @Override
        public int hashCode() {
            // Folds five fields with multiplier 31, treating null as 0. An all-null key, as built
            // by the no-arg constructor, hashes to 0, so all such instances share one hash and are
            // also equal.
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (customerID != null ? customerID.hashCode() : 0);
            result = 31 * result + (addressTypeCode != null ? addressTypeCode.hashCode() : 0);
            result = 31 * result + (customerGroupID != null ? customerGroupID.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "RetailTransactionCustomerGroupAssignmentDefaultKey [businessUnitGroupID=" + businessUnitGroupID + ", transactionID=" + transactionID + ", customerID=" + customerID + ", addressTypeCode=" + addressTypeCode + ", customerGroupID=" + customerGroupID + "]";
        }
    }

    @Override
    public String toString() {
        return "RetailTransactionCustomerGroupAssignmentDefault [key=" + key + "]";
    }
}
