/*
 * Handles user sessions and profile requests: mobile login, fast re-login with the stored user,
 * and chat-server lookup. It also covers certification, feedback, image uploads, balance, password
 * reset, and login and logout of the EMClient chat SDK. Callback-style methods post JSON through
 * HttpManager and pass the reply to LoginInfoCallback, AuthCallback or ServerInfoCallback,
 * together with the user data those callbacks need. Rx-style methods return Retrofit Observables
 * without subscribing. The three fast-login variants read the current UserInfo from
 * MainApplication, so a user must already be stored there. They share the request tag fastLoginTag
 * so that an overlapping fast login can be detected or cancelled. fastLoginWithSession chains into
 * getMsgServerInfo on success.
 */
package com.norridex.patient.manager;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.callback.SimpleResultCallback;
import com.norridex.lib.commom.model2.Callback;
import com.norridex.lib.commom.model2.Session;
import com.norridex.lib.commom.util.AesCipher;
import com.norridex.lib.commom.util.AppUtils;
import com.norridex.lib.commom.util.ImageUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.network.http.StringHttpResultCallback;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.callback.AuthCallback;
import com.norridex.patient.callback.LoginInfoCallback;
import com.norridex.patient.callback.ServerInfoCallback;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.UserInfoDTO;
import com.norridex.patient.model.dto.inquiry.AccountDTO;
import com.norridex.patient.network.http.HttpManager;
import com.norridex.patient.network.httpresult.HttpLoginResult;
import com.norridex.patient.network.retrofit.HttpRetrofitService;
import com.norridex.patient.utils.LogUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Func0;

/**
 * @for:        用户信息接口
 */

public class UserApiManager extends ApiRequestHelper {

    private static final String TAG = UserApiManager.class.getSimpleName();

    /** 登录 */
    public static void loginWithMobile(Context context, String mobile, String password, ResultCallback callback) {
        // A null callback is replaced by a SimpleResultCallback, so LoginInfoCallback always gets
        // a non-null delegate.
        if (callback == null) {
            callback = new SimpleResultCallback();
        }
        // The DAO and LoginInfoCallback receive only the application context, which can outlive
        // the caller's screen. The passed context is used just to read the version code.
        Context mContext = context.getApplicationContext();
        StringBuilder url = getRestfulUrl();
        url.append("norridexUserLogin");
        JSONObject jsonParams = buildCommonParams();
        UserInfoDao userInfoDao = new UserInfoDao(mContext);
        // Looks up a stored user with this mobile so its data versions can be reused. If none is
        // found, a fresh UserInfo is built below.
        UserInfo userInfo = userInfoDao.getUserInfoByMobile(mobile);
        LogUtils.logVerbose(TAG, "发送登录请求时查询到的用户信息:userInfo = " + userInfo);
        if(userInfo == null) {
            userInfo  = new UserInfo();
            // A first login starts both data versions at 0, so entVer below sends 0.
            userInfo.doctorDataVersion = 0l;
            userInfo.headDataVersion = 0l;
            userInfo.mobile = mobile;
            userInfo.password = password;
        } else {
            // A stored record keeps its versions, but nulls become 0 so entVer is never null. The
            // new plain password overwrites the stored one on the object handed to the callback.
            userInfo.password = password;
            userInfo.doctorDataVersion = userInfo.doctorDataVersion == null ? 0l:userInfo.doctorDataVersion.longValue();
            userInfo.headDataVersion = userInfo.headDataVersion == null ? 0l:userInfo.headDataVersion.longValue();
        }
        jsonParams.put("clientType", (byte) 3);
        jsonParams.put("clientVersion", AppUtils.getVersionCode(context));
        // entVer carries doctorDataVersion. For example, a stored user with doctorDataVersion 12
        // sends 12, and an unknown mobile sends 0. headDataVersion is not sent.
        jsonParams.put("entVer", userInfo.doctorDataVersion);
        // The mobile is encrypted with the shared AesCipher and the password is sent as an MD5
        // digest. The plain password stays only on userInfo.
        jsonParams.put("mobile", AesCipher.getInstance().encrypt(mobile));
        jsonParams.put("password", StringUtil.md5(password));
        // Model and OS release are joined by one space: a model "X1" on release "9" gives "X1 9".
        jsonParams.put("mobileModel", Build.MODEL + " " + Build.VERSION.RELEASE);
        jsonParams.put("deviceId", com.norridex.patient.utils.AppUtils.getDeviceId(mContext));
        // LoginInfoCallback gets the caller's callback, the prepared userInfo and the application
        // context, and it handles the reply.
        HttpManager.getInstance().postAsync(url.toString(), jsonParams.toJSONString(), new LoginInfoCallback(callback, userInfo, mContext));
    }

