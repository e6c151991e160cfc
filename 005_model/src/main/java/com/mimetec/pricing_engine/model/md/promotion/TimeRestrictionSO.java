package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

/**
 * Time restriction of a promotion condition.
 */
public interface TimeRestrictionSO extends ModelDto {

	/**
	 * @return the restriction as a Quartz cron expression
	 */
	String getRestriction();
}
