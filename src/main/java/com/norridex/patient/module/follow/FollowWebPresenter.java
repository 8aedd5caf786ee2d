/*
 * Connects a follow-up web page to native patient-app features through a JavaScript bridge. The
 * constructor registers named handlers on the BridgeWebView. Each handler parses the page's JSON
 * and then does one of three things: replies at once through its CallBackFunction, opens a screen,
 * or starts an RxJava request that runs on the io scheduler and reports back on the main thread.
 * Handlers that need a later result park their CallBackFunction in the shared callback field;
 * uploadPhoto, uploadPhotos, saveDepartment and saveRegion answer through it once and then clear
 * it. Doctors are read from and written to a DoctorDao cache scoped to the current user.
 */
package com.norridex.patient.module.follow;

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
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.util.JsonUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.network.http.result.HttpContent;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.manager.FollowManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.LabDetail;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.GotoView;
import com.norridex.patient.model.dto.IdData;
import com.norridex.patient.model.dto.PhotoViewDTO;
import com.norridex.patient.model.dto.Region;
import com.norridex.patient.module.common.ChooseDeptActivity;
import com.norridex.patient.module.followRegister.exception.ExceptionActivity;
import com.norridex.patient.module.hospitalcase.finish.FinishApplyActivity;
import com.norridex.patient.module.hospitalselect.HospitalSelectActivity;
import com.norridex.patient.module.reportpic.PhotoGalleryActivity;
import com.norridex.patient.module.setting.MyCurveActivity;
import com.norridex.patient.network.httpresult.HttpDoctorWrap;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.LogUtils;

import java.io.File;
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

/**
 * Presenter for the follow contract. It keeps the view, the context and the web view for its whole
 * life. The datepicker handler casts the context to FragmentActivity, so the presenter must be
 * built with such an activity.
 */
public class FollowWebPresenter implements FollowContract.FollowPresenter {
    private static final String TAG = FollowWebPresenter.class.getName();
    private FollowContract.FollowView view;
    private Context context;
    private MainApplication app;
    /**
     * Doctor cache keyed by the user id read at construction; getDoctor reads from it and
     * saveDoctor writes to it.
     */
    private DoctorDao doctorCache;
    private BridgeWebView webView;
    /**
     * Taken once in the constructor; the login and imgView handlers read the user's fields from
     * it.
     */
    private UserInfo userInfo;
    /**
     * Pending reply to the page. uploadImg, getDept, selectHospital and copyCaseFromHospital set
     * it. uploadPhoto, uploadPhotos, saveDepartment and saveRegion answer through it and reset it
     * to null. A newer request therefore replaces an older one that has not been answered yet.
     */
    private CallBackFunction callback;
    /**
     * Photo type remembered from the last imgView request that carried one; deletePhoto sends it
     * back with each delPhoto call.
     */
    private String photoType;
    /**
     * Order matters. userInfo must be read before the DoctorDao is built from its userId, and
     * handlers are registered last so that every field they use is already set. The application's
     * user info must be non-null, or the userId access throws.
     */
    public FollowWebPresenter(FollowContract.FollowView view, Context context, BridgeWebView mWebView) {
        this.view = view;
        this.context = context;
        this.webView = mWebView;
        app = MainApplication.getInstance();
        userInfo = app.getUserInfo();
        doctorCache = new DoctorDao(this.context, userInfo.userId);
        registerHandlers();
    }
    /**
     * 上传图片
     */
    @Override
    public void uploadPhoto(String path) {
        // Uploads one local file on the io scheduler and handles the result on the main thread,
        // under a progress dialog showing the uploading text. Expects callback to still hold the
        // page's uploadImg request.
        UserApiManager.uploadOtherFile(new File(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpBaseUploadResponse>(context, context.getString(R.string.alert_uploading)) {

                    @Override
                    public void onNext0(HttpBaseUploadResponse httpBaseUploadResponse) {
                        handleUploadResponse(httpBaseUploadResponse);
                    }

                    // A failed request only logs and shows a toast. The stored callback is kept,
                    // so the page gets no reply for this upload.
                    @Override
                    public void onError0(Throwable t) {
                        t.printStackTrace();
                        view.showToastRes(R.string.error_pic_upload_fail);
                    }

                    void handleUploadResponse(HttpBaseUploadResponse response) {
                        // Status 1 means the server accepted the file. Any other value is treated
                        // as a failed upload: a toast is shown and the page gets no reply.
                        if (response.status == 1) {
                            String imagePath = response.imgpath;
                            JSONObject params = new JSONObject();
                            params.put("img", imagePath);
                            // Replies with the server path as {"img": path}, then clears callback
                            // so the pending request is answered only once.
                            callback.onCallBack(params.toJSONString());
                            callback = null;
                        } else {
                            view.showToastRes(R.string.error_pic_upload_fail);
                        }
                    }
                });
    }

    @Override
    public void uploadPhotos(List<String> picList) {

        // Copies the list into an array for the multi-file upload call; an empty list gives an
        // empty array.
        String[] files = new String[picList.size()];
        for (int i = 0; i < picList.size(); i++) {
            files[i] = picList.get(i);
        }

        // Follows the same flow as uploadPhoto, but all files go in one request. The page receives
        // only the single imgpath carried by the response.
        UserApiManager.uploadOtherFiles(files)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpBaseUploadResponse>(context, context.getString(R.string.alert_uploading)) {
                    @Override
                    public void onNext0(HttpBaseUploadResponse httpBaseUploadResponse) {
                        handleUploadResponse(httpBaseUploadResponse);
                    }

                    @Override
                    public void onError0(Throwable t) {
                        t.printStackTrace();
                        view.showToastRes(R.string.error_pic_upload_fail);
                    }

                    void handleUploadResponse(HttpBaseUploadResponse response) {
                        if (response.status == 1) {
                            String imagePath = response.imgpath;
                            JSONObject params = new JSONObject();
                            params.put("img", imagePath);
                            callback.onCallBack(params.toJSONString());
                            callback = null;
                        } else {
                            view.showToastRes(R.string.error_pic_upload_fail);
                        }
                    }
                });
    }

