/*
 * Lets the user pick which print items to order, toggle urgency and choose a delivery address,
 * then submits the choice for a fee calculation or, on back, offers to save it as a draft. The
 * screen's state lives in the address fields, the urgent flag and the adapter's check flags. The
 * presenter does all network work and calls back into the view methods. When whereFrom is 2 the
 * list and address come from the server through loadPrintSetting and showPrintSetting. Otherwise
 * they come from the intent extras, with a stored address preference as fallback.
 */
package com.norridex.patient.module.printerCase.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserAddress;
import com.norridex.patient.model.dto.print.PrintItem;
import com.norridex.patient.model.dto.print.PrintOrderDetail;
import com.norridex.patient.model.dto.print.PrintVal;
import com.norridex.patient.module.printerCase.address.AddressActivity;
import com.norridex.patient.module.printerCase.calculate.PrintCalculateActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

public class PrintSettingActivity extends BasePatientBackActivity implements View.OnClickListener, PrintSettingContract.PrintSettingView {

    private RecyclerView recyclerView;
    /**
     * Replaced by the intent's parcelable list in initView and by the server list in
     * showPrintSetting. The adapter is built on whichever list is current when initPrintList runs.
     */
    private List<PrintItem> printItems = new ArrayList<>();

    /**
     * Null until initPrintList runs, which in the whereFrom 2 path only happens after the server
     * reply, so onClick and the draft dialog test it first.
     */
    private PrintItemAdapter itemAdapter;
    /**
     * Kept so a later initPrintList can remove the previous touch listener before adding a new
     * one; otherwise each tap would toggle once per attached listener.
     */
    private OnItemClickListener itemClickListener;
    private TextView addressText;
    private PrintSettingPresenterImpl presenter;
    private ImageView chooseImage;

    /**
     * These parts are shown in addressText and sent to the presenter with area prefixed onto
     * detailAddress. For that reason area is reset to "" in several places, so null is never
     * concatenated into the sent address.
     */
    private String province;
    private String city;
    private String area;
    private String detailAddress;
    private String receiverName;
    private String receiverMobile;

    //是否加急
    private boolean urgent = false;

    //当前选中的数据项
    private List<PrintItem> selectedItems;

    //订单id
    private Long orderId;
    /**
     * Comes from the intent and is passed to calculateFee and saveSetting, and as orderEnt to the
     * next screen; loadPrintSetting is called with a fixed constant instead.
     */
    private Long hospitalId;

    /**
     * -1 when the extra is absent; only the value 2 changes behavior, selecting the server-loaded
     * setting.
     */
    private int whereFrom;

    /**
     * Set to "1" or "0" from the urgent toggle when Next is pressed or the draft is saved.
     */
    private String isUrgent ="";

    /**
     * Only copies intent extras into fields. Missing longs become 0 and missing strings stay null;
     * initData tests the null receiverName to decide whether to fall back to the stored address.
     */
    @Override
    protected void initView() {
        setSwipeEnabled(false);
        printItems = getIntent().getParcelableArrayListExtra(Constants.DataKeys.printListKey);
        hospitalId = getIntent().getLongExtra("hospitalId",0L);
        orderId = getIntent().getLongExtra("orderId",0L);
        province = getIntent().getStringExtra("region_province");
        city = getIntent().getStringExtra("region_city");
        detailAddress = getIntent().getStringExtra("regionInfo");
        receiverName = getIntent().getStringExtra("addr_name");
        receiverMobile = getIntent().getStringExtra("addr_mobile");
        whereFrom = getIntent().getIntExtra("whereFrom",-1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_print_setting);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.print_setting_title);
        // Needed for onEventMainThread to receive address-change events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.layout_addr).setOnClickListener(this);
        chooseImage = findViewById(R.id.img_choose);
        chooseImage.setOnClickListener(this);

        addressText = findViewById(R.id.tv_address);
        recyclerView = findViewById(R.id.printList);
        recyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.HORIZONTAL
                , 2, getResources().getColor(R.color.white)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        presenter = new PrintSettingPresenterImpl(this);

