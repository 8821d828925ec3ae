/*
 * Turns a race calendar XML stream into schedule items while the constructor runs. Each round
 * element under details under the f1calendar root yields one item from its attributes, with
 * raceDate parsed into a Date. Items are kept in document order, and getItems copies them into an
 * array.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.zenvalia.android.models.F1ScheduleItem;
import com.zenvalia.android.models.ScheduleItem;
import com.zenvalia.android.util.UTCSimpleDateFormat;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class F1ScheduleParser implements ScheduleParser {
    private List<F1ScheduleItem> mItems;
    
    public F1ScheduleParser(InputStream is) throws Exception {
        mItems = new ArrayList<F1ScheduleItem>();
        RootElement root = new RootElement("f1calendar");
        Element details = root.getChild("details");
        Element round = details.getChild("round");
        round.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {                
                try {
                    String id = attributes.getValue("id");
                    String country = attributes.getValue("country");
                    String circuit = attributes.getValue("circuit");
                    String name = attributes.getValue("name");
                    // The characters "." and "0" are not pattern letters, so they are literal text
                    // here: a raceDate must end in exactly ".0" after the seconds to parse.
                    DateFormat sdf = new UTCSimpleDateFormat("yyyy-MM-dd HH:mm:ss.0", Locale.US);
                    Date raceDate = sdf.parse(attributes.getValue("raceDate"));
                    mItems.add(new F1ScheduleItem(id, country, circuit, name, raceDate));
                } catch(Exception ex) {
                    // An unparseable raceDate stops the whole parse, so the constructor throws and
                    // no items from this stream are kept.
                    throw new RuntimeException(ex);
                }
            }
        });
        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
    }

    public ScheduleItem[] getItems() {
        // Returns a new array on each call; the list itself stays private.
        return mItems.toArray(new ScheduleItem[mItems.size()]);
    }
}