    /**
     * 添加医生
     */
    public void addDoctorFromSearch(final Long hospitalId, final Long doctorId, final Long enterHospitalId) {
        // Loads the doctor by id on the io scheduler and, on the main thread, passes the result to
        // saveDoctor. A progress dialog is shown while the request runs.
        DoctorManager.loadDoctorById(doctorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpResult<HttpContent<HttpSearchDoctorResult>>>(context) {

                    @Override
                    public void onNext0(HttpResult<HttpContent<HttpSearchDoctorResult>> httpSearchDoctorResult) {
                        handleSearchResult(httpSearchDoctorResult);
                    }

                    void handleSearchResult(final HttpResult<HttpContent<HttpSearchDoctorResult>> response) {
                        // Any status other than 1 is dropped here, so no doctor is saved and no
                        // screen changes.
                        if (response.status == 1) {
                            HttpContent<HttpSearchDoctorResult> httpContent = response.getRetValue();
                            final HttpDoctorWrap wrap = new HttpDoctorWrap();
                            wrap.obj = httpContent.obj;
                            // A fixed status of 2 sends saveDoctor down its second branch. The
                            // doctor is stored with a read flag and the finish-application list
                            // opens, instead of the main screen.
                            wrap.status = 2;
                            saveDoctor(wrap);
                        }
                    }

                });
    }

    @Override
    public void saveDepartment(String deptName, int deptId) {
        // Answers the pending request with {"name": deptName, "id": deptId}. callback must still
        // hold that request; it is cleared after this single reply.
        JSONObject params = new JSONObject();
        params.put("name", deptName);
        params.put("id", deptId);

        callback.onCallBack(params.toJSONString());
        callback = null;
    }

    @Override
    public Observable<Doctor> getDoctor(final Long doctorId) {
        Observable<Doctor> oc1 = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber<Object> s = (Subscriber) o;
                loadDoctorFromCache(s);
            }


