/*
 * Contract for feed parsers that expose their parsed entries as a ScheduleItem array.
 */
package com.zenvalia.android.parsers;

import com.zenvalia.android.models.ScheduleItem;

public interface ScheduleParser {

	public ScheduleItem[] getItems();

}