    /** 快速登录 */
    public static void fastLogin(ResultCallback callback) {
        // Fast login uses the stored userId, hospitalId and plain password, so MainApplication
        // must already hold a user.
        MainApplication app = MainApplication.getInstance();
        UserInfo user = app.getUserInfo();
        StringBuilder url = getRestfulUrl();
        url.append("norridexUserFastLogin");
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("clientType", (byte) 3);
        jsonParams.put("clientVersion", AppUtils.getVersionCode(app.getContext()));
        jsonParams.put("userId", user.userId);
        jsonParams.put("entId", user.hospitalId);
        // The digest is recomputed from the stored plain password on each call.
        jsonParams.put("password", StringUtil.md5(user.password));
        jsonParams.put("mobileModel", Build.MODEL + " " + Build.VERSION.RELEASE);
        jsonParams.put("deviceId", com.norridex.patient.utils.AppUtils.getDeviceId(app.getContext()));
        // If a fastLoginTag request is already running, nothing is sent and this callback is never
        // invoked, so callers must not wait on it in that case.
        if (!HttpManager.getInstance().isTagRunning("fastLoginTag")) {
            HttpManager.getInstance().postAsync(url.toString(), jsonParams.toJSONString(), "fastLoginTag", new AuthCallback(user.userId, callback));
        }
    }

    /** 快速登录(取消进行中的快速登录后重新请求，结果通过 event 回调) */
    public static void fastLoginWithSession(final Callback<Session> event){
        MainApplication app = MainApplication.getInstance();
        UserInfo user = app.getUserInfo();
        StringBuilder url = getRestfulUrl();
        url.append("norridexUserFastLogin");
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("clientType", (byte) 3);
        jsonParams.put("clientVersion", AppUtils.getVersionCode(app.getContext()));
        jsonParams.put("userId", user.userId);
        jsonParams.put("entId", user.hospitalId);
        jsonParams.put("password", StringUtil.md5(user.password));
        jsonParams.put("mobileModel", Build.MODEL + " " + Build.VERSION.RELEASE);
        jsonParams.put("deviceId", com.norridex.patient.utils.AppUtils.getDeviceId(app.getContext()));
        // Unlike fastLogin, any running fast login is cancelled first, so this request is always
        // sent.
        HttpManager.getInstance().cancel("fastLoginTag");
        HttpManager.getInstance().postAsync(url.toString(), jsonParams.toJSONString(), "fastLoginTag",
                new AuthCallback(user.userId, new SimpleResultCallback() {
                    @Override public void onSuccess(Object o) {
                        // The success object is cast to Session, so AuthCallback must deliver a
                        // Session here or a ClassCastException is thrown.
                        Session auth = (Session) o;
                        event.onNext(auth);
                        // Once a session exists, the chat-server info is fetched again with
                        // isRestart true and no callback.
                        getMsgServerInfo(true, null);//获取聊天服务器信息
                    }

                    @Override public void onFailure(Object t) {
                        // The failure object t is dropped; event learns only that the call failed.
                        event.onFailure();
                    }
                }));
    }
    /** 同步快速登录 */
    public static Response fastLoginSync() {
        // This is a blocking twin of fastLogin using postSync, so it must not run on the main
        // thread. It cancels any running fastLoginTag request first, then returns the raw OkHttp
        // Response, which the caller must read and close.
        MainApplication app = MainApplication.getInstance();
        UserInfo user = app.getUserInfo();
        StringBuilder url = getRestfulUrl();
        url.append("norridexUserFastLogin");
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("clientType", (byte) 3);
        jsonParams.put("clientVersion", AppUtils.getVersionCode(app.getContext()));
        jsonParams.put("userId", user.userId);
        jsonParams.put("entId", user.hospitalId);
        jsonParams.put("password", StringUtil.md5(user.password));
        jsonParams.put("mobileModel", Build.MODEL + " " + Build.VERSION.RELEASE);
        jsonParams.put("deviceId", com.norridex.patient.utils.AppUtils.getDeviceId(app.getContext()));
        HttpManager.getInstance().cancel("fastLoginTag");
        Response result = HttpManager.getInstance().postSync(url.toString(), jsonParams.toJSONString(), "fastLoginTag");
        return result;
    }

