/*
 * Validates one loyalty program ID from the request and turns it into a customer group assignment,
 * which it appends to a caller-supplied list. The ID becomes the assignment key only if it has at
 * most 40 characters and the customer already carries a non-blank customer ID, so the customer's
 * key must be mapped before this is called. Either failure throws a business error and nothing is
 * added.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomer;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomerGroupAssignment;
import com.sap.ppengine.client.dto.LoyaltyProgramIDType;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestRetailTransactionCustomerGroupAssignment {

	private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestRetailTransactionCustomerGroupAssignment.class);

	private final ITransactionFactory transactionFactory;

	public DataMappingRequestRetailTransactionCustomerGroupAssignment(ITransactionFactory transactionFactory) {
		this.transactionFactory = transactionFactory;
	}

	public void mapCustomerGroup(LoyaltyProgramIDType programIdType, RetailTransactionCustomer retailTransactionCustomer, List<RetailTransactionCustomerGroupAssignment> retailTransactionCustomerGroupAssignmentList) {
		RetailTransactionCustomerGroupAssignment retailTransactionCustomerGroupAssignment = transactionFactory.createRetailTransactionCustomerGroupAssignment();
		// Example: a 40-character ID is accepted, while 41 characters take the else branch and
		// throw GKR_100501.
		String customerGroupID = programIdType.getValue();
		if (customerGroupID.length() <= 40) {
			retailTransactionCustomerGroupAssignment.getKey().setCustomerGroupID(customerGroupID);
			SecureLogger.debug(LOGGER, "Mapped: CustomerGroupID: {}", new Object[]{customerGroupID});

			// A group without a customer is rejected with GKR_100506 even though the key was
			// already set. The half-built assignment is simply dropped, because the append below
			// is never reached.
			if (StringUtils.isBlank(retailTransactionCustomer.getKey().getCustomerID())) {
				LOGGER.error("CustomerGroupID (ARTS: LoyaltyProgramID) is existing but CustomerID is not existing!");
				throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("Loyalty", "CustomerID", null), new ErrorAssertion("CustomerID element", "None"), null);
			}
		} else {
			LOGGER.error("CustomerGroupID (ARTS: LoyaltyProgramID) lenght is: {}. Expected max. {} characters!", customerGroupID.length(), 40);
			throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("LoyaltyProgram", "CustomerGroupID", null), new ErrorAssertion("max. length: 40", "length: " + customerGroupID.length()), null);
		}
		// Reached only on success; the caller's list is changed in place rather than returned.
		retailTransactionCustomerGroupAssignmentList.add(retailTransactionCustomerGroupAssignment);
	}
}
