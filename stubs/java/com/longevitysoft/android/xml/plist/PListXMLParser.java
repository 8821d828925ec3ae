// Working replacement for the plist library's PListXMLParser: reads the whole stream, hands the
// parsing to dd-plist (com.dd.plist.PropertyListParser) and gives the handler the result converted
// to the domain objects (Dict, String, Integer, False; other kinds as plain PListObject).
// An IOException while reading the stream is thrown as is; content that is not a property list
// gives an IllegalArgumentException.
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class PListXMLParser {
    private PListXMLHandler handler;

    public PListXMLParser() {
    }

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /** Parses the stream (and closes it) into the handler's PList. */
    public void parse(InputStream stream) throws IOException {
        if (handler == null) {
            throw new IllegalStateException("no handler set");
        }
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        byte[] bytes;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        } finally {
            stream.close();
        }
        NSObject root;
        try {
            // dd-plist also reads binary and ASCII plists, unlike the library's XML-only parser.
            root = PropertyListParser.parse(bytes);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a property list: " + e, e);
        }
        handler.setPlist(new PList(convert(root)));
    }

    private static PListObject convert(NSObject object) {
        if (object instanceof NSDictionary) {
            Map<java.lang.String, PListObject> entries = new LinkedHashMap<java.lang.String, PListObject>();
            for (Map.Entry<java.lang.String, NSObject> e : ((NSDictionary) object).entrySet()) {
                entries.put(e.getKey(), convert(e.getValue()));
            }
            return new Dict(entries);
        }
        if (object instanceof NSString) {
            return new com.longevitysoft.android.xml.plist.domain.String(((NSString) object).getContent());
        }
        if (object instanceof NSNumber) {
            NSNumber number = (NSNumber) object;
            if (number.type() == NSNumber.INTEGER) {
                return new com.longevitysoft.android.xml.plist.domain.Integer(number.intValue());
            }
            if (number.type() == NSNumber.BOOLEAN && !number.boolValue()) {
                return new False();
            }
        }
        // Arrays, reals, dates, data and true land here; the library has its own classes for them.
        return new PListObject();
    }
}
