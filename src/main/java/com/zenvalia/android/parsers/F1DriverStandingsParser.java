/*
 * Reads a driver standings XML stream into a list of driver standing items, all inside the
 * constructor. An android.sax element tree matches only driverstanding elements sitting directly
 * under details under the driverstandings root. Its start listener turns each match's attributes
 * into one item, appended in document order. Xml.parse drives the listener synchronously, so the
 * list is complete when construction ends and getItems only copies it out.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.zenvalia.android.models.F1DriverStandingItem;
import com.zenvalia.android.models.StandingItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class F1DriverStandingsParser implements StandingsParser {
    private List<F1DriverStandingItem> mItems;

    public F1DriverStandingsParser(InputStream is) throws Exception {
        mItems = new ArrayList<F1DriverStandingItem>();
        RootElement root = new RootElement("driverstandings");
        Element details = root.getChild("details");
        Element driverStanding = details.getChild("driverstanding");
        driverStanding.setStartElementListener(new StartElementListener() {
            // Every value is read from an attribute, so a missing attribute reaches the item as
            // null instead of stopping the parse.
            public void start(Attributes attributes) {
                String driverId = attributes.getValue("driverId");
                String rank = attributes.getValue("rank");
                String points = attributes.getValue("points");

                String firstName = attributes.getValue("firstName");
                String lastName = attributes.getValue("lastName");                
                
                String teamId = attributes.getValue("teamId");
                String teamName = attributes.getValue("teamName");
                
                mItems.add(new F1DriverStandingItem(driverId, rank, points, firstName, lastName, teamId, teamName));
            }
        });
        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
    }

    /**
     * Copies into a new array sized to the list, so each call returns a fresh snapshot; it is
     * empty when nothing matched.
     */
    public StandingItem[] getItems() {
        return mItems.toArray(new StandingItem[mItems.size()]);
    }
}
