/*
 * Shows the logged-in user's saved records in a list and lets the user select and delete some of
 * them. initView creates the presenter and asks it to load records, and the presenter hands the
 * list back through showRecords, which sorts it and appends it to the adapter. The title's right
 * button switches modes: normal mode opens edit mode, and edit mode either closes (nothing
 * selected) or groups the selected page ids by source type and asks the presenter to delete them.
 * Selection lives in checkedMap, keyed by adapter position. onDeleteResult removes those positions
 * when status is 1, and clears the selection in either case.
 */
package com.norridex.patient.module.account.myCollection;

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
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.EnshrineRecord;
import com.norridex.patient.module.webDetail.MyDetailActivity;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.view.ChatViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function：我的收藏
 */
public class MyCollectionActivity extends BasePatientBackActivity implements View.OnClickListener, MyCollectionContract.MyCollectionView {

    /**
     * Its label also shows the screen state: edit in normal mode, cancel in edit mode with nothing
     * selected, delete once something is selected.
     */
    private TextView rightButton;//右上角按钮
    private RecyclerView recordList;

    /**
     * True while taps open a detail page; false in edit mode, where taps toggle selection and the
     * choose image is shown.
     */
    private boolean isNormalMode = true;//普通模式
    /**
     * Kept in step with checkedMap by onItemClick; onClick reads it to choose between leaving edit
     * mode and sending a delete request.
     */
    private boolean isNoneSelected = true;//一个都没有选中
    /**
     * Keys are adapter positions, not record ids, so the map only holds while the list is
     * unchanged; a missing key counts as unselected.
     */
    private Map<Integer, Boolean> checkedMap = new HashMap<>();//记录列表选中情况

    /**
     * Holds the last non-empty list given to showRecords; collectCheckedIds only checks that it is
     * non-empty and reads the items themselves from the adapter.
     */
    private List<EnshrineRecord> records = new ArrayList<>();

    private MyCollectionContract.MyCollectionPresenter presenter;
    private String userId;

    /**
     * Comma-joined page ids of the selected records, one string per source type ("0" pe, "1" tui,
     * "2" qa), rebuilt by collectCheckedIds before each delete request.
     */
    String peDeleteIds = "";
    String qaDeleteIds = "";
    String tuiDeleteIds = "";


