package com.mimetec.pricing_engine.model.typecodes;

/**
 * String constants for transaction category codes, such as returns, till operations, pay in and
 * pay out, and customer create or delete. Each value is at most six characters, so some are
 * shortened, like DELIVE and TILSUM.
 */
public class TransactionCategoryCode {
	/*
	 * Returns
	 */
	public static final String RETURNRECEIPT = "RETURN";
	
	/*
	 * Wic Sale
	 */
	public static final String WICSALE = "WIC";

	/*
	 * CHECKS
	 */
	public static final String CHECK = "CHECK";

	/*
	 * DELIV
	 */
	public static final String DELIVER = "DELIVE";

	/*
	 * Manual
	 */
	public static final String MANUAL = "MANUAL";

    /*
     * Settle
     */
    public static final String SETTLE = "SETTLE";

    /*
     * Clearing
     */
    public static final String CLEARING = "CLEAR";

	/*
	 * open till
	 */
	public static final String OPEN = "OPEN";

	/*
	 * Payout
	 */
	public static final String PAYOUT = "PAYOUT";

	/*
	 * Pay in
	 */
	public static final String PAYIN = "PAYIN";

	/*
	 * New Customer
	 */
	public static final String CREATE = "CREATE";

	/*
	 * Deleted Customer
	 */
	public static final String DELETE = "DELETE";

    /**
     * Like every code here, INACC is a plain String, so matching it with equals is case-sensitive,
     * unlike the is checks of the ValueTypeEnum codes.
     */
    public static final String INACC = "INACC";

    public static final String OUTACC = "OUTACC";

	public static final String BANK = "BANK";

	/*
	 * Forced
	 */
	public static final String FORCED = "FORCED";

	/*
	 * TillSummary
	 */
	public static final String TILLSUMMARY = "TILSUM";

	/*
	 * TillStatistics
	 */
	public static final String TILLSTATISTICS = "TILSTA";

	/*
	 * StoreSummary
	 */
	public static final String STORESUMMARY = "STOSUM";
}
