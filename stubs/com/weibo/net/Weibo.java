// Stand-in for the microblog SDK's client, readable names: same state and logic as r.
package com.weibo.net;

import android.app.Activity;

public class Weibo extends r {
    private static final Weibo INSTANCE = new Weibo();

    protected Weibo() {
    }

    public static Weibo getInstance() {
        return INSTANCE;
    }

    public void setRedirectUrl(String url) {
        a(url);
    }

    public void authorize(Activity activity, WeiboDialogListener listener) {
        a(activity, listener);
    }

    public void setAccessToken(AccessToken token) {
        a(token);
    }
}
