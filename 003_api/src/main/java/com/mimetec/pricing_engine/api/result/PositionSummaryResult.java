package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.api.Api;

import java.util.List;

/**
 * Interface representing a summary result for one transaction position 
 */
@Api
public interface PositionSummaryResult extends SummaryResult {

	/**
	 * simply gets the whole list of partial results
	 * 
	 * Important: please note that this list is different than the partialResults list corresponding to the
	 * parent TransactionSummaryResult. This list only contains partial results with the sequence number that
	 * is relevant for the current calculation, where the TransactionSummary partialResults is just used as
	 * a cumulated list of all partial results of all sequences that were calculated so far.  
	 */
	List<PartialResult<PositionSummaryResult>> getCurrentSequencePartialResults();
	
}
