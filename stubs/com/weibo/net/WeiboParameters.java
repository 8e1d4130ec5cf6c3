// Stand-in for the microblog SDK's request parameters: a list of name/value pairs.
package com.weibo.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public WeiboParameters() {
    }

    public void add(String name, String value) {
        values.put(name, value);
    }

    String get(String name) {
        return values.get(name);
    }
}
