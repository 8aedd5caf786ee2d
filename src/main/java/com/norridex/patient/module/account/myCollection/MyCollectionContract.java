/*
 * Defines the calls between the collection screen and its presenter: the presenter loads and
 * deletes a user's records, and the view receives the loaded list and a delete status code.
 */
package com.norridex.patient.module.account.myCollection;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.EnshrineRecord;

import java.util.List;

/**
 * Function：我的收藏界面契约类
 */
public interface MyCollectionContract {

    interface MyCollectionPresenter extends Refreshable {
        void loadRecords(String userId);
        void deleteRecords(String userId, String peDeleteIds, String qaTuiDeleteIds, String qaDeleteIds, String qaHistoryDeleteIds);
    }

    interface MyCollectionView{
        void showRecords(List<EnshrineRecord> list);
        void onDeleteResult(int status);
    }
}
