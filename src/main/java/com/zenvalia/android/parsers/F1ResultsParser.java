/*
 * Builds one race result from an XML stream during construction. Listeners on an android.sax tree
 * rooted at results all fill one shared result item. The round element gives its id from an
 * attribute and its name from its text, datetime gives the race time, and each driver under
 * details adds one driver result in document order. Xml.parse runs these listeners synchronously,
 * so a date that fails to parse escapes from the constructor.
 */
package com.zenvalia.android.parsers;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.zenvalia.android.models.F1DriverResultItem;
import com.zenvalia.android.models.F1ResultItem;
import com.zenvalia.android.models.ResultItem;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;

public class F1ResultsParser implements ResultsParser {
    private F1ResultItem mItem;

    public F1ResultsParser(InputStream is) throws Exception {
        // Created before parsing so every listener writes into the same object; it exists even if
        // the stream matched none of the elements.
        mItem = new F1ResultItem();
        RootElement root = new RootElement("results");

        Element round = root.getChild("round");
        round.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                mItem.setRoundId(attributes.getValue("id"));
            }
        });
        // The start listener fires on the opening tag and this one on the closing tag, so a single
        // round element supplies both id and name.
        round.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                mItem.setRoundName(body);
            }
        });

        Element datetime = root.getChild("datetime");
        datetime.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                try {
                    // Z takes a numeric zone offset such as +0100, and Locale.US keeps English day
                    // and month names parseable whatever the device locale is.
                    DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
                    mItem.setDateTime(sdf.parse(body));
                } catch(Exception ex) {
                    // The listener method cannot throw ParseException, so it is wrapped; the
                    // exception aborts Xml.parse and with it the constructor.
                    throw new RuntimeException(ex);
                }
            }
        });

        Element details = root.getChild("details");
        Element driver = details.getChild("driver");
        driver.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                String driverId = attributes.getValue("id");

                String firstName = attributes.getValue("firstName");
                String lastName = attributes.getValue("lastName");
                String initials = attributes.getValue("initials");
                String abbreviation = attributes.getValue("abbreviation");

                String teamId = attributes.getValue("teamId");
                String teamName = attributes.getValue("teamName");
                
                String rank = attributes.getValue("rank");
                String gapToLeader = attributes.getValue("gapToLeader");
                String gapToCarInFront = attributes.getValue("gapToCarInFront");
                String points = attributes.getValue("points");
                String raceTime = attributes.getValue("raceTime");
                
                mItem.addDriver(
                        new F1DriverResultItem(driverId, firstName, lastName, initials, abbreviation, 
                                teamId, teamName, rank, gapToLeader, gapToCarInFront, points, raceTime));
            }
        });

        Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
    }

    /**
     * Always a one-element array holding the shared item.
     */
    public ResultItem[] getItems() {
        return new ResultItem[] { mItem };
    }
}
