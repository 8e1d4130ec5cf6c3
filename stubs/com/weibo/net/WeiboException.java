// Stand-in for the microblog SDK's API exception; unchecked.
package com.weibo.net;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
