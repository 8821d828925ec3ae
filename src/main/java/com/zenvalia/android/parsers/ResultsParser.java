/*
 * Contract for feed parsers that expose their parsed results as a ResultItem array.
 */
package com.zenvalia.android.parsers;

import com.zenvalia.android.models.ResultItem;

public interface ResultsParser {

	public ResultItem[] getItems();

}
