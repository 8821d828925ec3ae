// Working replacement for the plist library's PListXMLHandler: receives the PList that
// PListXMLParser builds and hands it out through getPlist().
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

/**
 * Not a SAX handler here.
 */
public class PListXMLHandler {
    private PList plist;

    public PListXMLHandler() {
    }

    /** The list from the last parse, or null before any. */
    public PList getPlist() {
        return plist;
    }

    public void setPlist(PList plist) {
        this.plist = plist;
    }
}
