// Stand-in for the microblog SDK's access token (obfuscated name): holds the token and its lifetime.
package com.weibo.net;

public class a {
    final String token;
    final String secret;
    String expiresIn;

    public a(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    /** Sets the lifetime in seconds, as a string. */
    public void a(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
