// Stand-in for the Weibo share SDK (not served by any registry): Weibo is not installed here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static boolean isWbInstall(Context context) {
        return false;
    }

    public static void install(Context context, AuthInfo authInfo) {
    }
}
