// Stand-in for the microblog SDK's request parameters, readable names.
package com.weibo.net;

public class WeiboParameters extends x {
    public WeiboParameters() {
    }

    public void add(String name, String value) {
        a(name, value);
    }
}