    /** 获取消息服务器 */
    public static void getMsgServerInfo(boolean isRestart, ResultCallback callback) {
        MainApplication o = MainApplication.getInstance();
        StringBuilder url = getRestfulUrl();
        url.append("getMsgServerInfo");
        JSONObject jsonParams = buildCommonParams();
        // The current user's mobile is encrypted exactly as in login before it is sent.
        jsonParams.put("mobile", AesCipher.getInstance().encrypt(o.getCurrUserMobile()));
        jsonParams.put("clientType", (byte) 3);
        // ServerInfoCallback gets isRestart and a callback that may be null, as
        // fastLoginWithSession passes.
        HttpManager.getInstance().postAsync(url.toString(), jsonParams.toJSONString(), new ServerInfoCallback(o.getContext(), callback, isRestart));
    }

    /** 提交认证信息(Rx) */
    public static Observable<HttpResult> certifyPatient(UserInfoDTO userInfo){
        StringBuilder url = getRestfulUrl();
        url.append("patientCertification");
        JSONObject jsonParams = buildCommonParams();
        // The whole UserInfoDTO is nested under user and serialized by fastjson together with the
        // common fields.
        jsonParams.put("user", userInfo);
        return HttpRetrofitService.getInstance().getUserService().certificateAsync(jsonParams);
    }

    /** 提交意见反馈 */
    public static void submitFeedback(String content, StringHttpResultCallback callback) {
        MainApplication o = MainApplication.getInstance();
        UserInfo info = o.getUserInfo();
        StringBuilder url = getRestfulUrl();
        url.append("suggestionFeedback");
        JSONObject jsonParams = buildCommonParams();
        // Ids, name and mobile come from the stored user, so a user must be logged in before
        // feedback is sent.
        jsonParams.put("entId", info.hospitalId);
        jsonParams.put("userId", info.userId);
        jsonParams.put("mobile", AesCipher.getInstance().encrypt(info.mobile));
        jsonParams.put("userName", info.name);
        jsonParams.put("suggestion", content);
        // Brand and model are joined with no separator, unlike the space-joined mobileModel used
        // by login.
        jsonParams.put("phoneType", Build.BRAND + Build.MODEL);
        jsonParams.put("phoneVersion", Build.VERSION.RELEASE);
        jsonParams.put("clientType", (byte) 3);
        jsonParams.put("clientVersion", AppUtils.getVersionCode(o.getContext()));
        HttpManager.getInstance().postAsync(url.toString(), jsonParams.toJSONString(), callback);
    }

