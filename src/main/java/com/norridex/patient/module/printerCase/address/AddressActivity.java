/*
 * Edits a recipient address, prefilled from intent extras, and returns it in one of two ways.
 * initView reads the extras and creates the presenter, initData builds the inputs and fills them,
 * and the region field opens RegionSelectActivity, whose result replaces province, city and area.
 * Saving validates the fields in order. When whereFrom equals FROM_CALCULATE the address goes to
 * the presenter, which calls back onSaveSuccess; otherwise it is stored as JSON in preferences and
 * returned with result code 200.
 */
package com.norridex.patient.module.printerCase.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.LabelInputView;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserAddress;
import com.norridex.patient.model.dto.print.PrintItem;
import com.norridex.patient.utils.MaxLengthFilter;
import com.norridex.shop.module.address.region.RegionSelectActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 地址详情页（修改地址）
 *
 */
public class AddressActivity extends BasePatientBackActivity implements View.OnClickListener, AddressContract.View {

    /**
     * Marker matched against the whereFrom extra; only that value sends the save to the server
     * through the presenter instead of returning it locally.
     */
    public static String FROM_CALCULATE = "fromCalculate";

    /**
     * 姓名输入框
     */
    private LabelInputView nameInput;

    /**
     * 手机号输入框
     */
    private LabelInputView mobileInput;

    /**
     * 地区选择输入框
     */
    private LabelInputView regionInput;

    /**
     * 详细地址输入框
     */
    private EditText addressInput;

    /**
     * 收件人姓名
     */
    private String name;

    /**
     * 联系电话
     */
    private String mobile;

    /**
     * 省级地区
     */
    private String province;

    /**
     * 市级地区
     */
    private String city;

    /**
     * 区级地区
     */
    private String area;

    /**
     * 详细地址
     */
    private String detailAddress;

    /**
     * Caller tag from the intent; null or any value other than FROM_CALCULATE takes the local-save
     * path.
     */
    private String whereFrom;

    private String isUrgent = "";

    /**
     * Order identifiers passed untouched to the presenter and back in the success result; -1 when
     * the caller omits them.
     */
    private Long orderId, orderEnt;

    /**
     * Selected print items from the caller, forwarded to the server request and echoed back on
     * success.
     */
    private List<PrintItem> selectItems;

    private AddressContract.Presenter presenter;

    @Override
    protected void initView() {

        Intent intent = getIntent();

        name = intent.getStringExtra("addr_name");
        mobile = intent.getStringExtra("addr_mobile");
        detailAddress = intent.getStringExtra("addr_detail");

        province = intent.getStringExtra("region_province");
        city = intent.getStringExtra("region_city");
        area = intent.getStringExtra("region_area");

        whereFrom = intent.getStringExtra("whereFrom");

        orderId = getIntent().getLongExtra("orderId", -1L);
        orderEnt = getIntent().getLongExtra("orderEnt", -1L);
        isUrgent = getIntent().getStringExtra("isUrgent");
        selectItems = getIntent().getParcelableArrayListExtra("selectItem");

        presenter = new AddressPresenterImpl(this);

        // A missing area becomes empty so the region text built in initData does not show the word
        // null after the city.
        if (StringUtil.isEmpty(area)) {
            area = "";
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {


        setContentView(R.layout.activity_address_detail);
        setTitleRes(R.string.print_address_title);
        getLeftImage().setOnClickListener(this);

        regionInput = findViewById(R.id.input_area);
        regionInput.addClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks for the region picker's
                // answer.
                openActivityForResult(RegionSelectActivity.class, 1);
            }
        });

        nameInput = findViewById(R.id.input_name);
        nameInput.setInputFilter(new MaxLengthFilter(12));

        mobileInput = findViewById(R.id.input_mobile);
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only, at most 11 characters; the number's format itself is checked later by
        // isMobileNumber.
        mobileInput.setInputFilter(new InputFilter.LengthFilter(11));


        addressInput = findViewById(R.id.et_address);
        findViewById(R.id.btn_save).setOnClickListener(this);

