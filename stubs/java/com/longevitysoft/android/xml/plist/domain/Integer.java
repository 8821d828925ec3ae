// Working replacement for the plist library's Integer: a plist <integer>.
package com.longevitysoft.android.xml.plist.domain;

public class Integer extends PListObject {
    private final int value;

    public Integer(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public java.lang.String toString() {
        return java.lang.String.valueOf(value);
    }
}
