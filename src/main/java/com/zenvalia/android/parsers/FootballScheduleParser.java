/*
 * Parses a fixtures XML stream into schedule items in the constructor. Each item element under
 * details opens a new fixture in mCurrentItem on its start tag and appends it to mItems on its end
 * tag. Listeners on its child elements fill the fixture in between. Each team element carries two
 * values: an id attribute, read when the tag opens, and the team name, read from its text when it
 * closes.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.zenvalia.android.models.FootballScheduleItem;
import com.zenvalia.android.models.ScheduleItem;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class FootballScheduleParser implements ScheduleParser {
    private List<FootballScheduleItem> mItems;
    /**
     * Holds the fixture of the item being read and is null outside an item, so the child listeners
     * rely on running inside one.
     */
    private FootballScheduleItem mCurrentItem;

    public FootballScheduleParser(InputStream is) throws Exception {
        mItems = new ArrayList<FootballScheduleItem>();
        RootElement root = new RootElement("fixtures");
        Element details = root.getChild("details");
        Element item = details.getChild("item");
        item.setElementListener(new ElementListener() {
            public void start(Attributes attrs) {
                mCurrentItem = new FootballScheduleItem();
            }
            public void end() {
                mItems.add(mCurrentItem);
                mCurrentItem = null;
            }
        });

        Element id = item.getChild("fixtureId");
        id.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mCurrentItem.setId(body);
            }
        });
        
        Element homeTeamName = item.getChild("home-team");
        // Attributes are only visible to a start listener, so the id is taken here, while the name
        // has to wait for the end text listener below.
        homeTeamName.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mCurrentItem.setHomeTeamId(attributes.getValue("id"));                
            }
        });
        homeTeamName.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mCurrentItem.setHomeTeamName(body);
            }
        });
        
        Element awayTeamName = item.getChild("away-team");
        // Same two-step read as the home team, storing the away team's id and name.
        awayTeamName.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mCurrentItem.setAwayTeamId(attributes.getValue("id"));                
            }
        });
        awayTeamName.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mCurrentItem.setAwayTeamName(body);
            }
        });
        
        Element kickoff = item.getChild("kickoff");
        kickoff.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                try {
                    // The kickoff text must give the weekday, day, month name, year, time and a
                    // numeric offset. A mismatch throws out of Xml.parse and the constructor.
                    DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
                    mCurrentItem.setKickoff(sdf.parse(body));
                } catch(Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        
        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
    }
    
    /**
     * Returns a fresh array copy of the fixtures in document order.
     */
    public ScheduleItem[] getItems() {
        return mItems.toArray(new ScheduleItem[mItems.size()]);
    }
}
