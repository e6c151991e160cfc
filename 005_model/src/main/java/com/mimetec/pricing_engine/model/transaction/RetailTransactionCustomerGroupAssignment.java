/*
 * Ties a transaction customer to a customer group. The record holds no data beyond its key, which
 * repeats the four customer key fields and adds the group ID. Each record is therefore one
 * customer-to-group link.
 */
package com.mimetec.pricing_engine.model.transaction;

import com.mimetec.pricing_engine.model.KeyDto;

public interface RetailTransactionCustomerGroupAssignment extends TxModelDto {
    Key getKey();

    interface Key extends KeyDto<RetailTransactionCustomerGroupAssignment> {
        Long getBusinessUnitGroupID();

        void setBusinessUnitGroupID(Long businessUnitGroupID);

        String getTransactionID();

        void setTransactionID(String transactionID);

        String getCustomerID();

        void setCustomerID(String customerID);

        String getAddressTypeCode();

        void setAddressTypeCode(String addressTypeCode);

        String getCustomerGroupID();

        void setCustomerGroupID(String customerGroupID);
    }
}
