/*
 * Names a Comparator over Long values as its own type, adding no methods.
 */
package com.mimetec.pricing_engine;

import java.util.Comparator;

public interface ResolutionComparator extends Comparator<Long> {
		
}
