/*
 * Presenter for a screen that hosts a BridgeWebView: it registers the JavaScript bridge handlers
 * the page calls for session data, config, dialogs, navigation, image upload and doctor lookup,
 * and it also loads article and question details, shares to social SDKs, and records favourites
 * and shares. Most handlers answer the page at once through the CallBackFunction they receive.
 * Handlers whose answer comes later (uploadImg, getDept, selectHospital, copyCaseFromHospital)
 * park that callback in the single pendingCallback slot; uploadPhotos and saveChoice later answer
 * it through answerPage. The constructor needs a logged-in user from MainApplication and a ready
 * web view, because it registers every handler before returning.
 */
package com.norridex.patient.module.webDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norridex.component.datepicker.TimePickerDialog;
import com.norridex.component.datepicker.data.Type;
import com.norridex.component.datepicker.listener.OnDateSetListener;
import com.norridex.component.jsbridge.BridgeHandler;
import com.norridex.component.jsbridge.BridgeWebView;
import com.norridex.component.jsbridge.CallBackFunction;
import com.norridex.lib.commom.activity.ComPhotoGalleryActivity;
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseResponse;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.network.http.result.HttpContent;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.JsonUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.dao.SystemNotificationDao;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.manager.PushApiManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.GotoView;
import com.norridex.patient.model.dto.IdData;
import com.norridex.patient.model.dto.PhotoViewDTO;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.module.common.ChooseDeptActivity;
import com.norridex.patient.module.followRegister.exception.ExceptionActivity;
import com.norridex.patient.module.hospitalcase.finish.FinishApplyActivity;
import com.norridex.patient.module.hospitalselect.HospitalSelectActivity;
import com.norridex.patient.network.httpresult.HttpDoctorWrap;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.LogUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WebDetailPresenter implements WebDetailContract.Presenter {
    private static final String TAG = WebDetailPresenter.class.getName();
    private WebDetailContract.View view;
    private Context context;
    private MainApplication app;
    private UserInfo userInfo;
    /**
     * Single slot shared by the deferred handlers: a new deferred request replaces any earlier
     * callback still waiting, and answerPage empties the slot after one reply.
     */
    private CallBackFunction pendingCallback;//执行webview/js端回调函数需要的对象
    /**
     * Doctor cache bound to the user id taken at construction, read by loadDoctor and written by
     * saveDoctor.
     */
    private DoctorDao doctorCache;
    /**
     * Despite its name this is the notification store; markPushNoticeRead is the only method that
     * uses it.
     */
    private SystemNotificationDao doctorHistory;
    /**
     * Set by imgView only when the page sends a non-empty type, which is the same case that puts a
     * delete button into the gallery.
     */
    private String photoType;
    private BridgeWebView webView;

    /**
     * userInfo must be non-null here, because both DAOs are keyed by its userId. The DAOs are
     * built before registerHandlers runs, so any handler the page fires can already use them.
     */
    public WebDetailPresenter(WebDetailContract.View view, Context context, BridgeWebView mWebView) {
        this.view = view;
        this.context = context;
        this.webView=mWebView;
        app = MainApplication.getInstance();
        userInfo = app.getUserInfo();
        doctorCache = new DoctorDao(context, userInfo.userId);
        doctorHistory = new SystemNotificationDao(context, userInfo.userId);
        registerHandlers();           //注册供js调用的方法
    }

    /**
     * 添加医生
     */
    public void addDoctor(Long hospitalId, Long doctorId, Long enterHospitalId) {
        //网络请求医生信息
        DoctorManager.loadDoctorById(doctorId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new ProgressSubscriber<HttpResult<HttpContent<HttpSearchDoctorResult>>>
                (context) {

            @Override
            public void onNext0(HttpResult<HttpContent<HttpSearchDoctorResult>> httpResult) {
                // Only an outer status of 1 leads to a save; any other status is dropped without a
                // message to the user.
                if (httpResult.status == 1) {   //请求成功
                    HttpContent<HttpSearchDoctorResult> httpContent = httpResult.getRetValue();
                    HttpDoctorWrap wrap = new HttpDoctorWrap();
                    wrap.obj = httpContent.obj;
                    // Forcing status 2 sends saveDoctor into its pending-review branch, which
                    // opens FinishApplyActivity, rather than the status 1 branch that goes back to
                    // the main screen.
                    wrap.status = 2;
                    saveDoctor(wrap);
                }
            }
        });
    }

    /**
     * 查询医生信息，先查本地缓存，再查服务器
     */
    public Observable<Doctor> loadDoctor(Long doctorId) {
        // Cache source: it emits the cached doctor, or completes with no item when the cache has
        // none.
        Observable<Doctor> fromNative = Observable.create(new Observable.OnSubscribe<Doctor>() {

            @Override
            public void call(Subscriber<? super Doctor> subscriber) {
                Doctor doctor = doctorCache.getDoctor(doctorId);
                if (doctor != null) {
                    //调用发射下个数据
                    subscriber.onNext(doctor);
                } else {
                    //调用完成但未产生数据
                    subscriber.onCompleted();
                }
            }
        });

        // Server source: it emits a Doctor only when both the outer and inner status are 1, and
        // otherwise emits null, which the getDoctor handler treats as a failed lookup.
        Observable<Doctor> fromServer = DoctorManager.loadDoctorById(doctorId).flatMap(new Func1<HttpResult<HttpContent<HttpSearchDoctorResult>>, Observable<Doctor>>() {

            @Override
            public Observable<Doctor> call(HttpResult<HttpContent<HttpSearchDoctorResult>> result) {
                Doctor doctor = null;
                if (result.status == 1) {
                    HttpContent<HttpSearchDoctorResult> httpContent = result.getRetValue();
                    if (httpContent.status == 1) {
                        doctor = new Doctor();
                        AppUtils.copyDoctorInfo(httpContent.obj, doctor);
                    }
                }
                return Observable.just(doctor);
            }
        });

        // concat subscribes to fromServer only after fromNative completes. A cache hit emits
        // without completing, so on a hit the server is never asked (and the stream does not
        // complete), while a miss completes at once and falls through to the server.
        return Observable.concat(fromNative, fromServer);
    }

    /**
     * 保存医生进入本地缓存
     */
    private void saveDoctor(HttpDoctorWrap httpWrap) {
        // A null wrap counts as a failed add: it logs and shows the failure message, and nothing
        // is cached.
        if (httpWrap != null) {
            Doctor doctor = new Doctor();
            AppUtils.copyDoctorInfo(httpWrap.obj, doctor);
            // Status 1 stores an accepted doctor and returns to the main screen. Every other
            // status stores it as status 2 with the read flag set and opens the review screen with
            // type 2.
            if (httpWrap.status == 1) {//添加到医生缓存
                doctor.status = 1;
                doctorCache.saveDoctor(doctor);
                view.navigateToMain();
            } else {
                doctor.status = 2;
                //保存到缓存
                doctorCache.saveDoctorWithReadFlag(doctor, true);
                //跳转截至审核界面
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                view.navigateTo(FinishApplyActivity.class, bundle);
            }

            // The success toast is shown in both branches, so a doctor still under review also
            // reports success.
            view.showMessageRes(R.string.toast_add_doctor_success);
        } else {
            LogUtils.logVerbose(TAG, "----------添加医生（随访报到）抛异常: 接口返回对象为null");
            view.showMessageRes(R.string.error_add_doctor_failure);
        }
    }


    /**
     * 注册供js调用的方法
     */
    private void registerHandlers() {
        // Answers at once with the session id, the numeric token (as seq), an MD5 key built from a
        // fixed salt string followed by that token, and the user's id, avatar, age, name and
        // gender.
        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = login, 收到数据,data = "+data);
                JSONObject json = new JSONObject();
                json.put("sid", app.getSid());
                int token = app.getToken();
                // The token is appended as its decimal text, so each new token gives a different
                // key that matches the seq sent with it.
                String norridexKey = StringUtil.md5("YOUR_KEY_SALT" + token);
                json.put("norridexKey", norridexKey);
                json.put("seq", token);
                json.put("userId", userInfo.userId);
                json.put("avatar", userInfo.headUrl);
                json.put("age", userInfo.age);
                json.put("username", userInfo.name);
                json.put("sex", userInfo.gender);
                LogUtils.logVerbose(TAG, "------login.handler.callback.userId = " + userInfo.userId);
                function.onCallBack(json.toJSONString());
            }
        });

        webView.registerHandler("getConfig", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = getConfig, 收到数据,data = "+data);
                ServerInfo serverInfo = app.getServerInfo();
                JSONObject json = new JSONObject();
                StringBuilder url = new StringBuilder("http://");
                url.append(serverInfo.fileAccessIp).append(":").append(serverInfo.fileAccessPort).append("/");
                json.put("imagePath", url.toString());
                function.onCallBack(json.toJSONString());
            }
        });

        // data must be a JSON object with a msg field; an empty msg shows nothing, and the page
        // gets no callback.
        webView.registerHandler("appTip", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = appTip, 收到数据,data = "+data);
                String msg = JSON.parseObject(data).getString("msg");
                if (StringUtil.isNotEmpty(msg)) {
                    view.showMessage(msg);
                }
            }
        });

        webView.registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = closePage, 收到数据,data = "+data);
                view.closePage();
            }
        });

        // Handles error codes that the page's own requests returned. When status is present the
        // page always gets a {"status":n} reply, either at once or after the fast login.
        webView.registerHandler("errorHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = errorHandler, 收到数据,data = "+data);
                //收到接口返回的错误代码时，调用本方法
                JSONObject jsonObject = JSON.parseObject(data);
                Integer status = jsonObject.getInteger("status");
                // A missing status is only logged, and the page's callback is never called.
                if (status == null) {
                    LogUtils.logWarn(TAG, "----------errorHandle收到null的status,不处理----------");
                    return;
                }

                String desc = jsonObject.getString("desc");
                //status为12时进行快速登录,并回调html
                if (status == 12) {
                    // After a fast login the page gets {"status":1} and the message server info is
                    // fetched again; if the login fails the page gets {"status":0}, which lets it
                    // decide whether to retry.
                    UserApiManager.fastLogin(new ResultCallback(){

                        @Override
                        public void onSuccess( Object o) {
                            JSONObject json = new JSONObject(1);
                            json.put("status", 1);
                            LogUtils.logVerbose(TAG, "----------快速登录成功，回调html----------");
                            function.onCallBack(json.toJSONString());
                            UserApiManager.getMsgServerInfo(true, null);
                        }

                        @Override
                        public void onFailure(Object o) {
                            JSONObject json = new JSONObject(1);
                            json.put("status", 0);
                            function.onCallBack(json.toJSONString());
                        }
                    });
                } else {
                    // Every other status shows the server's desc text and still replies
                    // {"status":1}, so the page's flow can go on.
                    view.showMessage(desc);
                    JSONObject jsonObject1 = new JSONObject(1);
                    jsonObject1.put("status", 1);
                    function.onCallBack(jsonObject1.toJSONString());
                }
            }
        });

        webView.registerHandler("setHeader", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = setHeader, 收到数据,data = "+data);
                // The raw JSON string is passed on unparsed, so the view decides which header
                // fields it reads.
                view.handleHeaderParams(data);
            }
        });

        webView.registerHandler("uploadImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = uploadImg, 收到数据,data = "+data);
                // Answered later by uploadPhotos through answerPage, once the selected images have
                // been uploaded.
                pendingCallback = function;
                // Type 1 asks for one photo (with the camera), any other type for several.
                boolean  showCamera = JSONObject.parseObject(data).getIntValue("type") == 1 ? true : false;
                // The view receives the negation, so type 1 passes false and every other type,
                // including a missing one (getIntValue gives 0), passes true.
                view.openImageSelector(!showCamera);
            }
        });

        webView.registerHandler("finishCopy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = finishCopy, 收到数据,data = "+data);
                JSONObject json = JSONObject.parseObject(data);
                // getLongValue gives 0 for a missing key, so an absent did asks for doctor id 0.
                long doctorId = json.getLongValue("did");
                long hospitalId = json.getLongValue("hid");
                long enterHospitalId = json.getLongValue("info");
                addDoctor(hospitalId, doctorId, enterHospitalId);
            }
        });

        //查询医生信息
        webView.registerHandler("getDoctor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                LogUtils.logVerbose(TAG,"------------registerHandler = getDoctor, 收到数据,data = "+data);
                //获取参数
                IdData inValue = JsonUtils.fromJson(data, IdData.class);

                // Only a non-null doctor answers the page, with name, hospital and department
                // fields. A null result or an error shows a toast and leaves the page's callback
                // uncalled.
                loadDoctor(inValue.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Doctor>() {
                    @Override
                    public void onNext(Doctor doctor) {
                        if (doctor == null) {
                            view.showMessage(context.getString(R.string.error_search_doctor_failure));
                        } else {
                            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
                            json.addProperty("name", doctor.name);
                            json.addProperty("ent", doctor.hospitalName);
                            json.addProperty("entId", doctor.hospitalId);
                            json.addProperty("dept", doctor.deptName);
                            json.addProperty("deptId", doctor.deptId);
                            callBackFunction.onCallBack(json.toString());
                        }
                    }
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(context.getString(R.string.error_search_doctor_failure));
                    }
                });
            }
        });

        //跳转
        webView.registerHandler("gotoView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = gotoView, 收到数据,data = "+data);
                // 获得参数
                GotoView<JSONObject> gotoView = JsonUtils.fromJson(data, new com.google.gson.reflect.TypeToken<GotoView<JSONObject>>() {
                }.getType());

                view.handleGotoView(gotoView);
            }
        });

        //日历
        webView.registerHandler("datepicker", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = datepicker, 收到数据,data = "+data);
                // Both date and min are read as yyyy-MM-dd. A missing date defaults to now, and a
                // missing min defaults to the same day five years earlier.
                JSONObject datePicker = JSON.parseObject(data);
                String date = datePicker.getString("date");
                String min = datePicker.getString("min");
                Date defaultDate;
                if (StringUtil.isNotEmpty(date)) {
                    defaultDate = new Date(StringUtil.parseDate(date, "yyyy-MM-dd"));
                } else {
                    defaultDate = new Date(System.currentTimeMillis());
                }
                Date minDate;
                if (StringUtil.isNotEmpty(min)) {
                    minDate = new Date(StringUtil.parseDate(min, "yyyy-MM-dd"));
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 5);
                    minDate = calendar.getTime();
                }
                TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                        .setType(Type.YEAR_MONTH_DAY)
                        .setCurrentMillis(defaultDate.getTime())
                        .setThemeColor(context.getResources().getColor(R.color.main_blue))
                        .setSelectedTextColor(context.getResources().getColor(R.color.colorPrimary))
                        .setMinMillis(minDate.getTime())
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerDialog, long time) {
                                // Replies {"date":"yyyy-MM-dd"} only when the user confirms a
                                // date; dismissing the dialog leaves the callback uncalled.
                                JSONObject json = new JSONObject();
                                String selectedDate = StringUtil.formatDate(time, "yyyy-MM-dd");
                                json.put("date", selectedDate);
                                LogUtils.logVerbose(TAG, "----------datepicker.callBack.params = " + json);
                                function.onCallBack(json.toJSONString());
                            }
                        }).build();
                // The cast requires the context to be a FragmentActivity, because the dialog is
                // shown through its support fragment manager.
                mDialogYearMonthDay.show(((FragmentActivity) context).getSupportFragmentManager(), "year_month_day");
            }
        });

        // 选取科室
        webView.registerHandler("getDept", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = getDept, 收到数据,data = "+data);
                String hospitalId = JSONObject.parseObject(data).getString("hospitalId");
                Bundle bundle = new Bundle();
                bundle.putString("hospitalId", hospitalId);
                // Request code 2 identifies the department screen; its result comes back through
                // saveChoice as name and id.
                view.navigateTo(ChooseDeptActivity.class, 2, bundle);
                pendingCallback = function;
            }
        });

        // 选取医院(HospitalSelectActivity)
        webView.registerHandler("selectHospital", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // Request code 3 identifies the hospital picker; like getDept, its answer arrives
                // through saveChoice.
                view.navigateTo(HospitalSelectActivity.class, 3, null);
                pendingCallback = callBackFunction;
            }
        });

        webView.registerHandler("imgView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                LogUtils.logVerbose(TAG,"------------registerHandler = imgView, 收到数据,data = "+data);
                PhotoViewDTO photoView = JsonUtils.fromJson(data, PhotoViewDTO.class);
                String[] photoArray = photoView.imgs;
                // A missing or empty imgs array opens nothing, and the page gets no reply.
                if (photoArray != null && photoArray.length != 0) {
                    List<String> photoList = new ArrayList<>();
                    Collections.addAll(photoList, photoArray);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photoList", (Serializable) photoList);
                    // start is the index of the image shown first in the gallery, opened with
                    // request code 4.
                    bundle.putInt("currentIndex", photoView.start);
                    if (StringUtil.isNotEmpty(photoView.type)) {
                        bundle.putInt("funcBtnRes", R.mipmap.icon_del);
                        photoType = photoView.type;
                    }
                    view.navigateTo(ComPhotoGalleryActivity.class, 4, bundle);
                }
            }
        });

        webView.registerHandler("newPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG,"------------registerHandler = newPage, 收到数据,data = "+data);
                JSONObject json = JSON.parseObject(data);
                String url = json.getString("url");
                // Without a url the handler does nothing; otherwise the page's params object is
                // appended as a URI-encoded query string.
                if (StringUtil.isEmpty(url)) {
                    return;
                }

                StringBuilder urlSb = new StringBuilder(url);
                Object params = json.get("params");
                if (params != null) {
                    // For example, url "a.html?x=1" with params {"id":5} builds "a.html?x=1&id=5&"
                    // and then drops the last "&". An empty params object appends only "?", which
                    // is then removed. A null value becomes the text "null".
                    urlSb.append(url.contains("?") ? "&" : "?");
                    JSONObject jsonObject = JSON.parseObject(params.toString());
                    Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
                    for (Map.Entry entry : entrySet) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        urlSb.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(value))).append("&");
                    }
                    // 去掉末尾多余的"&"或"?"
                    urlSb.deleteCharAt(urlSb.length() - 1);
                }

                // Opens the URL in a new MyDetailActivity instead of the current web view, so the
                // current page stays on the back stack.
                Intent intent = new Intent(context, MyDetailActivity.class);
                intent.putExtra("webViewUrl", urlSb.toString());
                context.startActivity(intent);
            }
        });

        webView.registerHandler("copyCaseFromHospital", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                //跳转到电子病历
                Intent intent = new Intent(context, ExceptionActivity.class);
                // The activity starts without a request code. This file answers the stored
                // callback only from uploadPhotos or saveChoice.
                intent.putExtra("type", 2);
                context.startActivity(intent);
                pendingCallback = callBackFunction;
            }
        });

        webView.registerHandler("netWorkErrorPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only switches the view to its load-error state; the page gets no callback.
                view.showLoadError();
            }
        });

    }

    /**
     * 上传图片，结果交给页面的 uploadImg 回调
     */
    @Override
    public void uploadPhotos(String... paths) {
        UserApiManager.uploadOtherFiles(paths)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpBaseUploadResponse>(context, context.getString(R.string.alert_uploading)) {
                    @Override
                    public void onNext0(HttpBaseUploadResponse response) {
                        // Status 1 sends {"img": path} to the waiting page. A failed status or an
                        // error only shows a toast and leaves pendingCallback set.
                        if (response.status == 1) {
                            JSONObject params = new JSONObject();
                            params.put("img", response.imgpath);
                            answerPage(params);
                        } else {
                            view.showMessageRes(R.string.error_pic_upload_fail);
                        }
                    }

                    @Override
                    public void onError0(Throwable t) {
                        view.showMessageRes(R.string.error_pic_upload_fail);
                    }
                });
    }

    /**
     * 选取的科室(getDept)或医院(selectHospital)交给页面
     */
    @Override
    public void saveChoice(Object id, String name) {
        // Sends {"name","id"} to whichever of getDept or selectHospital is waiting, or to whatever
        // deferred handler last filled the slot.
        JSONObject params = new JSONObject();
        params.put("name", name);
        params.put("id", id);
        answerPage(params);
    }

    /**
     * Replies once and clears the slot, so a second answer, or an answer with nothing pending, is
     * dropped.
     */
    private void answerPage(JSONObject params) {
        if (pendingCallback != null) {
            pendingCallback.onCallBack(params.toJSONString());
            pendingCallback = null;
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * 获取宣教详情
     */
    @Override
    public void loadDetail(String peId, String patientId, String type) {
        LogUtils.logInfo("test", "pe id-->" + peId + "patientId-->" + patientId + "type-->" + type);
        PushApiManager.getPropagandaEducationDetail2(peId, patientId, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HttpResult<PropagandaEducation>>(context, false) {

            @Override
            public void onNext0(HttpResult<PropagandaEducation> httpResult) {
                // The returned value is bound to the view without checking the response status.
                view.bindEducation(httpResult.getRetValue());
                PropagandaEducation pe = httpResult.getRetValue();
                LogUtils.logInfo("test", "pe detail" + httpResult);
                LogUtils.logInfo("test", "pe detail ---..." + pe);

            }
        });
    }

    @Override
    public void loadQaDetail(String qaId, String patientId, String type) {
        // Question detail is bound without a status check, as loadDetail does.
        PushApiManager.getQuestionsAnswers2(qaId, patientId, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HttpResult<QuestionDTO>>(context, false) {
            @Override
            public void onNext0(HttpResult<QuestionDTO> httpResult) {
                view.bindQuestion(httpResult.getRetValue());
                LogUtils.logInfo("test", "info detail" + httpResult);
                LogUtils.logInfo("test", "info detail ---..." + httpResult.getRetValue());
            }

        });
    }

    @Override
    public void shareToWechat(String pageId, String headline, String content, String url, int type, String sourceType) {
        // Returns with a toast when the WeChat app is not installed, so no request is built and no
        // share is reported.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        if (!api.isWXAppInstalled()) {
            ToastUtils.getInstance(context).showText("请安装微信", Toast.LENGTH_SHORT);
            return;
        }

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = headline;
        // The description is cut to the first 50 characters; an 80-character content keeps
        // characters 0 to 49.
        if (content.length() > 50) {
            msg.description = content.substring(0, 50);
        } else {
            msg.description = content;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webPage" plus the page id, which tags this request in the SDK's
        // response.
        req.transaction = "webPage" + pageId;
        req.message = msg;

        // Type 1 shares to a chat session; any other value shares to the timeline.
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // The share is reported only when sendReq accepts the request, which happens before the
        // user has finished sharing.
        if (api.sendReq(req)) {
            //调用了一下分享的接口
            reportShare(userInfo.userId + "", pageId, sourceType);
        }
    }

    @Override
    public void shareToQq(Activity activity, String headline, String content, String url, IUiListener mListener) {
        //请求qq分享
        String str = "YOUR_QQ_APP_ID";
        Tencent mTencent = Tencent.createInstance(str, context);
        final Bundle params = new Bundle();
        // req_type 1 with title, summary and targetUrl describes a web page share; the summary
        // uses the same 50-character cut as WeChat.
        params.putInt("req_type", 1);
        params.putString("title", headline);
        String abs = content;
        if (content.length() > 50) {
            abs = content.substring(0, 50);
        }

        params.putString("summary", abs);
        params.putString("targetUrl", url);
        mTencent.shareToQQ(activity, params, mListener);
    }

    @Override
    public void shareToWeibo(String headline, String url, String pageId, String sourceType) {
        if (!WbSdk.isWbInstall(context)) {
            ToastUtils.getInstance(context).showText("请安装微博", Toast.LENGTH_SHORT);
            return;
        }

        // The SDK is installed on each call, and the context must be an Activity for the share
        // handler.
        WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", " "));
        WbShareHandler shareHandler = new WbShareHandler((Activity) context);
        shareHandler.registerApp();
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        TextObject mediaObject = new TextObject();
        // Headline and url are joined with no separator, so the url follows the last character of
        // the headline directly.
        mediaObject.text = headline + url;
        weiboMultiMessage.textObject = mediaObject;
        shareHandler.shareMessage(weiboMultiMessage, false);
        // Reported right after shareMessage, whatever the outcome of the share, unlike the WeChat
        // path, which checks sendReq first.
        reportShare(userInfo.userId + "", pageId, sourceType);

    }

    @Override
    public void collect(String pageId, String userId, String sourceType) {
        //收藏推广或者宣教
        PushApiManager.enshrinePropagandaOrQa(userId, pageId, sourceType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HttpResult<HttpBaseResponse>>(context, false) {
            @Override
            public void onNext0(HttpResult<HttpBaseResponse> httpResult) {
                LogUtils.logInfo("test", "enshrine ---..." + httpResult.status);
                // Only status 1 switches the view to "collected"; any other result leaves the
                // current state as it is.
                if (httpResult != null && httpResult.status == 1) {
                    view.updateCollectStatus("collected");
                }
            }
        });
    }

    @Override
    public void cancelCollect(String pageId, String userId, String sourceType) {
        //取消推广或者宣教
        PushApiManager.cancelEnshrine(userId, pageId, sourceType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HttpResult<HttpBaseResponse>>(context, false) {

            @Override
            public void onNext0(HttpResult<HttpBaseResponse> httpResult) {
                LogUtils.logInfo("test", "cancelenshrine ---..." + httpResult.getRetValue());
                // Only status 1 switches the view to "uncollect".
                if (httpResult != null && httpResult.status == 1) {
                    view.updateCollectStatus("uncollect");
                }
            }
        });
    }

    @Override
    public void reportShare(String userId, String pageId, String sourceType) {
        // The response is only logged; a failed report changes nothing on screen.
        PushApiManager.reshipmentPeAndQa(userId, pageId, sourceType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HttpResult<HttpBaseResponse>>(context, false) {
            @Override
            public void onNext0(HttpResult<HttpBaseResponse> httpResult) {
                LogUtils.logInfo("test", "peAndQaReshipment ---..." + httpResult.status);
            }
        });
    }

    @Override
    public void markPushNoticeRead(int id) {
        // Marks the record with this id as read in the notification store, scoped to the user id
        // captured at construction.
        doctorHistory.markRead(id);
    }
}