        // In the server path nothing is bound here: showPrintSetting fills the list and address
        // when the reply arrives.
        if (whereFrom== 2) {
            presenter.loadPrintSetting(orderId,201331164L,false);
        }else {

            initPrintList();

            // An address passed in the intent wins. area is cleared because the intent supplies
            // only province, city and the detail text.
            if (StringUtil.isNotEmpty(receiverName)) {
                area = "";
                addressText.setText(province + city + area
                        + detailAddress + "\n" + receiverName + " " + receiverMobile);
            }
            Gson gson = new Gson();
            // The stored address is keyed by user id and is consulted only when the intent gave no
            // receiver name.
            String addressValue = StringUtil.getPref(context, app.getUserInfo().userId + "userAddrInfo");
            if (StringUtil.isEmpty(receiverName)) {
                if (StringUtil.isNotEmpty(addressValue)) {
                    UserAddress address = gson.fromJson(addressValue, UserAddress.class);
                    province = address.getAddrProvince();
                    city = address.getAddrCity();

                    // The area is folded into detailAddress rather than the area field. area
                    // itself stays unset here and becomes "" when Next is pressed.
                    if (address.getAddrArea() != null) {
                        detailAddress = address.getAddrArea()+address.getAddrDetail();
                    }else {
                        detailAddress = address.getAddrDetail();
                    }
                    receiverName = address.getAddrName();
                    receiverMobile = address.getAddrMobile();

                    addressText.setText(province + city
                            + detailAddress + "\n" + receiverName + " " + receiverMobile);
                }
            }
        }
    }

    /**
     * Builds a fresh adapter over the current printItems and attaches a single item-touch
     * listener. showPrintSetting calls this again after each server load.
     */
    private void initPrintList() {
        itemAdapter = new PrintItemAdapter(printItems);
        recyclerView.setAdapter(itemAdapter);

        if (itemClickListener != null) {
            recyclerView.removeOnItemTouchListener(itemClickListener);
        }
        recyclerView.addOnItemTouchListener(itemClickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                PrintItem itemm = itemAdapter.getItem(position);

                // The visible checkbox is toggled first and its state copied into the item, so the
                // model follows the view. The background is repainted directly instead of through
                // a rebind.
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                CheckBox checkBox = holder.getView(R.id.checkbox);
                checkBox.toggle();
                itemm.setCheck(checkBox.isChecked());

                holder.setBackgroundRes(R.id.layout_root, checkBox.isChecked() ? R.color.check_item_background :
                        R.color.white);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The selection is read from the adapter flags at press time. Before an adapter
                // exists the list is empty, and the toast below stops the flow.
                selectedItems = itemAdapter != null ? itemAdapter.getCheckedItems() : new ArrayList<PrintItem>();
                if (selectedItems.size() == 0) {
                    showToast("请选择要打印的项目", Toast.LENGTH_SHORT);
                    return;
                }
                // receiverName alone decides whether an address counts as chosen.
                if (StringUtil.isEmpty(receiverName)) {
                    showToast("请选择收货地址", Toast.LENGTH_SHORT);
                    return;
                }

                if (urgent) {
                    isUrgent = "1";
                } else {
                    isUrgent = "0";
                }
                if (area == null) area = "";
                // area and detail are sent as one string, e.g. area "X" and detail "Road 1" go as
                // "XRoad 1". navigateToCalculate later reuses the selectedItems and isUrgent set
                // here.
                presenter.calculateFee(orderId, isUrgent,selectedItems, receiverName, receiverMobile, province, city, area.concat(detailAddress),hospitalId);

                break;
            case R.id.img_activity_left:
                onBackPressed();
                break;
            case R.id.img_choose:
                // Only flips the flag and its icon; the flag reaches the server when Next or the
                // draft save runs.
                if (!urgent) {
                    chooseImage.setImageResource(R.mipmap.img_item_choosed);
                    urgent = true;
                } else {
                    chooseImage.setImageResource(R.mipmap.img_item_unchoose);
                    urgent = false;
                }
                break;
            case R.id.layout_addr:
                // Passes the current address so AddressActivity can prefill it. Request code 1 is
                // matched in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("addr_name", receiverName);
                bundle.putString("addr_mobile", receiverMobile);
                bundle.putString("addr_detail", detailAddress);
                bundle.putString("region_province", province);
                bundle.putString("region_city", city);
                bundle.putString("region_area", area);

                openActivityForResult(AddressActivity.class, 1, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refresh is empty in the presenter, so only the unregister below has an effect.
        presenter.refresh();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 200 is accepted; any other result keeps the old address.
        // A missing area becomes "" so neither the label nor later sends contain null.
        if (requestCode == 1 && resultCode == 200) {
            receiverName = data.getStringExtra("addr_name");
            receiverMobile = data.getStringExtra("addr_mobile");
            detailAddress = data.getStringExtra("addr_detail");
            province = data.getStringExtra("region_province");
            city = data.getStringExtra("region_city");
            area = data.getStringExtra("region_area");
            if (StringUtil.isEmpty(area)){
                area = "";
            }

            addressText.setText(province + city + area
                    + detailAddress + "\n" + receiverName + " " + receiverMobile);
        }
    }


    /**
     * The presenter calls this after a successful fee calculation, so selectedItems and isUrgent
     * still hold what onClick just sent. The cast succeeds because getCheckedItems builds an
     * ArrayList.
     */
    @Override
    public void navigateToCalculate() {
        Bundle bundle = new Bundle();

        bundle.putLong("orderId", orderId);
        bundle.putLong("orderEnt", hospitalId);
        bundle.putString("isUrgent", isUrgent);
        bundle.putParcelableArrayList("selectItem", (ArrayList<? extends Parcelable>) selectedItems);
        openActivity(PrintCalculateActivity.class, bundle);
    }

    /**
     * Applies the server's saved setting in this order: check flags, urgency, address, then a
     * rebuilt adapter so the list shows the new flags.
     */
    @Override
    public void showPrintSetting(PrintVal detail) {
        printItems = detail.getPrintList();
        String selectItemId = detail.getSettingStatusItemId();

        // Ids arrive comma-separated, e.g. "3,7" checks the items with id 3 and 7 and unchecks all
        // others, comparing each id as a string. A null or empty string keeps the server's own
        // flags.
        if (selectItemId != null && !"".equals(selectItemId)) {

            List<String> selectedIds = Arrays.asList(selectItemId.split(","));
            for (PrintItem printitem : printItems) {
                if (selectedIds.contains("" +printitem.getId())) {
                    printitem.setCheck(true);
                } else {
                    printitem.setCheck(false);
                }
            }
        }

        // Only 1 means urgent; any other value clears the flag and icon.
        if (detail.getIsUrgent() == 1) {
            chooseImage.setImageResource(R.mipmap.img_item_choosed);
            urgent = true;
        } else {
            chooseImage.setImageResource(R.mipmap.img_item_unchoose);
            urgent = false;
        }

        receiverName   = detail.getPeople();
        receiverMobile = detail.getMobile();
        detailAddress  = detail.getAddress();
        area = "";

        // A literal "null" text is treated the same as no address.
        if (detailAddress == null || "null".equals(detailAddress)) {
            detailAddress = "";
        }
        province = detail.getProvince();
        city = detail.getCity();


        // The label changes only when every part is present and the province is non-empty;
        // otherwise the previous text stays.
        if (province != null
                && city != null
                && detailAddress != null
                && receiverName != null
                && receiverMobile != null ) {
            if (!"".equals(province)) {
                addressText.setText(province + city
                        + detailAddress + "\n" + receiverName + " " + receiverMobile);
            }
        }

        initPrintList();
    }

    /**
     * EventBus delivers each posted EventMessage here on the main thread. An address change
     * reloads the server setting, which rebuilds the list.
     */
    public void onEventMainThread(EventMessage event) {
        if ("userBuyAddressChanged".equals(event.getMessage())) {
            presenter.loadPrintSetting(orderId,201331164L,false);
        }
    }

    /**
     * Back never finishes directly. It fetches the order detail, and that reply leads to either
     * showOrderDetail or finishPage; the left title image also routes here.
     */
    @Override
    public void onBackPressed() {
        presenter.loadPrintOrderDetail(orderId, false);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void showOrderDetail(PrintOrderDetail detail) {
        // Only an order with status -1 gets the save-draft dialog; a null detail or any other
        // status finishes at once.
        if (detail != null && detail.getStatus() == -1) {
            MessageDialog messageDialog = DialogHelper.newCancelableLoadingDialog(context);
            messageDialog.setTitleText("保存草稿")
                    .setContentText("关闭复印设置是否需要保存您所选择的选项？")
                    .setOkButton("确认保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without an adapter there is no selection to save, so the page just
                            // closes.
                            if (itemAdapter == null) {
                                finishPage();
                                return;
                            }
                            if (orderId != null) {
                                selectedItems = itemAdapter.getCheckedItems();
                                // Builds the id list: e.g. ids 3 and 7 give "3,7," and the
                                // trailing comma is cut to "3,7". With nothing checked it stays
                                // empty.
                                String settingStatusItemId = "";
                                if (selectedItems != null && selectedItems.size() != 0) {
                                    for (PrintItem item : selectedItems) {
                                        settingStatusItemId += item.getId() + ",";
                                    }
                                    if (settingStatusItemId.lastIndexOf(",") != -1) {
                                        settingStatusItemId = settingStatusItemId.substring(0, settingStatusItemId.lastIndexOf(","));
                                    }
                                }
                                if (area == null) area = "";
                                isUrgent = urgent ? "1" : "0";
                                // The page closes only when the presenter gets a successful save
                                // reply.
                                presenter.saveSetting(orderId,isUrgent,settingStatusItemId
                                        ,receiverName,receiverMobile,province,city,area+detailAddress,hospitalId);
                            }
                        }
                    }).setCancelButton("不需要", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining cancels the print order on the server; the page closes
                            // only if that call succeeds.
                            if (orderId != null) {
                                presenter.skipPrintSetting(orderId);
                            }
                        }
                    });
            messageDialog.show();
        } else {
            finishPage();
        }
    }
}
