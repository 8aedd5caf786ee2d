// Stand-in for the mobile payment SDK's pay task (not served by any registry): no payment app is here, so
// every payment answers "cancelled by the user" (resultStatus 6001) and nothing is paid. Only a test may
// set testResultStatus (for example to "9000", paid); no main code sets it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String RESULT_CANCELLED = "6001";

    /** Tests only: the resultStatus every payV2 answers with. */
    public static volatile String testResultStatus = RESULT_CANCELLED;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", RESULT_CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }
}
