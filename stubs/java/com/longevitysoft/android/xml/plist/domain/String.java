// Working replacement for the plist library's String: a plist <string>.
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {
    private final java.lang.String value;

    public String(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }

    @Override
    public java.lang.String toString() {
        return value;
    }
}