        nameInput.setText(name);
        mobileInput.setText(mobile);
        //地区如果为空，则不显示
        if (StringUtil.isNotEmpty(province)) {
            regionInput.setText(province + " " + city + " " + area);
        }
        addressInput.setText(detailAddress);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveAddress();
                break;
            case R.id.img_activity_left:
                finish();
                break;
        }
    }

    /**
     * Checks name, mobile presence, mobile format, region and detail address in that order and
     * stops at the first failure, showing a toast and, except for region, focusing that field and
     * opening the keyboard; only when all pass does it branch on whereFrom.
     */
    private void saveAddress() {
        name = nameInput.getText();
        if (StringUtil.isEmpty(name)) {
            showToast("请输入收件人", Toast.LENGTH_SHORT);
            nameInput.requestFocus();
            DensityUtil.showSoftInput(context, nameInput.getEditText());
        } else {
            mobile = mobileInput.getText();
            if (StringUtil.isEmpty(mobile)) {
                showToast("请输入收件联系电话", Toast.LENGTH_SHORT);
                mobileInput.requestFocus();
                DensityUtil.showSoftInput(context, mobileInput.getEditText());
            } else {
                if (StringUtil.isMobileNumber(mobile)) {
                    // Region is judged by the displayed text, which is set only after a pick or
                    // when the prefilled province is non-empty.
                    String region = regionInput.getText();
                    if (StringUtil.isEmpty(region)) {
                        showToast("请选择地区", Toast.LENGTH_SHORT);
                    } else {
                        detailAddress = addressInput.getText().toString();
                        if (StringUtil.isEmpty(detailAddress)) {
                            showToast("请输入详细地址", Toast.LENGTH_SHORT);
                            addressInput.requestFocus();
                            DensityUtil.showSoftInput(context, addressInput);
                        } else {
                            if (whereFrom != null && whereFrom.equals(FROM_CALCULATE)) {
                                // Area may be null again here because onActivityResult copies the
                                // picker's extra as is.
                                if (area == null) {
                                    area = "";
                                }
                                // Area and detail address are joined with no separator into the
                                // single area argument, so area X and detail Y are sent as XY.
                                presenter.saveAddress(orderId, isUrgent, selectItems, name, mobile,
                                        province, city, area.concat(detailAddress), orderEnt);
                            } else {
                                UserAddress userAddr = new UserAddress();
                                userAddr.setAddrName(name);
                                userAddr.setAddrMobile(mobile);
                                userAddr.setAddrDetail(detailAddress);

                                userAddr.setAddrProvince(province);
                                userAddr.setAddrCity(city);
                                userAddr.setAddrArea(area);
                                Gson gson = new Gson();
                                String objectStr = gson.toJson(userAddr);
                                // The preference key starts with the current user's id, keeping
                                // one saved address per user.
                                StringUtil.putPref(context, app.getUserInfo().userId + "userAddrInfo", objectStr);

                                Intent intent = new Intent();
                                intent.putExtra("addr_name", name);
                                intent.putExtra("addr_mobile", mobile);
                                intent.putExtra("addr_detail", detailAddress);
                                intent.putExtra("region_province", province);
                                intent.putExtra("region_city", city);
                                intent.putExtra("region_area", area);
                                // Result code 200 with the same extra keys that initView reads, so
                                // the caller can pass them straight back when reopening this
                                // screen.
                                setResult(200, intent);
                                finish();

                            }


                        }
                    }

                } else {
                    showToast(R.string.error_mobile_is_error, Toast.LENGTH_SHORT);
                    mobileInput.requestFocus();
                    DensityUtil.showSoftInput(context, mobileInput.getEditText());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the region picker's request 1 with its result code 200 updates the region; any
        // other result leaves the earlier values.
        if (requestCode == 1 && resultCode == 200) {
            province = data.getStringExtra("region_province");
            city = data.getStringExtra("region_city");
            area = data.getStringExtra("region_area");
            regionInput.setText(province + " " + city + " " + (StringUtil.isNotEmpty(area) ? area : ""));
        }
    }

    @Override
    public void onSaveSuccess() {

        // Other subscribers learn the address changed before the screen closes.
        EventBus.getDefault().post(new EventMessage("userBuyAddressChanged"));

        Intent intent = new Intent();

        intent.putExtra("orderId", orderId);
        intent.putExtra("orderEnt", orderEnt);
        intent.putExtra("isUrgent", isUrgent);
        intent.putParcelableArrayListExtra("selectItem", (ArrayList<? extends Parcelable>) selectItems);

        // Result code 2 marks the server-saved path, distinct from the 200 used by the local save,
        // and carries the order data back.
        setResult(2, intent);
        finish();
    }
}
