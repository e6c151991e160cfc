/*
 * Shared constants for request mapping. Action and loyalty texts come from the client
 * enumerations, and a set of plain length numbers and message type names follow. Code lists each
 * pair with a default or special value drawn from them.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.sap.ppengine.client.dto.LoyaltyRewardTypeCodeEnumeration;
import com.sap.ppengine.client.dto.RetailPriceModifierAmountActionEnumeration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Silences the static-analysis warning about repeated string literals, since "RS", "RP", "PS",
 * "00" and "01" recur across the lists below.
 */
@SuppressWarnings("squid:S1192")
public class DataMappingARTSCodes {

    /**
     * Taken from the enumeration's value() rather than typed out, so these texts always match what
     * the client enumeration produces.
     */
    public static final String ACTION_ADD = RetailPriceModifierAmountActionEnumeration.ADD.value();
    public static final String ACTION_SUBTRACT = RetailPriceModifierAmountActionEnumeration.SUBTRACT.value();
    
    /**
     * Each length constant equals the number in its name, so changing a value would make its name
     * misleading; add a new constant instead.
     */
    public static final int LENGTH_1 = 1;
    public static final int LENGTH_2 = 2;
    public static final int LENGTH_3 = 3;
    public static final int LENGTH_4 = 4;
    public static final int LENGTH_20 = 20;
    public static final int LENGTH_30 = 30;
    public static final int LENGTH_32 = 32;
    public static final int LENGTH_40 = 40;
    public static final int LENGTH_60 = 60;
    public static final int LENGTH_128 = 128;
    public static final int LENGTH_255 = 255;
    
    public static final String LOYALTY_REWARD_TYPECODE = LoyaltyRewardTypeCodeEnumeration.AWARD.value();
    public static final String LOYALTY_REWARD_POINTSAWARDED_TYPE = "PointsEarned";
    
    public static final String MESSAGETYPE_REQUEST = "Request";
    public static final String MESSAGETYPE_RESPONSE = "Response";
    
    /**
     * These lists come from Arrays.asList, so they are fixed-size: set works but add or remove
     * throws UnsupportedOperationException, and without a modifier they are visible only inside
     * this package.
     */
    static final List<String> COUPON_REWARD_TYPES = Arrays.asList("RP", "RS", "PS");
    /**
     * Holds the same three codes as the coupon reward types, in a different order, plus "AM".
     */
    static final List<String> REDUCTION_METHOD_CODES_FOR_RELATED_PROMOTION = Arrays.asList("RS", "RP", "PS", "AM");

    public static final String ITEM_TYPE_STOCK = "Stock";
    public static final String ITEM_TYPE_GIFTCERTIFICATE = "GiftCertificate";
    public static final String ITEM_TYPE_CO = "CO";
    public static final String ITEM_TYPE_SO = "SO";
    public static final String ITEM_TYPE_PU = "PU";
    public static final String ITEM_TYPE_GC = "GC";
    /**
     * Groups six base type names: sale and return, each plain, for delivery and for pickup.
     */
    static final List<String> ITEM_TYPE_STOCK_CO = Arrays.asList("SaleBase", "SaleForDeliveryBase", "SaleForPickupBase",
            "ReturnBase", "ReturnForDeliveryBase", "ReturnForPickupBase");
    /**
     * singletonList makes these one-entry lists fully immutable; protected also opens them to
     * subclasses outside the package.
     */
    protected static final List<String> ITEM_TYPE_STOCK_SO = Collections.singletonList("CustomerOrderForDeliveryBase");
    protected static final List<String> ITEM_TYPE_STOCK_PU = Collections.singletonList("CustomerOrderForPickupBase");
    
    static final List<String> EXTERNAL_TRIGGER_TYPE = Arrays.asList("00","01");
    
    /**
     * Each default below is a member of the list just above it, for example "00" in
     * PRICE_TYPE_CODES and "SU" in TRANSACTION_CONTROL_BREAK_CODES, so a list change must keep its
     * default inside it.
     */
    static final List<String> PRICE_TYPE_CODES = Arrays.asList("00", "01");
    public static final String PRICE_TYPE_CODES_DEFAULT = "00";
    
    static final List<String> TRANSACTION_CONTROL_BREAK_CODES = Arrays.asList("PO", "PC", "SP", "SU");
    public static final String TRANSACTION_CONTROL_BREAK_CODES_DEFAULT = "SU";
    
    static final List<String> DISCOUNT_METHOD_CODES = Arrays.asList("00", "01", "02", "03", "04");
    public static final String DISCOUNT_METHOD_CODES_DEFAULT = "00";
    /**
     * The coupon code "04" is the last entry of DISCOUNT_METHOD_CODES.
     */
    public static final String DISCOUNT_METHOD_CODE_COUPON = "04";

    static final List<String> COUPON_PRINTOUT_RULE_CODES = Arrays.asList("00", "01");
    public static final String COUPON_PRINTOUT_RULE_CODES_DEFAULT = "00";
    
    public static final String QUANTITY_INPUT_METHOD_01 = "01";
    public static final String QUANTITY_INPUT_METHOD_06 = "06";
    
    public static final String ITEM_LINK = "LINK";
    
    // Relationship Types
    public static final String QUANTITY = "Quantity";
    
    // Types for ReductionListItem
    public static final String NONE = "None";
    /**
     * These are literal texts, so any change to spelling, case or spacing, as in "Up or Down",
     * changes the value itself.
     */
    public static final String NEGATIV = "Negativ";
    public static final String POSITIV = "Positiv";
    public static final String SHORT = "Short";
    public static final String UP_OR_DOWN = "Up or Down";
    public static final String NUMERIC = "[0..9]";
}
