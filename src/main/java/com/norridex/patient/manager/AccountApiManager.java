/*
 * Builds the account requests for password change, SMS verification codes and registration. Each
 * method starts from the parameters that buildCommonParams() returns, adds its own fields plus a
 * clientType of 3, and sends them. modifyPosts posts through HttpManager to a REST URL and reports
 * only to a string callback. The other methods return an Observable from the Retrofit user service
 * and leave subscribing to the caller. Passwords are sent only as StringUtil.md5 digests, and the
 * mobile number goes under the key "moblie".
 */
package com.norridex.patient.manager;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.network.http.StringHttpResultCallback;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.network.http.HttpManager;
import com.norridex.patient.network.retrofit.HttpRetrofitService;

import rx.Observable;

/**
 * @for:账户接口
 */
public class AccountApiManager extends ApiRequestHelper {

    private static final String TAG = AccountApiManager.class.getSimpleName();

    /** 修改密码 */
    public static void modifyPassword(String mobile, String oldPwd, String newPwd, StringHttpResultCallback callback) {
        StringBuilder url = getRestfulUrl();
        url.append("userPasswordModify");
        JSONObject jsonParams = buildCommonParams();
        // The value is boxed as a Byte, so fastjson writes the plain number 3.
        jsonParams.put("clientType", (byte) 3);
        jsonParams.put("moblie", mobile);
        // Both the old and the new password are hashed the same way, so neither plain password is
        // placed in the body.
        jsonParams.put("oldPwd", StringUtil.md5(oldPwd));
        jsonParams.put("password", StringUtil.md5(newPwd));
        // The JSON is posted asynchronously, and success or failure reaches the caller only
        // through callback.
        HttpManager.getInstance().postAsync(url.toString(), jsonParams.toJSONString(), callback);
    }

    /**
     * 获取短信验证码（Rx）
     * @param mobile   手机号
     * @param oprType  验证类型
     * @return Observable<HttpResult>       结果对象
     */
    public static Observable<HttpResult> getMobileVerifyCode(String mobile, int oprType) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("opr", oprType);
        jsonParams.put("moblie", mobile);
        jsonParams.put("clientType", (byte) 3);
        return HttpRetrofitService.getInstance().getUserService().getMoblieVerifyCode(jsonParams);
    }

    /**
     * 效验短信验证码（Rx）
     * @param mobile  手机号
     * @param code    效验码
     * @param isClear 是否清除效验码
     * @return  Observable<HttpResult>   短信效验结果
     */
    public static Observable<HttpResult> verifyMobileCode(String mobile, String code, Integer isClear){
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("moblie", mobile);
        jsonParams.put("content", code);
        // isClear is copied as given, with no default or check.
        jsonParams.put("isClear", isClear);
        jsonParams.put("clientType", (byte) 3);
        return HttpRetrofitService.getInstance().getUserService().verifyMoblieCode(jsonParams);
    }

    /**
     * 注册账号（Rx）
     * @param mobile    手机号码
     * @param passwd    注册密码
     * @param code      短信验证码
     * @return  Observable<HttpResult>   注册结果
     */
    public static Observable<HttpResult> registerAccount(String mobile, String passwd, String code){
        JSONObject jsonParams = buildCommonParams();
        JSONObject user = new JSONObject();
        user.put("mobile", mobile);
        user.put("passwordMd5", StringUtil.md5(passwd));
        // The nested user object carries the mobile and the password digest. The mobile is sent a
        // second time at top level under "moblie", next to the SMS code in content.
        jsonParams.put("user", user);
        jsonParams.put("content", code);
        jsonParams.put("moblie", mobile);
        jsonParams.put("clientType", (byte) 3);
        return HttpRetrofitService.getInstance().getUserService().register(jsonParams);
    }

}
