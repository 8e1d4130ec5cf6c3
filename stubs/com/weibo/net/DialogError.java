// Stand-in for the microblog SDK's sign-in page error, readable names.
package com.weibo.net;

public class DialogError extends e {
    public DialogError(String message) {
        super(message);
    }
}