    //适配器
    private BaseQuickAdapter<EnshrineRecord, BaseViewHolder> collectionAdapter = new BaseQuickAdapter<EnshrineRecord, BaseViewHolder>(
            R.layout.item_my_collection) {
        @Override
        protected void convert(BaseViewHolder holder, EnshrineRecord item) {
            convertItem(holder, item);
        }

        // Every bind sets the mode-dependent views and the check image, so a notifyDataSetChanged
        // call is enough to redraw the list after a mode or selection change.
        protected void convertItem(BaseViewHolder helper, final EnshrineRecord item) {
            helper.setText(R.id.tv_collection_title, item.getHeadline())
                    .setText(R.id.tv_collection_content, item.getDigest())
                    .setText(R.id.tv_collection_dept, item.getEntName() + item.getDeptName())
                    .setText(R.id.tv_collection_author, item.getWriter())
                    .addOnClickListener(R.id.tv_consult);

            //按来源类型显示来源：0、1、2
            if(item.getSourceType().equals("0")){
                helper.setText(R.id.tv_collection_source, "来自.宣教内容");
            }
            if(item.getSourceType().equals("1")){
                helper.setText(R.id.tv_collection_source, "来自.健康推荐");
            }
            if(item.getSourceType().equals("2")){
                helper.setText(R.id.tv_collection_source, "来自.健康问问");
            }
            // Edit mode shows the choose image and swaps which spacer is visible.
            if (isNormalMode) {
                helper.getView(R.id.img_item_choose).setVisibility(View.GONE);
                helper.getView(R.id.view_item_space).setVisibility(View.GONE);
                helper.getView(R.id.view_item_space1).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.img_item_choose).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_item_space).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_item_space1).setVisibility(View.GONE);
            }
            // The holder's position is the same key that onItemClick writes into checkedMap.
            int position = helper.getPosition();
            if (checkedMap.get(position) != null && checkedMap.get(position)) {
                ImageLoadUtils.loadImageRes(mContext, (ImageView) helper.getView(R.id.img_item_choose), R.mipmap.img_item_choosed);
            } else {
                ImageLoadUtils.loadImageRes(mContext, (ImageView) helper.getView(R.id.img_item_choose), R.mipmap.img_item_unchoose);
            }
        }
    };

    @Override
    protected void initView() {
        // The presenter keeps this activity both as its view and as its Context.
        presenter = new MyCollectionPresenterImpl(this);

        // When no user is logged in, userId stays null and nothing is requested, so the adapter's
        // empty view is shown.
        if(MainApplication.getInstance().isLogin()){
            UserInfo mUserInfo = MainApplication.getInstance().getUserInfo();
            userId = mUserInfo.userId + "";
            //获取我的收藏记录
            presenter.loadRecords(userId);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collection);
        setTitleRes(R.string.my_collection);
        rightButton = findViewById(R.id.tv_activity_right);
        rightButton.setText("编辑");
        rightButton.setTextSize(14);
        rightButton.setTextColor(Color.parseColor("#1a7fe9"));
        rightButton.setOnClickListener(this);
        getLeftImage().setOnClickListener(this);
        recordList = findViewById(R.id.list_my_collection);

        recordList.setLayoutManager(new LinearLayoutManager(context));
        // ListDivider is given the context and LinearLayoutManager.HORIZONTAL as its orientation
        // argument.
        recordList.addItemDecoration(new ListDivider(context, LinearLayoutManager.HORIZONTAL));
        // Item taps arrive through this touch listener on the RecyclerView; onSimpleItemChildClick
        // is empty, so taps on child views such as tv_consult do nothing here.
        recordList.addOnItemTouchListener(itemChildClickListener);
        recordList.setAdapter(collectionAdapter);

        // The adapter shows this view whenever it holds no data, including before loading
        // finishes.
        View emptyView = ChatViewHelper.createEmptyView(context, getString(R.string.no_collection));
        collectionAdapter.setEmptyView(emptyView);
    }

    //Item点击事件
    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        }
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            EnshrineRecord en = (EnshrineRecord) adapter.getItem(position);
            if (!isNormalMode) {
                // Toggle: an absent or false entry becomes true, and true becomes false;
                // deselected positions stay in the map as false.
                if (checkedMap.get(position) != null && checkedMap.get(position)) {
                    checkedMap.put(position, false);
                } else {
                    checkedMap.put(position, true);
                }
            } else{
                // In normal mode the tap opens the detail page. The source type string is parsed
                // to an int, so "2" becomes detail_type 2, and a non-numeric type throws
                // NumberFormatException.
                Bundle bundle = new Bundle();
                //设置来源类型
                bundle.putInt("detail_type", Integer.parseInt(en.getSourceType()));
                bundle.putString("question_id", en.getPageId());
                openActivity(MyDetailActivity.class, bundle);
                // Returns early so the selection count and button label stay untouched in normal
                // mode.
                return;
            }
            // Counts true values instead of using the map size, because deselected entries remain.
            // Example: tap 3, tap 5, tap 3 again gives {3:false, 5:true}, so the count is 1 and
            // the button reads delete.
            int checkedCount = 0;
            for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
                if (entry.getValue()) {
                    checkedCount++;
                }
            }
            if (checkedCount == 0) {
                // With nothing selected the button offers cancel, which in onClick leaves edit
                // mode without a request.
                rightButton.setText("取消");
                isNoneSelected = true;
            } else {
                rightButton.setText("删除");
                isNoneSelected = false;
            }
            collectionAdapter.notifyDataSetChanged();
        }
    };



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.tv_activity_right:
                // Entering edit mode starts with an empty selection and rebinds so every item
                // shows its unchecked image.
                if (isNormalMode) {
                    isNormalMode = false;
                    rightButton.setText("取消");
                    checkedMap = new HashMap<>();
                    collectionAdapter.notifyDataSetChanged();
                } else {
                    if (isNoneSelected) {
                        rightButton.setText("编辑");
                        isNormalMode = true;
                        checkedMap = new HashMap<>();
                        collectionAdapter.notifyDataSetChanged();
                    } else {
                        // The mode returns to normal at once, but checkedMap is kept so
                        // onDeleteResult can remove those positions when the reply arrives.
                        rightButton.setText("编辑");
                        isNormalMode = true;
                        collectCheckedIds(checkedMap);

                        // The presenter's parameters are (userId, peDeleteIds, qaTuiDeleteIds,
                        // qaDeleteIds, qaHistoryDeleteIds), so tuiDeleteIds fills the qaTui slot
                        // and "-1" fills the history slot.
                        presenter.deleteRecords(userId, peDeleteIds, tuiDeleteIds, qaDeleteIds, "-1");
                    }
                }
                break;
        }
    }

    @Override
    public void showRecords(List<EnshrineRecord> list) {
        // A null or empty list leaves the adapter and records unchanged.
        if(list != null && list.size() > 0){
            //排序
            Collections.sort(list);
            records = list;
            // addData appends, so a second load would add the items after the existing ones.
            collectionAdapter.addData(records);
        }
    }


    @Override
    public void onDeleteResult(int status) {
        // Only status 1 counts as success; the presenter passes 0 when the request itself fails.
        if(status == 1){
            List<Integer> indexList = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
                if (entry.getValue()) {
                    indexList.add(entry.getKey());
                }
            }

            // Positions are removed from highest to lowest so each removal leaves the positions
            // still to be removed unshifted. Example: with 1 and 4 selected, 4 goes first;
            // removing 1 first would move the old 4 to position 3.
            Collections.sort(indexList);
            for (int k = indexList.size() - 1; k > -1; k--) {
                // An exception from one removal is printed and the loop carries on with the rest.
                try {
                    collectionAdapter.remove(indexList.get(k));//从适配器里删除
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            checkedMap = new HashMap<>();
            collectionAdapter.notifyDataSetChanged();
            isNoneSelected = true;
        }else{
            // On failure nothing is removed and the selection is dropped; onClick had already set
            // normal mode before the request.
            Toast.makeText(getApplicationContext(), "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
            isNoneSelected = true;
            checkedMap = new HashMap<>();
            collectionAdapter.notifyDataSetChanged();
        }
    }



    //收集选中项
    private void collectCheckedIds(Map<Integer, Boolean> map) {
        // Cleared first so ids from an earlier delete never carry over into this request.
        peDeleteIds = "";
        qaDeleteIds = "";
        tuiDeleteIds = "";
        if (records == null || records.size() == 0 || (map == null && map.size() == 0))
            return;

        // Iterates the field checkedMap, which is the same map onClick passes in.
        for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue()) {
                // The key is an adapter position, so the record comes from the adapter at that
                // index.
                EnshrineRecord enshrineRecord = collectionAdapter.getItem(entry.getKey());
                //删除收藏
                if(enshrineRecord.getSourceType().equals("0")){
                    peDeleteIds += enshrineRecord.getPageId() + ",";
                }
                if(enshrineRecord.getSourceType().equals("1")){
                    tuiDeleteIds += enshrineRecord.getPageId() + ",";
                }
                if(enshrineRecord.getSourceType().equals("2")){
                    qaDeleteIds += enshrineRecord.getPageId() + ",";
                }
            }
        }

        // Drops the trailing comma: "12,34," becomes "12,34". A string with no ids stays empty.
        if(peDeleteIds.contains(","))
            peDeleteIds = peDeleteIds.substring(0, peDeleteIds.length() - 1);
        if(qaDeleteIds.contains(","))
            qaDeleteIds = qaDeleteIds.substring(0, qaDeleteIds.length() - 1);
        if(tuiDeleteIds.contains(","))
            tuiDeleteIds = tuiDeleteIds.substring(0, tuiDeleteIds.length() - 1);
    }


}
