// Stand-in for the microblog SDK's API exception (obfuscated name); unchecked.
package com.weibo.net;

public class w extends RuntimeException {
    public w(String message) {
        super(message);
    }
}
