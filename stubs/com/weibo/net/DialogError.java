// Stand-in for the microblog SDK's sign-in page error.
package com.weibo.net;

public class DialogError extends Exception {
    public DialogError(String message) {
        super(message);
    }
}
