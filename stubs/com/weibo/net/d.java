// Stand-in for the microblog SDK's request listener (obfuscated name).
package com.weibo.net;

public interface d {
    /** The request succeeded. */
    void f();

    /** The request failed. */
    void a(WeiboException exception);
}
