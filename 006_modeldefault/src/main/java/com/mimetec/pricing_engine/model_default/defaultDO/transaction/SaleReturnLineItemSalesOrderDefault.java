/*
 * Records sales order details for one sale or return line item: a requested delivery timestamp and
 * two order code strings. Identity comes from a nested three-part key of business unit group,
 * transaction and line item sequence number. The key object is fixed at construction. It is either
 * filled from the three constructor arguments or left empty for its setters to fill. Two records
 * with the same key compare equal whatever their delivery data, because equals and hashCode look
 * only at the key.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.transaction;

import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemSalesOrder;
import com.mimetec.pricing_engine.model_default.defaultDO.TxModelDtoBase;

import java.sql.Timestamp;

public class SaleReturnLineItemSalesOrderDefault extends TxModelDtoBase implements SaleReturnLineItemSalesOrder {
    private Timestamp requestedDeliveryDate;
    private String salesOrderTypeCode;
    private String salesOrderDeliveryTypeCode;

    /**
     * Final and assigned in both constructors, so getKey always returns a key object, possibly
     * with null parts.
     */
    final SaleReturnLineItemSalesOrderDefaultKey key;

    @Override
    public Key getKey() {
        return key;
    }

    public SaleReturnLineItemSalesOrderDefault(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber) {
        this.key = new SaleReturnLineItemSalesOrderDefaultKey(businessUnitGroupID, transactionID, retailTransactionLineItemSequenceNumber);
    }

    /**
     * All three key parts start null. Such records are equal to each other and hash to 0 until
     * their keys are filled.
     */
    public SaleReturnLineItemSalesOrderDefault() {
        this.key = new SaleReturnLineItemSalesOrderDefaultKey();
    }

    /**
     * Identity depends only on the key and on the exact runtime class; the requested delivery date
     * and both order codes are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SaleReturnLineItemSalesOrderDefault that = (SaleReturnLineItemSalesOrderDefault) o;

        return key != null ? key.equals(that.key) : that.key == null;
    }

    /**
     * Stays consistent with equals by hashing only the key. Altering key parts through the key's
     * setters therefore changes the hash of a record already stored in a hash collection.
     */
    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Same shape as the promotion trigger key but without the trigger sequence number. Null parts
     * equal only null parts.
     */
    static class SaleReturnLineItemSalesOrderDefaultKey implements Key {
        private Long businessUnitGroupID;
        private String transactionID;
        private Short retailTransactionLineItemSequenceNumber;

        public SaleReturnLineItemSalesOrderDefaultKey() {
        }

        SaleReturnLineItemSalesOrderDefaultKey(Long businessUnitGroupID, String transactionID, Short retailTransactionLineItemSequenceNumber) {
            this.businessUnitGroupID = businessUnitGroupID;
            this.transactionID = transactionID;
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
        }

        @Override
        public Long getBusinessUnitGroupID() {
            return businessUnitGroupID;
        }


        public void setBusinessUnitGroupID(Long businessUnitGroupID) {
            this.businessUnitGroupID = businessUnitGroupID;
        }


        @Override
        public String getTransactionID() {
            return transactionID;
        }


        public void setTransactionID(String transactionID) {
            this.transactionID = transactionID;
        }


        @Override
        public Short getRetailTransactionLineItemSequenceNumber() {
            return retailTransactionLineItemSequenceNumber;
        }


        public void setRetailTransactionLineItemSequenceNumber(Short retailTransactionLineItemSequenceNumber) {
            this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
        }

        /**
         * Checks business unit group, then transaction, then line item sequence number, stopping
         * at the first mismatch. A key of any other class, subclasses included, is never equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SaleReturnLineItemSalesOrderDefaultKey that = (SaleReturnLineItemSalesOrderDefaultKey) o;

            if (businessUnitGroupID != null ? !businessUnitGroupID.equals(that.businessUnitGroupID) : that.businessUnitGroupID != null)
                return false;
            if (transactionID != null ? !transactionID.equals(that.transactionID) : that.transactionID != null)
                return false;
            return !(retailTransactionLineItemSequenceNumber != null ? !retailTransactionLineItemSequenceNumber.equals(that.retailTransactionLineItemSequenceNumber) : that.retailTransactionLineItemSequenceNumber != null);

        }

        /**
         * Folds the three parts with multiplier 31, counting a null part as 0. Example:
         * businessUnitGroupID 1L, transactionID null and sequence number 2 give 1, then 31, then
         * 961 + 2 = 963, since a Short hashes to its own value.
         */
        @Override
        public int hashCode() {
            int result = businessUnitGroupID != null ? businessUnitGroupID.hashCode() : 0;
            result = 31 * result + (transactionID != null ? transactionID.hashCode() : 0);
            result = 31 * result + (retailTransactionLineItemSequenceNumber != null ? retailTransactionLineItemSequenceNumber.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "SaleReturnLineItemSalesOrderDefaultKey [businessUnitGroupID=" + businessUnitGroupID + ", transactionID=" + transactionID + ", retailTransactionLineItemSequenceNumber=" + retailTransactionLineItemSequenceNumber + "]";
        }

    }

    @Override
    public Timestamp getRequestedDeliveryDate() {
        return requestedDeliveryDate;
    }


    public void setRequestedDeliveryDate(Timestamp requestedDeliveryDate) {
        this.requestedDeliveryDate = requestedDeliveryDate;
    }


    @Override
    public String getSalesOrderTypeCode() {
        return salesOrderTypeCode;
    }


    public void setSalesOrderTypeCode(String salesOrderTypeCode) {
        this.salesOrderTypeCode = salesOrderTypeCode;
    }


    @Override
    public String getSalesOrderDeliveryTypeCode() {
        return salesOrderDeliveryTypeCode;
    }


    public void setSalesOrderDeliveryTypeCode(String salesOrderDeliveryTypeCode) {
        this.salesOrderDeliveryTypeCode = salesOrderDeliveryTypeCode;
    }


    /**
     * Prints the delivery data first and ends with the key, so the identity parts show last.
     */
    @Override
    public String toString() {
        return "SaleReturnLineItemSalesOrderDefault [requestedDeliveryDate="
                + requestedDeliveryDate + ", salesOrderTypeCode="
                + salesOrderTypeCode + ", salesOrderDeliveryTypeCode="
                + salesOrderDeliveryTypeCode + ", key=" + key + "]";
    }


}
