/*
 * Builds a standings table from an XML stream whose Standings root holds date-time and Place
 * children. A date-time opens a new item in mCurrentItem and stores its parsed date. Each Place
 * then fills that item from its attributes; when the Place closes, the item is appended and
 * replaced by a fresh one carrying the same date. The list thus has one item per Place, in
 * document order, each stamped with the latest date-time before it.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.zenvalia.android.models.FootballStandingItem;
import com.zenvalia.android.models.StandingItem;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class FootballStandingsParser implements StandingsParser {
    private List<FootballStandingItem> mItems;
    
    /**
     * Only a date-time start creates the first item, so the stream must have a date-time before
     * its first Place.
     */
    private FootballStandingItem mCurrentItem;

    public FootballStandingsParser(InputStream is) throws Exception {
        mItems = new ArrayList<FootballStandingItem>();
        RootElement root = new RootElement("Standings");        
        Element datetime = root.getChild("date-time");
        datetime.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {                
                // A date-time starts a new item; the Places after it share its date.
                mCurrentItem = new FootballStandingItem();
            }
        });
        datetime.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                try {
                    DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
                    mCurrentItem.setDateTime(sdf.parse(body));
                } catch(Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        
        // Place is matched only as a direct child of the root, not when it is nested inside
        // date-time.
        Element place = root.getChild("Place");
        place.setElementListener(new ElementListener() {            
            public void start(Attributes attributes) {                
                // Each attribute is copied as a string, and a missing one is stored as null.
                mCurrentItem.setOrder(attributes.getValue("order"));
                mCurrentItem.setTeam(attributes.getValue("team"));
                mCurrentItem.setTeamId(attributes.getValue("teamId"));
                mCurrentItem.setPoints(attributes.getValue("points"));
                mCurrentItem.setWon(attributes.getValue("won"));
                mCurrentItem.setLost(attributes.getValue("lost"));
                mCurrentItem.setDrawn(attributes.getValue("drawn"));
                mCurrentItem.setGoalDifference(attributes.getValue("goal_difference"));
                mCurrentItem.setGroup(attributes.getValue("group"));
            }
            
            public void end() {
                mItems.add(mCurrentItem);
                // The next Place gets its own item with the same date, so a table with one
                // date-time gives every Place.
                Date dateTime = mCurrentItem.getDateTime();
                // For date-time D1, Place A, Place B, date-time D2, Place C, items A and B get D1
                // and C gets D2. The fresh item made after C, like the one made after B and
                // replaced at D2, is never added to mItems.
                mCurrentItem = new FootballStandingItem();
                mCurrentItem.setDateTime(dateTime);
            }
        });
        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
    }

    /**
     * Returns a new array of the collected items; the spare current item is not included.
     */
    public StandingItem[] getItems() {
        return mItems.toArray(new StandingItem[mItems.size()]);
    }
}
