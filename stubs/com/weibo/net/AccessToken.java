// Stand-in for the microblog SDK's access token: holds the token and its lifetime.
package com.weibo.net;

public class AccessToken {
    final String token;
    final String secret;
    String expiresIn;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    /** Sets the lifetime in seconds, as a string. */
    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
