/*
 * Question search screen: a text box drives three lists, which are saved search history, paged
 * search results with the keyword highlighted, and recommended questions passed in through the
 * intent. Typing hides the history panel, and clearing the box hides the results and reloads the
 * first five history entries. The search button, the keyboard search action and a tap on a history
 * row each reset paging to page 1, save the keyword and request page 1 with 10 items. Load-more
 * then asks for pageIndex, which showSearchResult advances. History rows switch between plain and
 * delete mode through the normalMode flag, which is read whenever a row binds.
 */
package com.norridex.patient.module.ask.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.model.dto.QuestionPageDTO;
import com.norridex.patient.module.ask.searchHistory.SearchHistoryActivity;
import com.norridex.patient.module.ask.update.UpdateQuestionActivity;
import com.norridex.patient.module.inquiry.consultDoctor.ConsultDoctorActivity;
import com.norridex.patient.module.webDetail.MyDetailActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 问题搜索
 */
public class AskSearchActivity extends BasePatientBackActivity implements TextWatcher , View.OnClickListener, TextView.OnEditorActionListener, BaseQuickAdapter.RequestLoadMoreListener , AskSearchContract.View {

    /**
     * Paged search results; hidden when the box is emptied and shown again by showSearchResult.
     */
    private RecyclerView searchList;
    private RecyclerView historyList;
    private RecyclerView recommendList;
    /**
     * Its rows read normalMode each time they bind, so a rebind is enough to show or hide the
     * delete icons.
     */
    protected BaseQuickAdapter<String, BaseViewHolder> historyAdapter;
    private AskSearchPresenter presenter;

    private ImageView deleteButton;
    private EditText searchInput;
    private TextView searchButton;
    private TextView historyCancel;
    private TextView footerText;
    private ImageView historyDeleteButton;
    private ImageView historyHideButton;
    private Button updateButton;
    private Button consultButton;
    private View historyCheck;
    private View historyFooterView;
    private View searchFooterView;

    /**
     * Next page to request: showSearchResult sets it to 1 on a first page and adds one after every
     * page, so once page n arrives it holds n + 1.
     */
    protected int pageIndex = 1;
    /**
     * True for plain history rows, false while each row shows its delete icon.
     */
    private boolean normalMode = true;
    /**
     * How many history entries the footer tap asks for; it grows by 5 per tap and drops back to 5
     * once nothing more is hidden.
     */
    private int historyLimit = 5;
    /**
     * Last submitted text; searchAdapter highlights it in titles and onLoadMoreRequested reuses it
     * for later pages.
     */
    private String keyword;
    /**
     * Recommended questions from the launching intent's "question_list" extra.
     */
    private List<QuestionDTO> questionList;
    /**
     * Only its color is used; each highlighted match gets a new span instance.
     */
    private ForegroundColorSpan highlightSpan;

