// Stand-in for the microblog SDK's client (sign-in and API requests): answers from local state, no network.
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Weibo {
    /** API base URL; request URLs are built as SERVER + "statuses/update.json" and so on. */
    public static String SERVER = "https://api.microblog.invalid/2/";
    /** App key. */
    public static String h = "stub-app-key";
    /** App secret. */
    public static String i = "stub-app-secret";

    /** Test hook: how the next sign-in answers. null = success, "cancel", "error" or "exception". Used once. */
    public static String nextAnswer;
    /** Test hook: every status text posted through statuses/update.json, oldest first. */
    public static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

    private static final long TOKEN_LIFETIME_SECONDS = 7L * 24 * 60 * 60;
    private static final Weibo INSTANCE = new Weibo();

    private volatile String redirectUrl;
    private volatile AccessToken accessToken;

    private Weibo() {
    }

    public static Weibo getInstance() {
        return INSTANCE;
    }

    public static void setupConsumerConfig(String appKey, String appSecret) {
        h = appKey;
        i = appSecret;
    }

    public void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    public void setAccessToken(AccessToken token) {
        accessToken = token;
    }

    /** Called before each request; the stand-in has nothing to prepare. */
    public void b() {
    }

    /**
     * Sign-in. The answer is posted to the main thread, as a sign-in page would answer later:
     * onComplete gets "access_token" and "expires_in" as strings.
     */
    public void authorize(Activity activity, final WeiboDialogListener listener) {
        final String answer = nextAnswer;
        nextAnswer = null;
        final String redirect = redirectUrl;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("cancel".equals(answer)) {
                    listener.onCancel();
                } else if ("error".equals(answer)) {
                    listener.onError(new DialogError("sign-in page could not be loaded"));
                } else if ("exception".equals(answer) || redirect == null) {
                    listener.onWeiboException(new WeiboException(redirect == null
                            ? "redirect URL not set" : "sign-in refused for app key " + h));
                } else {
                    long now = System.currentTimeMillis();
                    Bundle values = new Bundle();
                    values.putString("access_token",
                            Integer.toHexString(String.valueOf(h).hashCode()) + "." + Long.toHexString(now));
                    values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
                    listener.onComplete(values);
                }
            }
        });
    }

    /** Synchronous API request; returns the JSON body computed from the URL, parameters and token. */
    public String a(Context context, String url, WeiboParameters params, String method) {
        AccessToken token = accessToken;
        if (token == null || token.token == null || token.token.length() == 0) {
            throw new WeiboException("not signed in");
        }
        if (url.endsWith("account/get_uid.json")) {
            return "{\"uid\":" + uidOf(token.token) + "}";
        }
        if (url.endsWith("users/show.json")) {
            String uid = params.get("uid");
            if (uid == null) {
                throw new WeiboException("missing parameter uid");
            }
            return "{\"screen_name\":" + JSONObject.quote("runner_" + uid) + "}";
        }
        if (url.endsWith("statuses/update.json")) {
            String status = params.get("status");
            if (status == null || status.length() == 0) {
                throw new WeiboException("missing parameter status");
            }
            posted.add(status);
            return "{\"text\":" + JSONObject.quote(status) + "}";
        }
        throw new WeiboException("unsupported request " + method + " " + url);
    }

    private static long uidOf(String token) {
        return 1000000000L + (token.hashCode() & 0x7fffffffL);
    }
}
