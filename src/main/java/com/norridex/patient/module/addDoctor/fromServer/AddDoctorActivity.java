/*
 * Screen for finding doctors on the server by keyword and opening a chosen doctor's detail page.
 * Typing in the search box shows or hides the search and clear buttons. The keyboard search action
 * or the search button trims the keyword, hides the keyboard and hands the keyword to the
 * presenter. The presenter answers through showSearchResult or showTips. Tapping a row passes that
 * row's search result to the presenter, which replies through openDoctorDetail. The adapter and
 * presenter are created in initView and used by the listeners set up in initData.
 */
package com.norridex.patient.module.addDoctor.fromServer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.listener.GlideScrollListener;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.module.doctorDetail.DoctorDetailActivity;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;

import java.util.List;

public class AddDoctorActivity extends BasePatientBackActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, AddDoctorContract.View {

    private EditText searchInput;
    private RecyclerView recyclerView;
    private TextView searchButton;
    private DoctorQuickAdapter doctorAdapter;
    private AddDoctorContract.Presenter presenter;
    private ImageView clearButton;

    /**
     * The adapter starts with no data, and rows arrive only through showSearchResult.
     */
    @Override
    protected void initView() {
        doctorAdapter = new DoctorQuickAdapter(null);
        // The activity is passed both as the Activity and as the View the presenter reports back
        // to.
        presenter = new AddDoctorPresenter(this, this);
    }

    /**
     * The row click listener and setAdapter both use doctorAdapter, so initView must already have
     * created it by the time this runs.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_doctor);
        ImageView img_back = getLeftImage();
        img_back.setOnClickListener(this);
        setTitleRes(R.string.add_doctor_title);

        searchInput = findViewById(R.id.et_search);
        searchInput.setOnEditorActionListener(this);
        searchInput.setHint(R.string.hint_search_doctor);
        searchInput.addTextChangedListener(this);

        clearButton = findViewById(R.id.img_search_delete);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        // 默认不能点击搜索
        searchButton.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDivider(context, 0));
        // The position indexes the adapter's current data, so the clicked item is the search
        // result shown in that row.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                HttpSearchDoctorResult httpDoctor = doctorAdapter.getItem(position);
                presenter.onDoctorSelected(httpDoctor);
            }
        });
        recyclerView.addOnScrollListener(new GlideScrollListener());
        recyclerView.setAdapter(doctorAdapter);
        // Any touch on the list hides the keyboard. Returning false leaves the event unconsumed,
        // so scrolling and row clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                DensityUtil.hideSoftInput(context, searchInput);

                return false;
            }
        });
    }

    /**
     * Focus goes to the search box once the screen is created, so typing can start at once.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        searchInput.requestFocus();
    }

    /**
     * Only the keyboard's search action is handled, and any other action returns false so the
     * default handling applies. Whitespace-only text is cleared and not searched. With no network
     * a toast is shown and false is returned.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String keyword = v.getText().toString();
                if (StringUtil.isEmpty(keyword) || keyword.trim().length() == 0) {
                    searchInput.setText(null);
                    return result;
                }

                if (NetworkUtils.isNetworkAvailable(context)) {
                    keyword = keyword.trim();
                    DensityUtil.hideSoftInput(context, searchInput);
                    presenter.searchDoctor(keyword);
                    result = true;
                } else {
                    showToast(R.string.error_no_network, Toast.LENGTH_SHORT);
                }
                break;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                super.finish();
                break;
            case R.id.tv_search:
                // Whitespace-only text is cleared here too. Unlike the keyboard path, the trimmed
                // keyword, now empty, is still passed to the presenter when the network is up.
                String keyword = searchInput.getText().toString();
                if (StringUtil.isEmpty(keyword) || keyword.trim().length() == 0) {
                    searchInput.setText(null);
                }

                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast(R.string.error_no_network, Toast.LENGTH_SHORT);
                    break;
                }
                keyword = keyword.trim();
                DensityUtil.hideSoftInput(context, searchInput);
                presenter.searchDoctor(keyword);
                break;
            // Clearing the text fires onTextChanged with length 0, which hides both buttons.
            case R.id.img_search_delete:
                searchInput.setText("");
                break;
        }
    }

    /**
     * The empty-state view is built once, on the first empty result, and is then reused for later
     * empty results. setNewData replaces the previous rows rather than appending to them.
     */
    @Override
    public void showSearchResult(List<HttpSearchDoctorResult> doctorList) {
        if (doctorList.size() == 0 && doctorAdapter.getEmptyView() == null) {
            doctorAdapter.setEmptyView(AppUtils.createEmptyTextView(context, getString(R.string.no_doctor)));
        }
        doctorAdapter.setNewData(doctorList);
    }

    @Override
    public void showTips(String tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    /**
     * The doctor is passed to the detail screen as a Parcelable under the key "doctor".
     */
    @Override
    public void openDoctorDetail(Doctor doctor) {
        Bundle data = new Bundle();
        data.putParcelable("doctor", doctor);
        openActivity(DoctorDetailActivity.class, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both buttons are visible only while the box holds at least one character, so a box holding
     * only spaces still shows them.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            searchButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