    @Override
    protected void initView() {
        // initData calls this presenter, so initView must run first; the presenter casts this
        // activity to a Context.
        presenter = new AskSearchPresenter(this);
        questionList = (List<QuestionDTO>) getIntent().getSerializableExtra("question_list");
        highlightSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_blue));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ask_search);

        setTitleText("健康问问");
        getLeftImage().setOnClickListener(this);
        TextView tv_right = findViewById(R.id.tv_activity_right);
        tv_right.setText("问答历史");
        tv_right.setOnClickListener(this);

        deleteButton  = findViewById(R.id.img_search_delete);
        // The delete and search buttons start hidden; onTextChanged shows them once the box has
        // text.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.GONE);

        searchInput = findViewById(R.id.et_search);
        searchInput.setHint("例如：肝肿瘤术后胸闷");
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);

        historyCheck = findViewById(R.id.view_search_history_check);
        historyCheck.setOnClickListener(this);

        historyList = findViewById(R.id.history_list);
        historyList.setVisibility(View.VISIBLE);

        historyAdapter = createHistoryAdapter();
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.addItemDecoration(new ListDivider(context, 0));
        // For history rows, a row tap reruns that search and a delete icon tap removes the entry.
        historyList.addOnItemTouchListener(historyChildClickListener);

        View history_head = inflater.inflate(R.layout.view_search_history_header, null);
        historyDeleteButton = history_head.findViewById(R.id.img_history_delete);
        historyDeleteButton.setOnClickListener(this);
        historyHideButton = history_head.findViewById(R.id.img_history_hide);
        historyHideButton.setOnClickListener(this);
        historyCancel = history_head.findViewById(R.id.tv_cancel);
        historyCancel.setOnClickListener(this);
        // The header carries the delete-mode, hide and cancel controls for the history list.
        historyAdapter.addHeaderView(history_head);

        historyFooterView = inflater.inflate(R.layout.view_search_history_footer, null);
        searchFooterView = inflater.inflate(R.layout.view_search_history_footer, null);
        // The footer view sits inside a LinearLayout that the adapter holds as its footer;
        // showHistory and the footer tap toggle searchFooterView itself.
        LinearLayout mFooterParent = new LinearLayout(getApplicationContext());
        mFooterParent.addView(searchFooterView);

        footerText = searchFooterView.findViewById(R.id.tv_text);
        footerText.setOnClickListener(this);
        historyAdapter.addFooterView(mFooterParent);

        historyList.setAdapter(historyAdapter);
        // Starts with at most 5 entries; footer taps raise the limit in steps of 5.
        presenter.loadHistory(5);

        searchList = findViewById(R.id.search_list);
        searchList.setLayoutManager(new LinearLayoutManager(context));
        searchList.addItemDecoration(new ListDivider(context, 0));
        // Search and recommended lists share historyItemClickListener, which opens the tapped
        // question's detail.
        searchList.addOnItemTouchListener(historyItemClickListener);

        View view_empty = inflater.inflate(R.layout.view_search_empty, null);
        // Shown when a search returns no rows; its buttons open UpdateQuestionActivity with the
        // typed text or ConsultDoctorActivity.
        searchAdapter.setEmptyView(view_empty);
        updateButton = view_empty.findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
        consultButton = view_empty.findViewById(R.id.btn_consult);
        consultButton.setOnClickListener(this);

        searchAdapter.addHeaderView(inflater.inflate(R.layout.view_search_header, null));
        // With false, an empty result shows only the empty view; the recommended list passes true
        // so its header stays visible with no items.
        searchAdapter.setHeaderAndEmpty(false);
        searchAdapter.setOnLoadMoreListener(this, searchList);
        searchList.setAdapter(searchAdapter);


        recommendAdapter.addHeaderView(inflater.inflate(R.layout.view_recommend_header, null));
        recommendAdapter.setHeaderAndEmpty(true);

        recommendList = findViewById(R.id.recommend_list);
        recommendList.setLayoutManager(new LinearLayoutManager(context));
        recommendList.addItemDecoration(new ListDivider(context, 0));
        recommendList.addOnItemTouchListener(historyItemClickListener);
        recommendList.setAdapter(recommendAdapter);
        // Filled once, from the intent extra read in initView.
        recommendAdapter.setNewData(questionList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.tv_activity_right:
                openActivity(SearchHistoryActivity.class);
                break;
            case R.id.img_search_delete:
                searchInput.setText("");
                break;
            case R.id.tv_search:
                keyword = searchInput.getText().toString();
                if (StringUtil.isBlank(keyword)) {
                    showToast("请输入关键字", Toast.LENGTH_SHORT);
                    return;
                }
                // Paging restarts: the old rows are cleared, the keyword is stored, then page 1
                // with 10 items is requested.
                pageIndex = 1 ;
                searchAdapter.setNewData(null);
                presenter.saveHistory(keyword);
                presenter.searchQuestions(keyword , pageIndex, 10);
                break;
            case R.id.img_history_delete:
                historyCancel.setVisibility(View.VISIBLE);
                historyDeleteButton.setVisibility(View.GONE);
                normalMode = false;
                createHistoryAdapter();
                // notifyDataSetChanged makes the existing adapter rebind every row, and its binder
                // now reads normalMode as false, so the delete icons appear.
                historyAdapter.notifyDataSetChanged();
                break;
            case R.id.img_history_hide:
                // Collapses the list and shows historyCheck, which reopens it.
                historyList.setVisibility(View.GONE);
                historyCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.view_search_history_check:
                historyList.setVisibility(View.VISIBLE);
                historyCheck.setVisibility(View.GONE);
                break;
            case R.id.tv_text:
                // With 12 stored entries, the first tap makes the limit 10: 12 - 10 > 0, so the
                // state is 2 and the footer stays. The next tap makes it 15: the state is 1, so
                // the footer hides and the limit returns to 5. This check runs after loadHistory,
                // so it overrides the footer visibility that showHistory set.
                historyLimit += 5;
                presenter.loadHistory(historyLimit);
                if (presenter.hasMoreHistory(historyLimit) != 2) {
                    footerText.setVisibility(View.GONE);
                    searchFooterView.setVisibility(View.GONE);
                    historyLimit = 5;
                }
                break;
            case R.id.tv_cancel:
                historyCancel.setVisibility(View.GONE);
                historyDeleteButton.setVisibility(View.VISIBLE);
                normalMode = true;
                createHistoryAdapter();
                // Rebinding with normalMode true hides the delete icons again.
                historyAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_consult:
                openActivity(ConsultDoctorActivity.class);
                break;
            case R.id.btn_update:
                keyword = searchInput.getText().toString();
                Bundle bundle = new Bundle();
                // The current box text goes under "searchcontent" so the new-question screen
                // starts from it.
                bundle.putString("searchcontent", keyword);
                Intent intent = new Intent(this, UpdateQuestionActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, but only the search button or the keyboard action starts a search.
        // An empty box drops the results and shows the first 5 history entries again.
        if (s.length() == 0) {
            searchList.setVisibility(View.GONE);
            searchAdapter.setNewData(null);
            searchButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            presenter.loadHistory(5);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            // Hides the history panel along with its reopen view while text is typed.
            hideHistory();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled, with the same steps as the search button;
        // returning false leaves the event unconsumed in every case, including a blank keyword.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                keyword = v.getText().toString();
                if (StringUtil.isBlank(keyword)) {
                    showToast("请输入关键字", Toast.LENGTH_SHORT);
                    return false;
                }
                pageIndex = 1 ;
                searchAdapter.setNewData(null);
                presenter.saveHistory(keyword);
                presenter.searchQuestions(keyword , pageIndex, 10);

                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void showSearchResult(QuestionPageDTO<QuestionDTO> pageModel, int currentPage) {
        // A first page replaces the rows, and any later page is appended.
        if (currentPage == 1) {
            searchAdapter.setNewData(pageModel.questionsAnswersList);
            pageIndex = 1 ;
        } else {
            searchAdapter.addData(pageModel.questionsAnswersList);
        }
        // With pcount 3: after page 1, 1 < 3 so loading completes and pageIndex becomes 2; after
        // page 3, 3 >= 3 ends load-more and pageIndex becomes 4.
        if (pageIndex >= pageModel.pcount) {
            searchAdapter.loadMoreEnd(true);
        } else {
            searchAdapter.loadMoreComplete();
        }
        pageIndex++;
        // Results take the place of the recommended list.
        recommendList.setVisibility(View.GONE);
        searchList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHistory(List<String> history) {
        // A null or empty history hides the whole list, header and footer included.
        if (history == null || history.size() == 0) {
            historyList.setVisibility(View.GONE);
        } else {
            // Footer visibility is judged against the base limit of 5; the footer-tap handler
            // rechecks it against its own limit.
            if (presenter.hasMoreHistory(5) == 2) {
                footerText.setVisibility(View.VISIBLE);
                searchFooterView.setVisibility(View.VISIBLE);
            } else {
                footerText.setVisibility(View.GONE);
                searchFooterView.setVisibility(View.GONE);
            }
            historyList.setVisibility(View.VISIBLE);
            historyAdapter.setNewData(history);
        }
    }

    public void hideHistory() {
        // historyCheck is hidden as well, so nothing offers to reopen history while text is
        // present.
        historyList.setVisibility(View.GONE);
        historyCheck.setVisibility(View.GONE);
    }

    protected BaseQuickAdapter<String, BaseViewHolder> createHistoryAdapter() {
        return new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                bindHistoryItem(helper, item );
            }

            protected void bindHistoryItem(BaseViewHolder helper, String item ) {
                // addOnClickListener routes delete-icon taps to onItemChildClick of
                // historyChildClickListener.
                helper.setText(R.id.tv_item_title, item)
                        .addOnClickListener(R.id.img_item_delete);
                if (normalMode) {
                    helper.getView(R.id.img_item_delete).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.img_item_delete).setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private OnItemClickListener historyItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Used by both the search and recommended lists; the id is passed as a string under
            // "question_id" together with "detail_type" 2.
            QuestionDTO questionDTO = (QuestionDTO) adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putInt("detail_type", 2);
            bundle.putString("question_id", questionDTO.qaId + "");
            openActivity(MyDetailActivity.class, bundle);
        }
    };

    private OnItemClickListener historyChildClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            String item = (String) adapter.getItem(position);
            // Setting the text fires onTextChanged, which shows the search button, and
            // performClick then runs the tv_search branch.
            searchInput.setText(item);
            searchButton.performClick();
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The tapped position is used as the index into the stored list. After reloading with
            // the current limit, initView builds a new presenter and reads the intent extras
            // again.
            presenter.removeHistory(position);
            presenter.loadHistory(historyLimit);
            initView();
            historyAdapter.notifyDataSetChanged();
            super.onItemChildClick(adapter, view, position);
        }

        // Left empty; row taps are handled in onItemClick above.
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

        }
    };

    /**
     * A field initializer, so the adapter exists before initData adds its header.
     */
    private BaseQuickAdapter<QuestionDTO, BaseViewHolder> recommendAdapter = new BaseQuickAdapter<QuestionDTO, BaseViewHolder>(R.layout.list_item_question) {
        @Override
        protected void convert(BaseViewHolder helper, QuestionDTO item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, QuestionDTO item) {
            // Shows headline and content with no highlighting.
            helper
                    .setText(R.id.tv_title, item.headline)
                    .setText(R.id.tv_content, item.content);
        }
    };


    /**
     * Also a field initializer; it reads keyword at bind time, so rows are highlighted with the
     * latest submitted text.
     */
    private BaseQuickAdapter<QuestionDTO, BaseViewHolder> searchAdapter = new BaseQuickAdapter<QuestionDTO, BaseViewHolder>(R.layout.list_item_question) {
        @Override
        protected void convert(BaseViewHolder helper, QuestionDTO item) {
            bindHighlightedItem(helper, item);
        }

        protected void bindHighlightedItem(BaseViewHolder helper, QuestionDTO item) {

            // 关键字按普通文本匹配，高亮标题中的命中部分
            Pattern p = Pattern.compile(Pattern.quote(keyword));
            SpannableString title = new SpannableString(item.headline);
            Matcher m = p.matcher(title);
            // Matching is literal and case-sensitive, and every match gets a new span because
            // setting one span object again only moves it. For example, "pain" in "pain after pain
            // relief" colors 0 to 4 and 11 to 15.
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                title.setSpan(new ForegroundColorSpan(highlightSpan.getForegroundColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            helper.setText(R.id.tv_title, title);
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // Requests the page held in pageIndex for the same keyword, with 10 items.
        presenter.searchQuestions(keyword , pageIndex, 10);
    }


}
