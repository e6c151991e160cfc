/*
 * Shared constants for the pricing engine: trigger, threshold and eligibility type codes, rounding
 * defaults, rebate and reduction method codes, promotional product types, rule status codes and
 * line item sequence ranges. As interface fields they are implicitly public, static and final. The
 * grouping comments name the table or area each block belongs to.
 */
package com.mimetec.pricing_engine.model.typecodes;

import java.math.BigDecimal;

public interface PricingEngineConstants {

	//MANUAL_PRDV_RULE_EL
	public static final String MANUAL_PRDV_RULE_EL__TRIGGER_TYPE__TYPE_CO   = "CO";
	public static final String MANUAL_PRDV_RULE_EL__TRIGGER_TYPE__TYPE_LS   = "LS";
	
	//TH_ITEM
	public final static int TRESHOLD_TYPECODE__QUANTITY         = 0;
	public final static int TRESHOLD_TYPECODE__AMOUNT           = 1;
	public final static int TRESHOLD_TYPECODE__AMOUNT_QUANTITY  = 2;

	//PRDV_PROG_RULE_EL
	public final static int ELIGIBILITY_STATUS_INACTIVE = 0;  
	public final static int ELIGIBILITY_STATUS_ACTIVE   = 1;
	public final static int ELIGIBILITY_STATUS_INVALID  = 2;
	
	//General Rounding Settings
	public final static int 		DEFAULT_MONEY_SCALE     		    = 2;	
	public final static int 		DEFAULT_POINTS_SCALE     			= 0;
	public final static int 		DEFAULT_ROUND_DESTINATION_VALUE	    = 1;
	public final static double 		DEFAULT_ROUND_MULTIPLE          	= 0.01d;
	public final static int 		ROUNDING_AMOUNT_SCALE               = 5;        //general scale q for amount rounding
	public final static int         ROUNDING_QUANTITY_SCALE             = 3;        //general scale q for quantity rounding
	/**
	 * BigDecimal.valueOf(double) goes through Double.toString, so these hold the short decimal
	 * forms 0.000001 and 0.01 rather than the binary expansion of the doubles.
	 */
	public final static BigDecimal 	DEFAULT_ROUNDING_AMOUNT_SCALE	    = BigDecimal.valueOf(0.000001d);
	public final static BigDecimal 	NORMAL_ROUNDING_AMOUNT_SCALE	    = BigDecimal.valueOf(0.01d);
	
	public final static String ACTION_SUBTRACT = "Subtract";
	
	
	public static final String ITEM_PRICE_DERIV_RULE__REBATE_METHOD_CODE__NORMAL_REBATE 					= "00";
	public static final String ITEM_PRICE_DERIV_RULE__REBATE_METHOD_CODE__REBATE_AS_GIFT_CERTIFICATE 	    = "01";
	public static final String ITEM_PRICE_DERIV_RULE__REBATE_METHOD_CODE__REBATE_AS_TENDER 					= "02";
	public static final String ITEM_PRICE_DERIV_RULE__REBATE_METHOD_CODE__REBATE_AS_GIFT_CERTIFICATE_CHARGED 	= "03";
	public static final String ITEM_PRICE_DERIV_RULE__REBATE_METHOD_CODE__REBATE_AS_COUPON 				    = "04";
	
	public static final String ITEM_PRICE_DERIV_RULE__REDUCTION_METHOD_CODE__BONUS_POINTS_REWARD 				= "BG";
	
  	public static final String PROMOTIONAL_PRODUCT__TYPE_CODE__GIFT_CERT    = "GC";
  	public static final String PROMOTIONAL_PRODUCT__TYPE_CODE__ITEM         = "IT";
  	public static final String PROMOTIONAL_PRODUCT__TYPE_CODE__MERCH_STRC   = "MS";
  	public static final String PROMOTIONAL_PRODUCT__TYPE_CODE__SCHOPPER_POINTS   = "SP";
  	/**
  	 * Unlike the other product type codes, the set type is the two symbols && rather than letters.
  	 */
  	public static final String PROMOTIONAL_PRODUCT__TYPE_CODE__SET          = "&&";
  	
  	public static final String KEY_DELIMITER	= ":";

  	public static final String RULE_STATUS_CODE__PENDING 		= "PD";
  	public static final String RULE_STATUS_CODE__ACTIVE 		= "AC";
  	public static final String RULE_STATUS_CODE__CANCELLED 		= "CN";                                                                    
  	public static final String RULE_STATUS_CODE__INACTIV 		= "IA";                                                                    
  	
  	
	/**
	 * Sequence numbers are split into adjacent, non-overlapping ranges: 0-19999 for persistent
	 * items, 20000-24999 for promotion and 25000-29999 for tax. All of them stay below
	 * Short.MAX_VALUE of 32767, so the int literals fit a short without a cast.
	 */
	public static final short PERSISTENT_TX_LINE_ITEM_SEQUENCE_RANGE_START = 0;
	public static final short PERSISTENT_TX_LINE_ITEM_SEQUENCE_RANGE_END = 19999;
	public static final short PROMOTION_TX_LINE_ITEM_SEQUENCE_RANGE_START = 20000;
	public static final short PROMOTION_TX_LINE_ITEM_SEQUENCE_RANGE_END = 24999;
	public static final short TAX_TX_LINE_ITEM_SEQUENCE_RANGE_START = 25000;
	public static final short TAX_TX_LINE_ITEM_SEQUENCE_RANGE_END = 29999;
}
