// Working replacement for the plist library's PListObject: the base of every plist value. A plain
// PListObject stands for a value of a kind the app never reads (true, real, date, data, array);
// the kinds it reads are the subclasses Dict, String, Integer and False.
package com.longevitysoft.android.xml.plist.domain;

public class PListObject {
    public PListObject() {
    }
}
