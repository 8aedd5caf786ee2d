/*
 * Edit form for one delivery address. When the fragment has arguments, initViews sets edit mode
 * and setupView fills the fields and region label from that address. Tapping the region label
 * opens RegionSelectActivity with request code 1, and onActivityResult stores the province, city
 * and county that come back. save checks the inputs in order, copies them into the address model
 * and hands it to the presenter. onSaveSuccess returns the saved model to the calling activity
 * with result code 200.
 */
package com.norridex.shop.module.address.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.model.AddressModel;
import com.norridex.shop.module.address.region.RegionSelectActivity;

public class AddressDetailFragment extends BaseShopFragment implements AddressDetailContract.View {
    private AddressDetailContract.Presenter presenter;

    private EditText nameEdit;
    private EditText mobileEdit;
    private TextView regionText;
    private EditText addressEdit;

    private String province, city, county;
    /**
     * editMode is true exactly when arguments were set, and the activity sets arguments only when
     * it holds an address, so address is non-null whenever editMode is true.
     */
    private boolean editMode;   // 是否是编辑地址
    private AddressModel address;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_address_detail, container, false);
    }

    @Override
    protected void initViews() {
        if (getArguments() != null) {
            address = getArguments().getParcelable("address");
            editMode = true;
        }
    }

    @Override
    protected void setupView(View parent) {
        regionText = parent.findViewById(AppResources.IdRes.tv_region);
        regionText.setOnClickListener(this);
        parent.findViewById(AppResources.IdRes.btn_save).setOnClickListener(this);

        nameEdit = parent.findViewById(AppResources.IdRes.et_name);
        mobileEdit = parent.findViewById(AppResources.IdRes.et_mobile);
        addressEdit = parent.findViewById(AppResources.IdRes.et_address);

        if (editMode) {
            province = address.getProvince();
            city = address.getCity();
            county = address.getCounty();

            nameEdit.setText(address.getName());
            mobileEdit.setText(address.getMobile());
            addressEdit.setText(address.getAddress());

            StringBuffer region = new StringBuffer();
            // Example: province "A", city "B" and an empty county give "A B " with a trailing
            // space; a null county also becomes "".
            region.append(province).append(" ").append(city).append(" ").append(StringUtil.isNotEmpty(county) ? county : "");
            regionText.setText(region.toString());
        }
    }

    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == AppResources.IdRes.tv_region) {
            openActivityForResult(RegionSelectActivity.class, 1);
        } else if (view.getId() == AppResources.IdRes.btn_save) {
            save();
        }
    }

    // 保存地址
    private void save() {
        // 隐藏输入法
        DensityUtil.hideSoftInput(activity, addressEdit);

        String name = nameEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String addr = addressEdit.getText().toString();
        // Only the emptiness of the region label is checked; the saved parts come from the
        // province, city and county fields.
        String region = regionText.getText().toString();

        // The checks stop at the first failure and show one toast. For example, a 10-digit mobile
        // passes the emptiness check but fails the length check, which tests only for a length
        // under 11.
        if (StringUtil.isEmpty(name)) {
            showToast(AppResources.StringRes.address_no_name, Toast.LENGTH_LONG);
            nameEdit.requestFocus();
        } else if (StringUtil.isEmpty(mobile)) {
            showToast(AppResources.StringRes.address_no_mobile2, Toast.LENGTH_LONG);
            mobileEdit.requestFocus();
        } else if (mobile.length() < 11) {
            showToast(AppResources.StringRes.address_no_mobile, Toast.LENGTH_LONG);
            mobileEdit.requestFocus();
        } else if (StringUtil.isEmpty(region)) {
            showToast(AppResources.StringRes.address_no_region, Toast.LENGTH_LONG);
        } else if (StringUtil.isEmpty(addr)) {
            showToast(AppResources.StringRes.address_no_address, Toast.LENGTH_LONG);
            addressEdit.requestFocus();
        } else {
            // In edit mode the model from the arguments is updated in place and keeps its addrId,
            // so the presenter picks the update call instead of add.
            if (address == null) {
                address = new AddressModel();
            }
            address.setName(name);
            address.setMobile(mobile);
            address.setAddress(addr);
            address.setProvince(province);
            address.setCity(city);
            address.setCounty(county);

            presenter.saveAddress(address);
        }
    }

    public static AddressDetailFragment newInstance() {
        AddressDetailFragment fragment = new AddressDetailFragment();
        return fragment;
    }

    @Override
    public void onResult(AddressDetailContract.Presenter presenter) {
        // presenter is null until AddressDetailPresenter.accept runs, and save relies on it being
        // set.
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 200 is taken; any other result leaves the earlier
        // region as it was.
        if (requestCode == 1 && resultCode == 200) {
            province = data.getStringExtra("region_province");
            city = data.getStringExtra("region_city");
            county = data.getStringExtra("region_area");

            StringBuffer region = new StringBuffer();
            region.append(province).append(" ").append(city).append(" ").append(StringUtil.isNotEmpty(county) ? county : "");
            regionText.setText(region.toString());
        }
    }

    @Override
    public void onSaveSuccess(AddressModel model) {
        // The address list's onActivityResult checks for result code 200, not RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("address", model);
        activity.setResult(200, intent);
        activity.finish();
    }
}
