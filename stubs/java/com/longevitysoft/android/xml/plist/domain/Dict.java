// Working replacement for the plist library's Dict: a plist <dict>, its entries in document order
// in a map the caller may change.
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict extends PListObject {
    private final Map<java.lang.String, PListObject> configMap;

    public Dict(Map<java.lang.String, PListObject> entries) {
        configMap = new LinkedHashMap<java.lang.String, PListObject>(entries);
    }

    public Map<java.lang.String, PListObject> getConfigMap() {
        return configMap;
    }
}
