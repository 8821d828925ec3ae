/*
 * Contract for feed parsers that expose their parsed rows as a StandingItem array.
 */
package com.zenvalia.android.parsers;

import com.zenvalia.android.models.StandingItem;

public interface StandingsParser {

	public StandingItem[] getItems();

}
