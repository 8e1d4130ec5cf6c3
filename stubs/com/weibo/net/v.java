// Stand-in for the microblog SDK's sign-in listener (obfuscated name).
package com.weibo.net;

import android.os.Bundle;

public interface v {
    /** Signed in; values holds "access_token" and "expires_in". */
    void a(Bundle values);

    /** The sign-in page failed. */
    void a(e error);

    /** The service refused the sign-in. */
    void a(w exception);

    /** The user cancelled. */
    void e();
}
