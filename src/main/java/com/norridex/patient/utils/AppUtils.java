/*
 * Shared helpers for the patient app: a storage tree under one base folder, empty-state text
 * views, mobile-number and comma-list handling, doctor model copying, a device id and a global
 * double-click guard. Every directory getter builds on getBaseDir and calls FileUtils.createDir on
 * each call before returning the path. getDeviceId falls back to a UUID kept in private
 * preferences, and isDoubleClick keeps its timing in one static field for the whole process.
 */
package com.norridex.patient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.FileUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AppUtils {
    /**
     * The trailing separator lets getters append a folder name directly, e.g. getBaseDir() +
     * "apk"; when no card is mounted, the app's internal files directory is used instead.
     */
    public static String getBaseDir() {
        if (FileUtils.isSdCardMounted()) {
            return FileUtils.getSdCardPath() + File.separator + "norridex.patient" + File.separator;
        } else {
            return MainApplication.getInstance().getContext().getFilesDir().getPath() + File.separator + "norridex.patient" + File.separator;
        }
    }

    public static String getApkDir() {
        String path = getBaseDir() + "apk";
        FileUtils.createDir(path);
        return path;
    }

    public static String getHeadDir() {
        // getImageDir returns no trailing separator, so nested folders add File.separator
        // themselves, giving .../image/.head.
        String path = getImageDir() + File.separator + ".head";
        FileUtils.createDir(path);
        return path;
    }

    public static String getImageDir() {
        String path = getBaseDir() + "image";
        FileUtils.createDir(path);
        return path;
    }

    public static String getImageCacheDir() {
        String path = getBaseDir() + "image" + File.separator + ".cache";
        FileUtils.createDir(path);
        return path;
    }

    public static String getUserDir(long userId) {
        String path = getBaseDir() + userId;
        FileUtils.createDir(path);
        return path;
    }

    public static String getQrCodeDir() {
        String path = getImageDir() + File.separator + "qrCode";
        FileUtils.createDir(path);
        return path;
    }

    public static String getWebViewCacheDir() {
        String path = getBaseDir() + "webViewCache";
        FileUtils.createDir(path);
        return path;
    }

    public static View createListEmptyView(ListView listView, String tips) {
        Context context = listView.getContext();
        TextView emptyView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(tips);
        emptyView.setTextColor(context.getResources().getColor(R.color.gray_text));
        // Starts hidden; ListView.setEmptyView shows it whenever the adapter is empty.
        emptyView.setVisibility(View.GONE);
        // getDimension returns pixels, so the value is turned back into sp because
        // setTextSize(float) takes sp.
        emptyView.setTextSize(DensityUtil.pxToSp(context, context.getResources().getDimension(R.dimen.font_large)));
        // setEmptyView only toggles visibility, so the view must already be in the hierarchy; it
        // goes into the window's content frame, or into the root view when no such frame exists.
        ViewGroup layout_container = (ViewGroup) listView.getRootView().findViewById(android.R.id.content);
        if (null == layout_container) {
            layout_container = (ViewGroup) listView.getRootView();
        }
        layout_container.addView(emptyView);
        listView.setEmptyView(emptyView);
        return emptyView;
    }

    public static View createEmptyTextView(Context context, String tips) {
        TextView emptyView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(tips);
        emptyView.setTextColor(context.getResources().getColor(R.color.gray_text));
        emptyView.setTextSize(DensityUtil.pxToSp(context, context.getResources().getDimension(R.dimen.font_large)));
        return emptyView;
    }

    public static StringBuilder buildH5Url(ServerInfo serverInfo) {
        StringBuilder url = new StringBuilder();
        // The current time as the v parameter makes every URL differ, and the URL ends at "#!/"
        // and is returned as a StringBuilder so callers can append the route.
        url.append("http://").append(serverInfo.fileH5Ip).append(":").append(serverInfo.fileH5Port).
                append("/patient/index.html?v=").append(System.currentTimeMillis()).append("#!/");
        return url;
    }

    public static boolean isValidMobile(String mobile) {
        // Checks only that the value is non-empty, has length 11 and starts with "1":
        // "13123456789" passes, while "+8613123456789" fails on length.
        return StringUtil.isNotEmpty(mobile) && mobile.length() == 11 && mobile.startsWith("1");
    }

    /***
     * 规格化手机号
     */
    public static String normalizeMobile(String mobile) {
        // Removes every space, hyphen and "+86" wherever they occur, so "+86 131-2345-6789"
        // becomes "13123456789".
        return mobile.replace(" ", "").replace("-", "").replace("+86", "");
    }

    /***
     * 判断请求结果状态是否正常
     */
    public static boolean isNormalStatus(int httpResultStatus) {
        // Every status other than 2 and 5 counts as normal.
        return httpResultStatus != 2 && httpResultStatus != 5;
    }

    public static void copyDoctorInfo(HttpSearchDoctorResult httpDoctor, Doctor doctor) {
        if (doctor == null) {
            doctor = new Doctor();
        }
        // Fields are copied one by one under new names, such as id to userId, entId to hospitalId
        // and photo to headUrl.
        doctor.name = httpDoctor.name;
        doctor.userId = httpDoctor.id;
        doctor.hospitalId = httpDoctor.entId;
        doctor.hospitalName = httpDoctor.entName;
        doctor.deptId = httpDoctor.deptId;
        doctor.deptName = httpDoctor.deptName;
        doctor.position = httpDoctor.position;
        doctor.headUrl = httpDoctor.photo;
        doctor.phone = httpDoctor.mobile;
        doctor.gender = httpDoctor.sex;
        doctor.email = httpDoctor.email;
        doctor.firstNamePy = httpDoctor.firstNamePy;
        doctor.fullNamePy = httpDoctor.fullNamePy;
        doctor.dataVersion = httpDoctor.dataVer;
        doctor.authStatus = httpDoctor.certificateState;
        doctor.specialty = httpDoctor.specialty;
        doctor.outpatientTime = httpDoctor.outpatientTime;
        // The integer flag becomes a boolean, and only 1 means true.
        doctor.cooperationHospital = httpDoctor.cooperation == 1;
        doctor.followupRelationId = httpDoctor.followupRelationId;
        doctor.serviceIsOpen = httpDoctor.serviceIsOpen;
        doctor.status = httpDoctor.status;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // Falls back to the stored UUID when the telephony id is null or empty.
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = getOrCreateUuid(context);
        }
        return deviceId;
    }

    private static String getOrCreateUuid(Context context) {
        // The UUID is kept under "uuid" in the private "accountConfig" preferences, so later calls
        // return the same value; apply writes it to disk asynchronously.
        SharedPreferences preferences = context.getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        if (StringUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uuid", uuid);
            editor.apply();
        }
        return uuid;
    }

    public static String getAudioDir(long userId, String sessionId) {
        // Resulting layout: base/<userId>/<sessionId>/audio.
        String path = getUserDir(userId) + File.separator + sessionId + File.separator + "audio";
        FileUtils.createDir(path);
        return path;
    }

    public static String getSessionImageDir(long userId, String sessionId) {
        String path = getUserDir(userId) + File.separator + sessionId + File.separator + "image";
        FileUtils.createDir(path);
        return path;
    }

    /**
     * dip转px
     */
    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 5 dp at density
        // 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * @param idStr 以“，”隔开
     * @return 去除重复项后的字符串，不含“，”时原样返回
     */
    public static String removeDuplicateItems(String idStr) {
        if (idStr == null)
            return idStr;
        else if (idStr.contains(",")) {
            // split drops trailing empty items. The set keeps only the first occurrence of each
            // item, in input order, so "3,5,3,7" becomes "3,5,7".
            String[] tempArray = idStr.split(",");
            List<String> dataList = Arrays.asList(tempArray);
            Set<String> seen = new HashSet<>();
            String result = "";
            for (String s : dataList) {
                if (seen.add(s)) {
                    result += s + ",";
                }
            }
            // Strips the comma appended after the last kept item.
            if (result.lastIndexOf(",") != -1){
                result = result.substring(0, result.lastIndexOf(","));
            }
            return result;
        } else
            return idStr;
    }

    public static String formatDateItems(String dateStr) {
        if (dateStr == null) {
            return dateStr;
        } else if (dateStr.contains(",")) {
            String[] dateArray = dateStr.split(",");
            List<String> dateList = Arrays.asList(dateArray);
            String result = "";
            for (String s : dateList) {
                // Each item is converted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" and appended;
                // an item is skipped when its raw text already occurs in the result built so far.
                if (!result.contains(s)) {
                    result = result + StringUtil.convertDateFormat( s, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" )+ ",";
                }
            }
            if (result.lastIndexOf(",") != -1) {
                result = result.substring(0, result.lastIndexOf(","));
            }
            return result;
        } else {
            return dateStr;
        }

    }

    /**
     * Static, so one value is shared by every caller in the process.
     */
    private static long lastClickTime;

    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // True for a click within 800 ms of the last accepted one. lastClickTime moves only on
        // accepted clicks, so clicks at 0, 500 and 900 ms give false, true and false; a gap of 0
        // or less counts as accepted.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
