/*
 * Holds string entry method codes in two groups: two-letter codes under the TR_POS_LN_IT heading,
 * and longer CRM codes for keyed, scanned, duplicate and customer ID entry.
 */
package com.mimetec.pricing_engine.model.typecodes;

public class EntryMethodCode {
	//TR_POS_LN_IT
	public final static String Keyed 	= "KE";
	public final static String Scanned 	= "SC"; 
	public final static String MSR 		= "MR";
	
	//CRM
	public final static String RtlKeyed 	        = "Keyed";                          
	public final static String RtlScanned 	        = "Scanned"; 
	public final static String RtlDuplicate         = "KeyedPerDuplicate";
	public final static String CustIdKeyed          = "KEY";                          
	public final static String CustIdScanned 	    = "SCAN"; 
	public final static String CustIdMsr 	        = "MSR"; 
	public final static String CustIdSearch         = "SRCH"; 	
}
