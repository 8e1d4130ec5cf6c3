// Stand-in for the microblog SDK's sign-in page error (obfuscated name).
package com.weibo.net;

public class e extends Exception {
    public e(String message) {
        super(message);
    }
}
