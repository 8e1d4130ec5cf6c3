// Stand-in for the microblog SDK's request listener, under the short name the app implements.
package com.weibo.net;

public interface d {
    /** The request succeeded. */
    void f();

    /** The request failed. */
    void a(WeiboException exception);
}
