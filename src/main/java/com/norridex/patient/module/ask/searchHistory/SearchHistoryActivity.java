/*
 * Shows the logged-in user's question-and-answer history in a list and lets the user check rows
 * and delete them on the server. initView creates the presenter and starts the load, initData
 * builds the list, and the presenter calls back into showHistory and onDeleteResult. A header text
 * button switches between normal mode, where tapping a row opens its detail page, and edit mode,
 * where tapping toggles a check mark stored in selectedMap by row position. Pressing the button
 * again in edit mode sends the checked ids for deletion, and rows are removed only after the
 * result comes back.
 */
package com.norridex.patient.module.ask.searchHistory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.QuestionsAnswersDTO;
import com.norridex.patient.module.webDetail.MyDetailActivity;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.view.ChatViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 搜索历史
 */
public class SearchHistoryActivity extends BasePatientBackActivity implements View.OnClickListener, SearchHistoryContract.View {

    /**
     * Set only when a user is logged in; otherwise it stays null.
     */
    private String userId;
    private SearchHistoryContract.Presenter presenter;
    /**
     * True hides the check icons and opens details on tap; false is edit mode, where taps toggle
     * checks.
     */
    private boolean normalMode = true;
    private TextView rightText;
    /**
     * Checked state keyed by adapter row position; a missing key counts as unchecked. It is
     * replaced with an empty map when edit mode starts and after every delete result, so checks
     * never outlive a mode change or a removal that shifts positions.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    private RecyclerView recyclerView;

    @Override
    protected void initView() {
        presenter = new SearchHistoryPresenter(this);
        // Without a login nothing is requested, and the list keeps showing the empty view.
        if (MainApplication.getInstance().isLogin()) {
            UserInfo mUserInfo = MainApplication.getInstance().getUserInfo();
            userId = "" + mUserInfo.userId;
            presenter.loadHistory("" + userId);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collection);
        setTitleRes(R.string.search_history);
        rightText = findViewById(R.id.tv_activity_right);
        // The right header text doubles as the mode toggle, and onClick switches its label between
        // edit and delete.
        rightText.setText("编辑");
        rightText.setTextSize(14);
        rightText.setTextColor(Color.parseColor("#1a7fe9"));
        rightText.setOnClickListener(this);

        getLeftImage().setOnClickListener(this);

        recyclerView = findViewById(R.id.list_my_collection);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDivider(context, 0));
        // Row taps arrive through this touch listener, and itemListener decides between opening a
        // detail page and toggling a check.
        recyclerView.addOnItemTouchListener(itemListener);
        recyclerView.setAdapter(adapter);

        View emptyView = ChatViewHelper.createEmptyView(context, getString(R.string.no_history));
        // The adapter shows this view while it holds no data, both before the load returns and
        // when the history is empty.
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.tv_activity_right:
                // Entering edit mode starts with no rows checked, and the redraw makes bindItem
                // show each row's check icon.
                if (normalMode) {
                    normalMode = false;
                    rightText.setText("删除");
                    selectedMap = new HashMap<>();
                    adapter.notifyDataSetChanged();
                } else {
                    normalMode = true;
                    rightText.setText("编辑");
                    // With nothing checked there is no request, and the rows are just redrawn
                    // back to normal mode.
                    if (selectedMap == null || !selectedMap.containsValue(true)) {
                        selectedMap = new HashMap<>();
                        adapter.notifyDataSetChanged();
                    } else {
                        // Checked ids are joined with commas in HashMap iteration order, not row
                        // order. For example, checked rows with qaId 5 and 9 give "5,9," before
                        // the trim.
                        String qaHistoryIds = "";
                        for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                            if (entry.getValue()) {
                                // Keys are adapter row positions, so they index the adapter's
                                // current data. Only entries still checked contribute an id.
                                qaHistoryIds += adapter.getItem(entry.getKey()).getQaId() + ",";
                            }
                        }
                        // At least one entry is true at this point, so the string ends with a
                        // comma, and this drops it.
                        if (qaHistoryIds.contains(",")) {
                            qaHistoryIds = qaHistoryIds.substring(0, qaHistoryIds.length() - 1);
                        }
                        // Only the last argument carries the selection. selectedMap must stay
                        // unchanged until onDeleteResult runs, because that method uses the same
                        // positions to remove rows.
                        presenter.deleteHistory(userId, "-1", "-1", "-1", qaHistoryIds);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds a sorted copy of the last non-empty load, which is what the adapter receives.
     */
    private LinkedList<QuestionsAnswersDTO> historyList = new LinkedList<>();

    @Override
    public void showHistory(List<QuestionsAnswersDTO> list) {
        if(list!=null && list.size()>0){
            // The order comes from QuestionsAnswersDTO's own compareTo. addData appends, so a
            // second load would add its rows after the existing ones.
            Collections.sort(list);
            historyList = new LinkedList<>(list);
            adapter.addData(historyList);
        }
    }

