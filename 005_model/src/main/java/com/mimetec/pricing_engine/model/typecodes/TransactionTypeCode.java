/*
 * Six-letter string codes for the retail, control and tender control transaction types.
 */
package com.mimetec.pricing_engine.model.typecodes;

public class TransactionTypeCode {

	//TxTypeCodeRetailTransaction
	public static final String RETAIL_TRANSACTION = "RTLTRN";
	
	//TxTypeCodeControlTransaction
	public static final String CONTROL_TRANSACTION = "CNTTRN";
	
	//TxTypeCodeTenderControlTransaction
	public static final String TENDER_CONTROL_TRANSACTION = "TNCNTR";

}
