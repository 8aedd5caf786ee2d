/*
 * Declares what the search view receives, a result page with the page it answers and the history
 * list; the presenter side adds nothing beyond Refreshable.
 */
package com.norridex.patient.module.ask.search;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.model.dto.QuestionPageDTO;

import java.util.List;

public interface AskSearchContract {
	interface View {
		void showSearchResult(QuestionPageDTO<QuestionDTO> reports, int pageIndex);

		void showHistory(List<String> history);
	}

	interface Presenter extends Refreshable {

	}
}
