// Working replacement for the plist library's False: a plist <false/>.
package com.longevitysoft.android.xml.plist.domain;

public class False extends PListObject {
    public False() {
    }
}
