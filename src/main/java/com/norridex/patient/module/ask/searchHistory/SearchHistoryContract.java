/*
 * Defines the calls between the search history screen and its presenter: the presenter loads and
 * deletes a user's history, and it reports back through showHistory and onDeleteResult.
 */
package com.norridex.patient.module.ask.searchHistory;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.QuestionsAnswersDTO;

import java.util.List;

public interface SearchHistoryContract {
    interface Presenter extends Refreshable {
        void loadHistory(String userId);

        void deleteHistory(String userId, String peDeleteIds, String qaDeleteIds, String qaTuiDeleteIds, String qaHistoryDeleteIds);
    }

    interface View {
        void showHistory(List<QuestionsAnswersDTO> list);

        void onDeleteResult(int status);
    }


}
