/*
 * Asks the system service whether a newer app build exists. checkAppUpdate sends clientType 3 and
 * the installed version code, read from the given Context. It returns the Observable that carries
 * AppUpdateInfo and leaves subscribing to the caller.
 */
package com.norridex.patient.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.util.AppUtils;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.network.httpresult.AppUpdateInfo;
import com.norridex.patient.network.retrofit.HttpRetrofitService;

import rx.Observable;

/**
 * @for:        APP更新接口
 */

public class UpdateApiManager extends ApiRequestHelper {

    private static final String TAG = UpdateApiManager.class.getSimpleName();

    /**
     * 检测更新（Rx）
     * @param context   上下文对象
     * @return  Observable<HttpResult<AppUpdateInfo>>   返回更新结果对象
     */
    public static Observable<HttpResult<AppUpdateInfo>> checkAppUpdate(Context context) {
        StringBuilder url = getRestfulUrl();
        url.append("clientAutoUpdate");
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("clientType", (byte) 3);
        // A Context is needed only so AppUtils can read the package's version code.
        jsonParams.put("clientVersion", AppUtils.getVersionCode(context));
        return HttpRetrofitService.getInstance().getSystemService().clientAutoUpdate(jsonParams);
    }

}
