/*
 * Turns a JSON action string into navigation: its handle field picks the target. For the three web
 * handles, the params array of name/value pairs becomes the query string of a page URL, which
 * opens in a web view activity. PERSON_INFO opens the profile activity instead.
 */
package com.norridex.patient.utils;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norridex.patient.MainApplication;
import com.norridex.patient.module.account.MyInfo.MyInfoActivity;
import com.norridex.patient.module.follow.FollowWebViewActivity;

/**
 * 处理服务器下发公共的url
 */

public class UrlHandler {

    public static void handleUrl(Context context, String url) {
        JSONObject urlJSON = JSONObject.parseObject(url);
        String handle = urlJSON.getString("handle");
        JSONArray params = urlJSON.getJSONArray("params");
        // A handle that matches no case does nothing. A missing handle is null, and switching on a
        // null String throws NullPointerException.
        switch (handle) {
            case "RECOVER_DETAIL": // 术后康复详情
                openWebPage(context, "new_flup", params);
                break;
            case "RECOVER_QUEST": // 关注问卷
                openWebPage(context, "flup_feedback", params);
                break;
            case "FLUP_DETAIL": // 复诊详情
                openWebPage(context, "flup_detail", params);
                break;
            case "PERSON_INFO": // 个人信息
                openPersonInfo(context);
                break;
        }
    }

    private static void openPersonInfo(Context context) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        context.startActivity(intent);
    }

    private static void openWebPage(Context context, String page, JSONArray params) {
        MainApplication appDelegate = MainApplication.getInstance();
        StringBuilder htmlUrl = AppUtils.buildH5Url(appDelegate.getServerInfo());
        htmlUrl.append(page);
        if (params != null && params.size() > 0) {
            for (int i = 0; i < params.size(); i++) {
                JSONObject param = params.getJSONObject(i);
                String name = param.getString("name");
                String value = param.getString("value");
                // Example: params [{name:a,value:1},{name:b,value:2}] for flup_detail give
                // flup_detail?a=1&b=2, and the values are appended without URL encoding.
                htmlUrl.append((i == 0 ? "?" : "&") + name + "=" + value);
            }
        }
        // pid is always appended, after "?" when there were no params, so the finished URL carries
        // the current user's id.
        htmlUrl.append((params != null && params.size() > 0 ? "&" : "?") + "pid=" + MainApplication.getInstance().getUserInfo().userId);
        Intent intent = new Intent(context, FollowWebViewActivity.class);
        intent.putExtra("webViewUrl", htmlUrl.toString());
        context.startActivity(intent);
    }
}
