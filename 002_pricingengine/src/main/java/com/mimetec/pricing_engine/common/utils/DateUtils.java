/*
 * Checks whether a timestamp lies in an inclusive effective/expiration window; a missing timestamp
 * or missing bound places no restriction.
 */
package com.mimetec.pricing_engine.common.utils;

import java.sql.Timestamp;

public class DateUtils {

	private DateUtils() {

	}

	public static boolean isDateValid(Timestamp actualTimestamp, Timestamp effectiveDateTime,
			Timestamp expirationDateTime) {

		if (actualTimestamp == null) {
			return true;
		}

		long requestTime = actualTimestamp.getTime();

		return (effectiveDateTime == null || requestTime >= effectiveDateTime.getTime())
				&& (expirationDateTime == null || requestTime <= expirationDateTime.getTime());

	}

}