    /**
     上传其他图片文件
     * @return  Observable<HttpBaseUploadResponse>   上传结果
     */
    public static Observable<HttpBaseUploadResponse> uploadOtherFile(final File file) {
        // Observable.defer postpones compression and body building until subscription. The file
        // work therefore runs on the subscriber's scheduler, once per subscription.
        return Observable.defer(new Func0<Observable<HttpBaseUploadResponse>>() {
            @Override
            public Observable<HttpBaseUploadResponse> call() {
                return uploadFile();
            }

            public Observable<HttpBaseUploadResponse> uploadFile(){
                // The image is compressed to bytes within the bounds 1024 and 768, and those bytes
                // are sent in place of the original file.
                byte[] bytes = ImageUtils.compressImage(file.getPath(), 1024, 768);
                StringBuilder url = getFileUploadUrl();
                url.append("uploadOtherFile");
                // The body is a single form part named file, with a MIME type guessed from the
                // file name.
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(HttpManager.guessMimeType(file.getName())), bytes))
                        .build();
                return HttpRetrofitService.getInstance().getUserService().upload(url.toString(), requestBody);
            }
        });
    }

    /**
     上传其他图片文件(多文件)
     * @return  Observable<HttpBaseUploadResponse>   上传结果
     */
    public static Observable<HttpBaseUploadResponse> uploadOtherFiles(final String... files) {
        return Observable.defer(new Func0<Observable<HttpBaseUploadResponse>>() {
            @Override
            public Observable<HttpBaseUploadResponse> call() {
                return uploadFiles();
            }

            public Observable<HttpBaseUploadResponse> uploadFiles(){
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Each path becomes its own part, all under the same field name, in argument
                // order. With no paths, builder.build() throws, because OkHttp needs at least one
                // part, and inside defer this surfaces as an error at subscription.
                for (String of : files) {
                    File f = new File(of);
                    byte[] bytes = ImageUtils.compressImage(f.getPath(), 1024, 768);
                    builder.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse(HttpManager.guessMimeType(f.getName())), bytes))
                            .build();
                }
                StringBuilder url = getFileUploadUrl();
                url.append("uploadOtherFile");
                return HttpRetrofitService.getInstance().getUserService().upload(url.toString(), builder.build());
            }
        });
    }

    /** 上传头像文件 */
    public static Observable<HttpBaseUploadResponse> uploadUserPhoto(File file) {
        // Unlike the other uploads, the photo is sent as the raw file without compression, and the
        // request is built at call time rather than deferred.
        StringBuilder url = getFileUploadUrl();
        url.append("uploadUserPhoto");
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody
                        .create(MediaType.parse(HttpManager.guessMimeType(file.getName())), file))
                .build();
        return HttpRetrofitService.getInstance().getUserService().upload(url.toString(), requestBody);
    }

    /**
     * 获取账户余额(Rx)
     * @return         Observable<HttpResult<AccountDTO>>
     */
    public static Observable<HttpResult<AccountDTO>> obtainBalance2() {
        MainApplication app = MainApplication.getInstance();
        // This uses a bare JSONObject instead of buildCommonParams(); the auth fields are set
        // here.
        JSONObject json = new JSONObject();
        int seq = app.getToken();
        // The signature is the MD5 of a fixed prefix followed by the decimal token. For example,
        // token 42 hashes the prefix plus "42", and seq then sends 42 so the two can be matched.
        json.put("norridexKey", StringUtil.md5("YOUR_KEY_SALT" + seq));
        json.put("seq", seq);
        json.put("sid", app.getSid());
        return HttpRetrofitService.getInstance().getUserService().obtainBalance(json);
    }

    /**
     * 通知后台头像实体产生了变化
     * @param picUrl           头像url
     * @return         Observable<HttpResult>
     */
    public static Observable<HttpResult> notifyHeadChanged2(String picUrl) {
        MainApplication app = MainApplication.getInstance();
        // picUrl goes under photoName for the stored user's userId and entId; the upload itself is
        // done separately, for example by uploadUserPhoto.
        UserInfo info = app.getUserInfo();
        StringBuilder url = getRestfulUrl();
        url.append("userUploadPhoto");
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("userId", info.userId);
        jsonParams.put("entId", info.hospitalId);
        jsonParams.put("photoName", picUrl);
        return HttpRetrofitService.getInstance().getUserService().notifyHeadChanged(jsonParams);
    }

    /**
     * 获取短信验证码（Rx）
     * @param mobile   手机号
     * @param oprType  验证类型
     * @return Observable<HttpResult>       结果对象
     */
    public static Observable<HttpResult> getMobileVerifyCode(String mobile, int oprType){
        // The body and service call are identical to AccountApiManager.getMobileVerifyCode.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("opr", oprType);
        jsonParams.put("moblie", mobile);
        jsonParams.put("clientType", (byte) 3);
        return HttpRetrofitService.getInstance().getUserService().getMoblieVerifyCode(jsonParams);
    }

    /**
     * 重置密码（Rx）
     * @param mobile        手机号码
     * @param password      新密码
     * @param code          验证码
     * @return  Observable<HttpResult>   重置结果
     */
    public static Observable<HttpResult> resetPassword2(String mobile, String password, String code){
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("moblie", mobile);
        // Here the MD5 digest is upper-cased, unlike the digests sent by login and modifyPassword.
        // The SMS code goes under content, as in verification.
        jsonParams.put("password", StringUtil.md5(password).toUpperCase());
        jsonParams.put("content", code);
        jsonParams.put("clientType", (byte) 3);
        return HttpRetrofitService.getInstance().getUserService().resetPassword(jsonParams);
    }

    /**
     * 登录（Rx）
     * @param mobile        手机号码
     * @param password      密码
     * @return  Observable<HttpResult<HttpLoginResult>>   登录结果
     */
    public static Observable<HttpResult<HttpLoginResult>> login2(String mobile, String password){
        MainApplication app = MainApplication.getInstance();
        JSONObject jsonParams = buildCommonParams();
        // A fresh UserInfo with versions 0 is always built, so entVer is 0. Unlike
        // loginWithMobile, this method reads no stored user and hands nothing to a callback.
        UserInfo userInfo  = new UserInfo();
        userInfo.doctorDataVersion = 0l;
        userInfo.headDataVersion = 0l;
        userInfo.mobile = mobile;
        userInfo.password = password;
        jsonParams.put("clientType", (byte) 3);
        jsonParams.put("clientVersion", AppUtils.getVersionCode(app.getContext()));
        jsonParams.put("entVer", userInfo.doctorDataVersion);
        jsonParams.put("mobile", AesCipher.getInstance().encrypt(mobile));
        jsonParams.put("password", StringUtil.md5(password));
        jsonParams.put("mobileModel", Build.MODEL + " " + Build.VERSION.RELEASE);
        jsonParams.put("deviceId", com.norridex.patient.utils.AppUtils.getDeviceId(app.getContext()));
        // The caller handles the HttpLoginResult; nothing is saved here.
        return HttpRetrofitService.getInstance().getUserService().login(jsonParams);
    }

    /** 登录环信 */
    public static void loginIm(Long userId) {
        // The chat user name is derived from the id by StringUtil.toImUserName. A null userId
        // becomes the string "null" through String.valueOf.
        EMClient.getInstance().login(StringUtil.toImUserName(String.valueOf(userId), false), "YOUR_IM_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.logVerbose(TAG, "----------环信登录成功----------");
                // On success, all stored conversations are loaded into the chat manager.
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onError(int code, String error) {
                // Failures are only logged, and no caller is told.
                LogUtils.logVerbose(TAG, "----------环信登录失败----------code:" + code + " error:" + error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /** 登出环信 */
    public static void logoutIm(EMCallBack callBack) {
        // The outcome reaches the caller only through callBack.
        EMClient.getInstance().logout(true, callBack);
    }


}
