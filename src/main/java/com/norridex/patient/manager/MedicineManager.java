/*
 * Converts medication reminder settings into parameters for the medicine service of the
 * HttpRetrofitService singleton. It covers saving one setting, saving a batch with deletions,
 * deleting by id, listing settings and reporting a reminder's medication status. Each Medicine
 * becomes an object with the same six keys, whether sent alone or in a batch, so the server sees
 * one item shape. All methods start from buildCommonParams and return the service Observable
 * unchanged.
 */
package com.norridex.patient.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.model.Medicine;
import com.norridex.patient.model.dto.MedicineSetupDTO;
import com.norridex.patient.network.retrofit.HttpRetrofitService;

import java.util.List;

import rx.Observable;

public class MedicineManager extends ApiRequestHelper {
    private static final String TAG = MedicineManager.class.getSimpleName();

    public static Observable<HttpResult> submitDrugSetup(Medicine medicine) {
        JSONObject jsonParams = buildCommonParams();
        // The single setting is wrapped in a one-element array under patientDrugReqs, the same key
        // the batch method uses.
        JSONObject jo = new JSONObject();
        jo.put("clientDrugSetupId", medicine.id);
        jo.put("drugName", medicine.medicineName);
        jo.put("numForDay", medicine.times);
        jo.put("unitForTimes", medicine.amount);
        jo.put("intervalForHours", medicine.interval);
        jo.put("setupDetail", medicine.alarmTimes);
        JSONArray alarmList = new JSONArray();
        alarmList.add(jo);
        jsonParams.put("patientDrugReqs", alarmList);
        return HttpRetrofitService.getInstance()
                .getMedicineService()
                .submitMyDrugSetup(jsonParams);
    }

    public static Observable<HttpResult> submitDrugSetupList(List<Medicine> medicineList) {
        JSONObject jsonParams = buildCommonParams();
        JSONArray joArray = new JSONArray();
        JSONArray delArray = new JSONArray();
        for (Medicine medicine : medicineList) {
            JSONObject jo = new JSONObject();
            jo.put("clientDrugSetupId", medicine.id);
            jo.put("drugName", medicine.medicineName);
            jo.put("numForDay", medicine.times);
            jo.put("unitForTimes", medicine.amount);
            jo.put("intervalForHours", medicine.interval);
            jo.put("setupDetail", medicine.alarmTimes);

            // A syncStatus of 2 sends only the id in the delete list and drops the built object;
            // any other value sends the full object. For example, medicines with statuses 0, 2 and
            // 1 give two objects in patientDrugReqs and one id in delPatientDrugReqList.
            if (medicine.syncStatus == 2) {
                delArray.add(medicine.id);
            } else {
                joArray.add(jo);
            }
        }
        // Both arrays are always sent, empty if nothing falls into them. An empty input list sends
        // two empty arrays, and a null list throws NullPointerException in the loop.
        jsonParams.put("patientDrugReqs", joArray);
        jsonParams.put("delPatientDrugReqList", delArray);

        return HttpRetrofitService.getInstance()
                .getMedicineService()
                .submitAndDelDrugSetupList(jsonParams);
    }

    /**
     * The id is an int here, sent under the same clientDrugSetupId key that the save methods fill
     * from medicine.id.
     */
    public static Observable<HttpResult> deleteDrugSetup(int id) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("clientDrugSetupId", id);
        return HttpRetrofitService.getInstance()
                .getMedicineService()
                .deleteMyDrugSetup(jsonParams);
    }

    public static Observable<HttpResult<List<MedicineSetupDTO>>> getDrugSetupList() {
        JSONObject jsonParams = buildCommonParams();
        return HttpRetrofitService.getInstance()
                .getMedicineService()
                .getMyDrugsSetupList(jsonParams);
    }

    /**
     * The delay value uses the key spelled dalayRemindTime, so renaming it here changes the key
     * the server receives.
     */
    public static Observable<HttpResult> submitDrugLogStatus(String time, int status, String delayTime) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("remindTime", time);
        jsonParams.put("medicationStatus", status);
        jsonParams.put("dalayRemindTime", delayTime);
        return HttpRetrofitService.getInstance()
                .getMedicineService()
                .submitMyDrugLogStatus(jsonParams);
    }
}
