// Stand-in for the microblog SDK's API exception, readable names; unchecked.
package com.weibo.net;

public class WeiboException extends w {
    public WeiboException(String message) {
        super(message);
    }
}
