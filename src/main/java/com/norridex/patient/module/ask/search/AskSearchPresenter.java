/*
 * Backs the search screen. searchQuestions fetches a page on an io thread and hands it to the view
 * on the main thread along with the page number it asked for. The history methods keep searches as
 * one serialized LinkedList string under the preference key "searchHistoryData", newest first.
 * Each of them reads and rewrites that string by itself, and none keeps a copy between calls.
 */
package com.norridex.patient.module.ask.search;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.manager.PushApiManager;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.model.dto.QuestionPageDTO;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AskSearchPresenter  implements AskSearchContract.Presenter {
	private final String tag = AskSearchPresenter.class.getSimpleName();
	private AskSearchContract.View view;
	private Context context;


	public AskSearchPresenter(AskSearchContract.View view) {
		// The view must be a Context subclass, or this cast throws.
		this.context = (Context) view;
		this.view = view;

	}

	@Override
	public void refresh() {

	}

	/**
	 * 问题搜索
	 */
	public void searchQuestions(String keyword, final int currentPage , int pageSize) {
		PushApiManager.searchQuestions(keyword, currentPage, pageSize).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ProgressSubscriber(context, true) {

					@Override
					public void onNext0(Object result) {
						handleResult((HttpResult<QuestionPageDTO<QuestionDTO>>) result);
					}

					public void handleResult(HttpResult<QuestionPageDTO<QuestionDTO>> result) {
						// currentPage is final so the callback reports which page this response
						// answers.
						view.showSearchResult(result.getRetValue() , currentPage);
					}
				});
	}

	/**
	 * 加载历史记录
	 */
	public void loadHistory(int limit) {
		String savedHistory = StringUtil.getPref(context, "searchHistoryData");
		List<String> historyList = null ;
		// null, "" and "null" all count as no history, and the view then gets null.
		if (savedHistory != null && !savedHistory.equals("") && !savedHistory.equals("null")) {
			LinkedList<String> searchHistoryData = StringUtil.deserialize(savedHistory);
			historyList  = StringUtil.limit(searchHistoryData , limit);
		}
		view.showHistory(historyList);
	}

	/**
	 * 保存本地
	 */
	public void saveHistory(String keyword) {
		String savedHistory = StringUtil.getPref(context, "searchHistoryData");
		LinkedList<String> historyList = new LinkedList<String>();
		if (savedHistory != null && !savedHistory.equals("")) {
			// A stored "null" is not parsed, so the keyword becomes the only entry.
			if (savedHistory != null && !savedHistory.equals("null")) {
				historyList = StringUtil.deserialize(savedHistory);
			}
			for (String str : historyList) {
				// A keyword already stored leaves the list unchanged, order included.
				if (keyword.equals(str)) {
					return;
				}
			}
			// New keywords go to the front, so index 0 is the newest.
			historyList.addFirst(keyword);
			StringUtil.putPref(context, "searchHistoryData", StringUtil.serialize(historyList));
			return;
		}
		historyList.addFirst(keyword);
		StringUtil.putPref(context, "searchHistoryData", StringUtil.serialize(historyList));
	}

	/**
	 * 移除历史记录
	 */
	public void removeHistory(int index) {
		String savedHistory = StringUtil.getPref(context, "searchHistoryData");
		LinkedList<String> historyList = new LinkedList<String>();
		if (savedHistory != null && !savedHistory.equals("")) {
			historyList = StringUtil.deserialize(savedHistory);
			// The int argument selects LinkedList.remove(int), removing by position; the index
			// must lie within the stored list.
			historyList.remove(index);
			// An emptied list is stored as "", which loadHistory and hasMoreHistory treat as no
			// history.
			if (historyList == null || historyList.size() == 0)
				StringUtil.putPref(context, "searchHistoryData", "");
			else {
				StringUtil.putPref(context, "searchHistoryData", StringUtil.serialize(historyList));
			}
		}
	}

	/**
	 * 历史搜索记录是否超过 limit 条
	 * @return 0 无记录，1 未超过，2 超过
	 */
	public int hasMoreHistory(int limit) {
		int state = 0;

		String savedHistory = StringUtil.getPref(context, "searchHistoryData");
		LinkedList<String> historyList = new LinkedList<String>();
		if (savedHistory != null && !savedHistory.equals("")) {
			historyList = StringUtil.deserialize(savedHistory);
			if (historyList != null && historyList.size() != 0) {
				// With 7 entries and limit 5 the offset is 2, giving state 2; with 5 entries it is
				// 0, giving state 1.
				int offset = historyList.size() - limit;
				if (offset > 0) {
					state = 2;
				} else {
					state = 1;
				}
			}
		}
		return state;
	} 
}
