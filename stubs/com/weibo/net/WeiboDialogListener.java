// Stand-in for the microblog SDK's sign-in listener.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
    /** Signed in; values holds "access_token" and "expires_in". */
    void onComplete(Bundle values);

    void onError(DialogError error);

    void onCancel();

    void onWeiboException(WeiboException exception);
}