            // On a cache hit it emits the doctor but never calls onCompleted. concat then never
            // moves on to the network load, and the stream stays open. On a miss it completes at
            // once with no item, and the network load runs.
            void loadDoctorFromCache(Subscriber<? super Doctor> s) {
                Doctor doctor = doctorCache.getDoctor(doctorId);
                if (doctor != null)
                    s.onNext(doctor);
                else
                    s.onCompleted();
            }
        });
        // Network fallback: turns the search response into a stream with exactly one item.
        Observable<Doctor> oc2 = DoctorManager.loadDoctorById(doctorId).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return toDoctorObservable((HttpResult<HttpContent<HttpSearchDoctorResult>>) o);
            }

            // A Doctor is built only when both the outer response and the inner content have
            // status 1. In every other case the stream carries a single null, which the getDoctor
            // bridge handler turns into a failure toast.
            public Observable<Doctor> toDoctorObservable(HttpResult<HttpContent<HttpSearchDoctorResult>> httpDoctorResplt) {
                Doctor doctor = null;
                if (httpDoctorResplt.status == 1) {
                    HttpContent<HttpSearchDoctorResult> httpContent = httpDoctorResplt.getRetValue();
                    if (httpContent.status == 1) {
                        doctor = new Doctor();
                        AppUtils.copyDoctorInfo(httpContent.obj, doctor);
                    }
                }
                return Observable.just(doctor);
            }
        });
        return Observable.concat(oc1, oc2);
    }

    @Override
    public void saveRegion(Region region) {
        // Answers the pending request with the region's code as id and its name, then clears
        // callback so the reply is sent once.
        JSONObject params = new JSONObject();
        params.put("id", region.getCode());
        params.put("name", region.getName());

        callback.onCallBack(params.toJSONString());
        callback = null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void deletePhoto(String url) {
        JSONObject object = new JSONObject();
        object.put("img", url);
        object.put("type", photoType);
        webView.callHandler("delPhoto", object.toJSONString(), null);
    }


    /**
     * 保存医生信息到数据库
     */
    private void saveDoctor(HttpDoctorWrap doctorResult) {
        // A null wrap means there is no doctor data; this is logged and reported with the
        // failed-add toast, and nothing is saved.
        if (doctorResult != null) {
            Doctor doctor = new Doctor();
            AppUtils.copyDoctorInfo(doctorResult.obj, doctor);
            // Status 1 saves the doctor as status 1 and returns to the main screen. Any other
            // status, such as the 2 set by addDoctorFromSearch, saves it as status 2 with the read
            // flag set and opens FinishApplyActivity with type 2. Both branches end with the
            // success toast.
            if (doctorResult.status == 1) {
                doctor.status = (byte) 1;
                doctorCache.saveDoctor(doctor);
                view.goMain();
            } else {
                doctor.status = (byte) 2;
                doctorCache.saveDoctorWithReadFlag(doctor, true);
                //跳转到随访报到结束列表页面
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                view.openActivity2(FinishApplyActivity.class, bundle);
            }
            view.showToastRes(R.string.toast_add_doctor_success);
        } else {
            LogUtils.logVerbose(TAG, "----------添加医生（随访报到）抛异常: 接口返回对象为null");
            view.showToastRes(R.string.error_add_doctor_failure);
        }
    }

    /**
     * 注册一系列的事件处理
     */
    private void registerHandlers() {
        //登陆
        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = login, 收到数据,data = " + data);
                JSONObject object = new JSONObject();
                object.put("sid", app.getSid());
                // app.getToken() supplies the number that is sent as seq and is also appended to a
                // fixed prefix before the MD5 hash. seq and norridexKey are therefore always
                // derived from the same value.
                int rand = app.getToken();
                String key = "KEY_SALT_PLACEHOLDER" + rand;
                String norridexKey = StringUtil.md5(key);
                object.put("norridexKey", norridexKey);
                object.put("seq", rand);
                //用户信息
                object.put("userId", userInfo.userId);
                object.put("avatar", userInfo.headUrl);
                object.put("age", userInfo.age);
                object.put("username", userInfo.name);
                object.put("sex", userInfo.gender);
                LogUtils.logVerbose(TAG, "------login.handler.callback");

                function.onCallBack(object.toJSONString());
            }
        });

        //获取配置信息
        webView.registerHandler("getConfig", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = getConfig, 收到数据,data = " + data);
                ServerInfo serverInfo = app.getServerInfo();
                JSONObject object = new JSONObject();
                StringBuilder builder = new StringBuilder();
                builder.append("http://").append(serverInfo.fileAccessIp).append(":").append(serverInfo.fileAccessPort).append("/");
                object.put("imagePath", builder.toString());
                function.onCallBack(object.toJSONString());
            }
        });

        //Toast方式显示提示
        webView.registerHandler("appTip", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = appTip, 收到数据,data = " + data);
                JSONObject object = JSON.parseObject(data);
                String msg = object.getString("msg");
                if (StringUtil.isNotEmpty(msg))
                    view.showToast(msg);
            }
        });

        //关闭页面
        webView.registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = closePage, 收到数据,data = " + data);
                view.finishPage();
            }
        });

        //错误信息处理
        webView.registerHandler("errorHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = errorHandler, 收到数据,data = " + data);
                JSONObject object = JSON.parseObject(data);
                Integer status = object.getInteger("status");
                if (status == null) {
                    LogUtils.logWarn(TAG, "----------errorHandle收到null的status,不处理----------");
                    return;
                }
                String desc = object.getString("desc");
                //status为12时快速重新登录
                if (status == 12) {
                    // Status 12 triggers a silent re-login. On success the page gets {"status":1},
                    // and the message-server info is refreshed after the reply. On failure it gets
                    // {"status":0}.
                    UserApiManager.fastLogin(new ResultCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            // The constructor argument only sizes the backing map for the single
                            // key being added.
                            JSONObject retObj = new JSONObject(1);
                            retObj.put("status", 1);
                            LogUtils.logVerbose(TAG, "----------快速登录成功，回调html----------");
                            function.onCallBack(retObj.toJSONString());
                            UserApiManager.getMsgServerInfo(true, null);
                        }

                        @Override
                        public void onFailure(Object errorObj) {
                            JSONObject retObj = new JSONObject(1);
                            retObj.put("status", 0);
                            function.onCallBack(retObj.toJSONString());
                        }
                    });
                } else {
                    // Every other status shows desc as a toast and replies {"status":1}.
                    view.showToast(desc);
                    JSONObject retObj = new JSONObject(1);
                    retObj.put("status", 1);
                    function.onCallBack(retObj.toJSONString());
                }
            }
        });

        //动态加载H5的标题
        webView.registerHandler("setHeader", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = setHeader, 收到数据,data = " + data);
                view.applyHeader(data);
            }
        });

        //上传图片
        webView.registerHandler("uploadImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = uploadImg, 收到数据,data = " + data);
                callback = function;
                //获取自拍单张或相册多张
                int type = JSONObject.parseObject(data).getIntValue("type");
                //true为拍单张 false为相册多选
                boolean isCamera = (type == 1);
                view.pickImages(!isCamera);
            }
        });

        //从院外转入后添加医生
        webView.registerHandler("finishCopy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = finishCopy, 收到数据,data = " + data);
                JSONObject object = JSONObject.parseObject(data);
                long did = object.getLongValue("did");
                long hid = object.getLongValue("hid");
                long info = object.getLongValue("info");
                addDoctorFromSearch(hid, did, info);
            }
        });

        //获取医生所在医院和科室
        webView.registerHandler("getDoctor", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callBackFunction) {
                LogUtils.logVerbose(TAG, "------------registerHandler = getDoctor, 收到数据,data = " + data);
                IdData req = JsonUtils.fromJson(data, IdData.class);
                getDoctor(req.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.showToast(context.getString(R.string.error_search_doctor_failure));
                            }

                            @Override
                            public void onNext(Object o) {
                                showDoctor((Doctor) o);
                            }

                            // A null doctor, which comes from a failed network lookup, only shows
                            // a toast. Otherwise the reply carries name, ent (hospital name),
                            // entId, dept and deptId, built with Gson's JsonObject.
                            public void showDoctor(Doctor doctor) {
                                if (doctor == null) {
                                    view.showToast(context.getString(R.string.error_search_doctor_failure));
                                } else {        //返回"医生姓名","医院名称","医院id","部门名称","部门id"
                                    com.google.gson.JsonObject object = new com.google.gson.JsonObject();
                                    object.addProperty("name", doctor.name);
                                    object.addProperty("ent", doctor.hospitalName);
                                    object.addProperty("entId", doctor.hospitalId);
                                    object.addProperty("dept", doctor.deptName);
                                    object.addProperty("deptId", doctor.deptId);

                                    callBackFunction.onCallBack(object.toString());
                                }
                            }
                        });
            }
        });

        //跳转
        webView.registerHandler("gotoView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = gotoView, 收到数据,data = " + data);
                GotoView<JSONObject> view_ = JsonUtils.fromJson(data, new com.google.gson.reflect.TypeToken<GotoView<JSONObject>>() {
                }.getType());
                view.handleGoto(view_);
            }
        });

        //日期选择器
        webView.registerHandler("datepicker", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = datepicker, 收到数据,data = " + data);
                // date and min are parsed as yyyy-MM-dd. Without date, the picker opens on the
                // current time. Without min, the earliest selectable time is now minus five years:
                // in a current year Y, the same day in year Y minus 5.
                JSONObject params = JSON.parseObject(data);
                String date = params.getString("date");
                String min = params.getString("min");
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
                // The dialog shows year, month and day only. The picked time comes back in
                // milliseconds and is formatted to yyyy-MM-dd for the page. Only onDateSet
                // replies, so closing without a choice sends nothing.
                TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder().setType(Type.YEAR_MONTH_DAY).setCurrentMillis(defaultDate.getTime()).setThemeColor(context.getResources().getColor(R.color.main_blue))
                        .setSelectedTextColor(context.getResources().getColor(R.color.colorPrimary)).setMinMillis(minDate.getTime()).setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                JSONObject params = new JSONObject();
                                String chooseDate = StringUtil.formatDate(millseconds, "yyyy-MM-dd");
                                params.put("date", chooseDate);
                                LogUtils.logVerbose(TAG, "----------datepicker.callBack.params = " + params);
                                function.onCallBack(params.toJSONString());
                            }
                        }).build();
                // The cast requires context to be a FragmentActivity, or it throws
                // ClassCastException.
                mDialogYearMonthDay.show(((FragmentActivity) context).getSupportFragmentManager(), "year_month_day");
            }
        });

        //获取科室
        webView.registerHandler("getDept", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = getDept, 收到数据,data = " + data);
                JSONObject objects = JSONObject.parseObject(data);
                String hospitalId = objects.getString("hospitalId");
                Bundle bundle = new Bundle();
                bundle.putString("hospitalId", hospitalId);
                view.openActivityForResult2(ChooseDeptActivity.class, 2, bundle);
                //成功后数据传回在func中处理
                callback = function;
            }
        });

        //添加医生选择医院
        webView.registerHandler("selectHospital", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                view.openActivityForResult2(HospitalSelectActivity.class, 3, null);
                callback = callBackFunction;
            }
        });

        //查看图片列表
        webView.registerHandler("imgView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // Any path not containing "http" is prefixed with the file host and a slash, so
                // a/b.jpg becomes host/a/b.jpg. Null entries are kept as null in the list.
                LogUtils.logVerbose(TAG, "------------registerHandler = imgView, 收到数据,data = " + data);
                PhotoViewDTO photoViewDTO = JsonUtils.fromJson(data, PhotoViewDTO.class);
                String[] imgs = photoViewDTO.imgs;
                String[] report = photoViewDTO.reportIds;
                String[] types = photoViewDTO.types;
                List<String> imgs1 = new ArrayList<>();
                List<String> retportIds = new ArrayList<>();
                List<String> imagTypes = new ArrayList<>();
                Bundle bundle = new Bundle();
                if (imgs != null && imgs.length > 0) {
                    for (int i = 0; i < imgs.length; i++) {
                        String fileName = imgs[i];
                        if (imgs[i] != null && !imgs[i].contains("http")) {
                            MainApplication app = MainApplication.getInstance();
                            ServerInfo serverInfo = app.getServerInfo();
                            fileName = serverInfo.getFileAccessHost() + "/" + fileName;
                        }
                        imgs1.add(fileName);
                    }
                }

                // With no images, the handler returns without opening the gallery.
                if (imgs1 == null || imgs1.size() == 0) {
                    return;
                } else {
                    // Without both report ids and types, the gallery opens in plain full-screen
                    // mode. With both, it also receives the type and report lists and a right-hand
                    // button label, and does not open full screen.
                    if (report == null || report.length == 0 || types == null || types.length == 0) {

                        bundle.putSerializable("photoList", (Serializable) imgs1);
                        if (userInfo != null && userInfo.userId != null) {
                            bundle.putString("patientId", userInfo.userId + "");
                        }
                        bundle.putInt("currentIndex", photoViewDTO.start);
                        bundle.putBoolean("full_screen",true);

                    } else {
                        Collections.addAll(retportIds, report);
                        Collections.addAll(imagTypes,types);
                        bundle.putSerializable("photoList", (Serializable) imgs1);
                        bundle.putSerializable("photoTypeList",(Serializable) imagTypes);
                        bundle.putSerializable("reportList", (Serializable) retportIds);
                        if (userInfo != null && userInfo.userId != null) {
                            bundle.putString("patientId", userInfo.userId + "");
                        }
                        bundle.putString("rightText","检验项值对比");
                        bundle.putInt("currentIndex", photoViewDTO.start);
                        bundle.putBoolean("full_screen",false);
                    }
                }

                // A non-empty type adds the delete button and remembers the type for later
                // deletePhoto calls. A request without a type keeps the previously remembered one.
                if (StringUtil.isNotEmpty(photoViewDTO.type)){
                    bundle.putInt("funcBtnRes", R.drawable.icon_del);
                    photoType = photoViewDTO.type;
                }
                // The gallery is opened with request code 4.
                view.openActivityForResult2(PhotoGalleryActivity.class,4,bundle);
            }
        });

        //打开一个新的页面
        webView.registerHandler("newPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.logVerbose(TAG, "------------registerHandler = newPage, 收到数据,data = " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                String url = jsonObject.getString("url");
                if (!StringUtil.isEmpty(url)) {
                    StringBuilder builder = new StringBuilder(url);
                    Object params = jsonObject.get("params");
                    if (params != null) {
                        builder.append(url.contains("?") ? "&" : "?");
                        // params may arrive as a nested object or as JSON text; converting it to a
                        // string and parsing again handles both.
                        jsonObject = JSON.parseObject(params.toString());
                        Set<Map.Entry<String, Object>> set = jsonObject.entrySet();
                        for (Map.Entry<String, Object> entry : set) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            builder.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(value))).append("&");
                        }
                        //去掉末尾多余的"&"或"?"
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    // The target opens in a new FollowWebViewActivity, which receives the full URL
                    // as the webViewUrl extra.
                    Intent intent = new Intent(context, FollowWebViewActivity.class);
                    intent.putExtra("webViewUrl", builder.toString());
                    context.startActivity(intent);
                }
            }
        });

        //从医院复制病历
        webView.registerHandler("copyCaseFromHospital", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                Intent intent = new Intent(context, ExceptionActivity.class);
                intent.putExtra("type", 2);
                context.startActivity(intent);
                callback = callBackFunction;
                view.finishPage();
            }
        });

        //断网了
        webView.registerHandler("netWorkErrorPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                view.showLoadFailure();
            }
        });

        //查看 折线图
        webView.registerHandler("lineView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Taps detected as double clicks are ignored. The six fields are passed as strings
                // to the curve request, and no progress dialog text is given.
                if (!AppUtils.isDoubleClick()) {
                    JSONObject object = JSON.parseObject(data);
                    String patientId = object.getString("patientId");
                    String reportName = object.getString("reportName");
                    String labDetailIdNew = object.getString("labDetailIdNew");
                    String labDetailIdOld = object.getString("labDetailIdOld");
                    String labDetailDateNew = object.getString("labDetailDateNew");
                    String labDetailDateOld = object.getString("labDetailDateOld");
                    FollowManager.getCurveDataList(patientId, reportName, labDetailIdNew,labDetailIdOld,labDetailDateNew,labDetailDateOld)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ProgressSubscriber<HttpResult<List<LabDetail>>>(context, false) {
                                @Override
                                public void onNext0(HttpResult<List<LabDetail>> listHttpResult) {
                                    handleLabDetails(listHttpResult);
                                }

                                void handleLabDetails(HttpResult<List<LabDetail>> listHttpResult) {
                                    // The list is serialized with Gson into the curveData
                                    // preference before MyCurveActivity starts, so the data
                                    // reaches that screen through preferences rather than intent
                                    // extras.
                                    List<LabDetail> list = listHttpResult.getRetValue();
                                    if (list != null){
                                        com.google.gson.Gson gson = new com.google.gson.Gson();
                                        String data = gson.toJson(list);
                                        StringUtil.putPref(context,"curveData",data);
                                        Intent intent = new Intent(context, MyCurveActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        // A null list shows the same no-data toast as a failed
                                        // request, and MyCurveActivity is not opened.
                                        Toast.makeText(context,"未获取到数据！",Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError0(Throwable t) {
                                    LogUtils.logErrorWithThrowable(TAG, "--------获取更新失败----------", t);
                                    Toast.makeText(context,"未获取到数据！",Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }
}
