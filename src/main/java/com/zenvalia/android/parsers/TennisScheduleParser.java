/*
 * Turns a UTF-8 tennis schedule XML feed into TennisScheduleItem objects, one per details/item
 * element, holding tournament id, type and name plus start and end dates. The constructor
 * registers android.sax listeners and parses at once, and getItems returns what was collected.
 * mCurrentItem is the only cursor, valid between an item's start and end callbacks.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.zenvalia.android.models.ScheduleItem;
import com.zenvalia.android.models.TennisScheduleItem;
import com.zenvalia.android.util.UTCSimpleDateFormat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Parses XML output from tennis schedule feed
 */
public class TennisScheduleParser implements ScheduleParser {

	/**
	 * Item being filled; null outside an item element.
	 */
	private TennisScheduleItem mCurrentItem;

	private List<TennisScheduleItem> mItems = new ArrayList<TennisScheduleItem>();

	/**
	 * Parse errors, including wrapped date failures, propagate from the constructor.
	 */
	public TennisScheduleParser(InputStream is) throws Exception {
		RootElement root = new RootElement("scheduletennis");

		// start building tree with details element
		Element details = root.getChild("details");

		// details.item element
		Element item = details.getChild("item");
		item.setElementListener(new ElementListener() {

			public void start(Attributes atts) {
				mCurrentItem = new TennisScheduleItem();
			}

			public void end() {
				mItems.add(mCurrentItem);
				mCurrentItem = null;
			}
		});

		// tournament element
		Element tournament = item.getChild("tournament");
		// Unlike the results feed, the tournament name here is the element's text, so the element
		// carries a start listener for its attributes and an end-text listener for its body.
		tournament.setStartElementListener(new StartElementListener() {

			public void start(Attributes atts) {
				mCurrentItem.setTournamentId(atts.getValue("id"));
				mCurrentItem.setTournamentType(atts.getValue("type"));
			}
		});

		tournament.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				mCurrentItem.setTournamentName(body);
			}
		});

		// start-date element
		Element startDate = item.getChild("start-date");
		// Both dates use the same UTC, Locale.US pattern; an empty body or one with only the date
		// part throws and ends the parse.
		startDate.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				try {
					mCurrentItem.setStartDate(new UTCSimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US).parse(body));
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		});

		// end-date element
		Element endDate = item.getChild("end-date");
		// A new formatter is built on each call, so no formatter state is shared between
		// callbacks.
		endDate.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				try {
					mCurrentItem.setEndDate(new UTCSimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US).parse(body));
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		});

		// Listeners fire during this call, so mItems is final when the constructor returns.
		Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
	}

	/**
	 * Returns a new array sized to the list, zero-length when no item elements were found.
	 */
	public ScheduleItem[] getItems() {
		return mItems.toArray(new ScheduleItem[mItems.size()]);
	}

}
