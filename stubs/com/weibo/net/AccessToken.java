// Stand-in for the microblog SDK's access token, readable names.
package com.weibo.net;

public class AccessToken extends a {
    public AccessToken(String token, String secret) {
        super(token, secret);
    }

    public void setExpiresIn(String expiresIn) {
        a(expiresIn);
    }
}
