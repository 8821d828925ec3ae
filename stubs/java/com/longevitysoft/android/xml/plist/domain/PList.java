// Working replacement for the plist library's PList: a parsed property list, holding its root.
package com.longevitysoft.android.xml.plist.domain;

public class PList {
    private final PListObject rootElement;

    public PList(PListObject rootElement) {
        this.rootElement = rootElement;
    }

    public PListObject getRootElement() {
        return rootElement;
    }
}
