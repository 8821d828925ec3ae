/*
 * Collects football match results from an XML stream during construction. The item element's start
 * listener opens a new result in mCurrentItem, and the text listeners of its child elements fill
 * fields on that current result. Its end listener appends the result to mItems and clears the
 * reference. This works because a child element always closes before its enclosing item does, so
 * every setter call lands on the result opened for that item.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.zenvalia.android.models.FootballResultItem;
import com.zenvalia.android.models.ResultItem;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class FootballResultsParser implements ResultsParser {
    private List<FootballResultItem> mItems;
    /**
     * Non-null only between an item's start and end tags, which is the only time the child
     * listeners expect to run.
     */
    private FootballResultItem mCurrentItem;

    public FootballResultsParser(InputStream is) throws Exception {
        mItems = new ArrayList<FootballResultItem>();
        RootElement root = new RootElement("results");
        Element details = root.getChild("details");
        Element item = details.getChild("item");
        item.setElementListener(new ElementListener() {
            public void start(Attributes attrs) {
                mCurrentItem = new FootballResultItem();
            }
            // The result is appended even when no child element matched, so an empty item element
            // still yields a result on which no setter was called.
            public void end() {
                mItems.add(mCurrentItem);
                mCurrentItem = null;
            }
        });        
        
        // Children are matched only directly under item, so an element with the same name deeper
        // in the tree is ignored.
        Element id = item.getChild("id");
        id.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mCurrentItem.setId(body);
            }
        });

        Element homeTeamName = item.getChild("home-team");
        homeTeamName.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mCurrentItem.setHomeTeamName(body);
            }
        });

        Element homeScorers = item.getChild("home-scorers");
        homeScorers.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mCurrentItem.setHomeTeamScorers(body);
            }
        });
        
        Element awayTeamName = item.getChild("away-team");
        awayTeamName.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mCurrentItem.setAwayTeamName(body);
            }
        });

        Element awayScorers = item.getChild("away-scorers");
        awayScorers.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mCurrentItem.setAwayTeamScorers(body);
            }
        });
        
        Element result = item.getChild("result");
        result.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mCurrentItem.setResult(body);
            }
        });

        Element datetime = item.getChild("datetime");
        datetime.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                try {
                    DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
                    // The text must give the weekday, day, month name, year, time and a numeric
                    // offset. Any mismatch becomes a RuntimeException that aborts Xml.parse, so
                    // the constructor throws and keeps no results from the stream.
                    mCurrentItem.setDateTime(sdf.parse(body));
                } catch(Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        
        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
    }
    
    /**
     * Copies into a new array sized to the list, so later calls never share an array.
     */
    public ResultItem[] getItems() {
        return mItems.toArray(new ResultItem[mItems.size()]);
    }
}
