/*
 * Reads a team standings XML stream into team standing items in the constructor. It matches only
 * teamstanding elements directly under details under the teamstandings root. The four attributes
 * of each match become one item, appended in document order, and getItems returns a copy as an
 * array.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.zenvalia.android.models.F1TeamStandingItem;
import com.zenvalia.android.models.StandingItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class F1TeamStandingsParser implements StandingsParser {
    private List<F1TeamStandingItem> mItems;

    public F1TeamStandingsParser(InputStream is) throws Exception {
        mItems = new ArrayList<F1TeamStandingItem>();
        RootElement root = new RootElement("teamstandings");
        Element details = root.getChild("details");
        Element teamStanding = details.getChild("teamstanding");
        teamStanding.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // Absent attributes come through as null, and nothing here converts them, so rank
                // and points stay strings.
                String teamId = attributes.getValue("teamId");
                String rank = attributes.getValue("rank");
                String points = attributes.getValue("points");
                String teamName = attributes.getValue("teamName");

                mItems.add(new F1TeamStandingItem(teamId, rank, points, teamName));
            }
        });
        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
    }

    public StandingItem[] getItems() {
        return mItems.toArray(new StandingItem[mItems.size()]);
    }
}