    /**
     * bindItem reads normalMode and selectedMap, so a change to either appears on screen only
     * after notifyDataSetChanged.
     */
    private BaseQuickAdapter<QuestionsAnswersDTO, BaseViewHolder> adapter = new BaseQuickAdapter<QuestionsAnswersDTO, BaseViewHolder>(R.layout.item_my_collection) {
        @Override
        protected void convert(BaseViewHolder holder, QuestionsAnswersDTO item) {
            bindItem(holder, item);
        }

        protected void bindItem(BaseViewHolder helper, QuestionsAnswersDTO item) {
            helper.setText(R.id.tv_collection_title, item.getHeadline()).
                    setText(R.id.tv_collection_content, item.getQaDigest()).
                    setText(R.id.tv_collection_dept, item.getQaDeptName());

            // a is the current time and b is the entry's creation time, both in seconds, so c is
            // the elapsed time in seconds.
            long a = StringUtil.parseSeconds(StringUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss")).intValue();//当前系统时间转long
            long b = StringUtil.parseSeconds(item.getQaCreatetime()).intValue();
            long c = a - b;
            // Under 24 hours shows a relative time, and anything older shows only the date. For
            // example, c = 7200 gives 120 minutes, which is more than 60, so "2小时前" is shown. c =
            // 3659 gives exactly 60 minutes, which is not more than 60, so "60分钟前" is shown. c =
            // 59, or any negative c, shows "刚刚".
            if (c / 60 / 60 < 24) {
                if (c / 60 > 60) {
                    helper.setText(R.id.tv_collection_source, (a - b) / 60 / 60 + "小时前");
                } else if (c / 60 == 0 || c / 60 < 0) {
                    helper.setText(R.id.tv_collection_source, "刚刚");
                } else {
                    helper.setText(R.id.tv_collection_source, (a - b) / 60 + "分钟前");
                }
            } else {
                helper.setText(R.id.tv_collection_source, StringUtil.convertDateFormat(item.getQaCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            }

            helper.getView(R.id.tv_collection_author).setVisibility(View.GONE);

            if (normalMode) {
                helper.getView(R.id.img_item_choose).setVisibility(View.GONE);
                helper.getView(R.id.view_item_space).setVisibility(View.GONE);
                helper.getView(R.id.view_item_space1).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.img_item_choose).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_item_space).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_item_space1).setVisibility(View.GONE);
            }
            // The holder's position is the same key that itemListener writes, so the check icon
            // follows the row that was tapped.
            int position = helper.getPosition();
            if (selectedMap.get(position) != null && selectedMap.get(position)) {
                ImageLoadUtils.loadImageRes(mContext, (ImageView) helper.getView(R.id.img_item_choose), R.mipmap.img_item_choosed);
            } else {
                ImageLoadUtils.loadImageRes(mContext, (ImageView) helper.getView(R.id.img_item_choose), R.mipmap.img_item_unchoose);
            }
        }
    };

    private OnItemChildClickListener itemListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            QuestionsAnswersDTO qa = (QuestionsAnswersDTO) adapter.getItem(position);
            // In edit mode a tap flips the row's check. A missing entry counts as false, so the
            // first tap checks the row.
            if (!normalMode) {
                if (selectedMap.get(position) != null
                        && selectedMap.get(position)) {
                    selectedMap.put(position, false);
                } else {
                    selectedMap.put(position, true);
                }
            } else {
                //问答详情
                Bundle bundle = new Bundle();
                bundle.putInt("detail_type", 2);
                bundle.putString("question_id", "" + qa.getQaId());//questions_answers id
                openActivity(MyDetailActivity.class, bundle);
            }
            // The list is redrawn in both modes so that bindItem reflects the new check state.
            SearchHistoryActivity.this.adapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onDeleteResult(int status) {
        if (status == 1) {
            List<Integer> list = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                if (entry.getValue()) {
                    list.add(entry.getKey());
                }
            }
            // Positions are sorted and then removed from the last one down, so each removal leaves
            // the lower positions still pointing at their rows. With 1 and 3 checked, removing 3
            // first keeps 1 valid.
            Collections.sort(list);
            for (int k = list.size() - 1; k > -1; k--) {
                // A failed removal is only printed, and the loop goes on with the remaining
                // positions.
                try {
                    adapter.remove((list.get(k)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            selectedMap = new HashMap<>();
            adapter.notifyDataSetChanged();
        } else {
            // Any status other than 1, including the 0 the presenter sends on a request error,
            // keeps every row, shows a toast and clears the checks.
            Toast.makeText(getApplicationContext(), "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
            selectedMap = new HashMap<>();
            adapter.notifyDataSetChanged();
        }
    }
}
