// Stand-in for the Weibo share SDK (not served by any registry): what a share carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
